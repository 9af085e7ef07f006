/* Stand-in for the game's native library cocos2dcpp: prints each call on stderr. */
#include <jni.h>
#include <stdio.h>
#define CALL(name, type, format, value) JNIEXPORT void JNICALL Java_com_bravelin_hpxkpk_AppActivity_##name\
	(JNIEnv *env, jclass c, type arg) { fprintf(stderr, "cocos2dcpp: " #name "(" format ")\n", value); }

CALL(GetResPathCallBack, jstring, "\"%s\"", (*env)->GetStringUTFChars(env, arg, NULL))
CALL(callbackExit, jint, "%d", arg)
CALL(buyGiftCallBack, jint, "%d", arg)
