/* Stand-in for the game's native library cocos2dcpp: prints each call on stderr. */
#include <jni.h>
#include <stdio.h>
#define F(name, arg) JNIEXPORT void JNICALL Java_com_bravelin_hpxkpk_AppActivity_##name(JNIEnv *env, jclass c, arg)

F(GetResPathCallBack, jstring path) {
	fprintf(stderr, "cocos2dcpp: GetResPathCallBack(\"%s\")\n", (*env)->GetStringUTFChars(env, path, NULL));
}
F(callbackExit, jint flag) {
	fprintf(stderr, "cocos2dcpp: callbackExit(%d)\n", flag);
}
F(buyGiftCallBack, jint state) {
	fprintf(stderr, "cocos2dcpp: buyGiftCallBack(%d)\n", state);
}
