/*
 * Eager singleton that collects shown dialogs so destroy can dismiss them all and forget them in
 * one step.
 */
package com.lorletec.tv.sdk.core.manager;

import android.app.Dialog;

import java.util.*;

public class ViewManager {
	private static final ViewManager instance = new ViewManager();
	/**
	 * Dialogs stay referenced until destroy, even after they close.
	 */
	private final List<Dialog> dialogs = new ArrayList<>();

	public static ViewManager getInstance() {
		return instance;
	}
	public void add(Dialog dialog) {
		dialogs.add(dialog);
	}
	public void destroy() {
		for (Dialog dialog : dialogs) {
			dialog.dismiss();
		}
		dialogs.clear();
	}
}
