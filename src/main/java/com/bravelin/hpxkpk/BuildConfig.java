package com.bravelin.hpxkpk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
