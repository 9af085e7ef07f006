/* Stand-in for the native phone link NetUtils: prints what it is given on stderr. */
#include <jni.h>
#include <stdio.h>
#define CALL(type, name, ...) JNIEXPORT type JNICALL Java_com_lorletec_tv_sdk_core_NativeHelper_##name(JNIEnv *env, jclass c, ##__VA_ARGS__)
#define TEXT(s) (*env)->GetStringUTFChars(env, s, NULL)

CALL(void, startServer) { fputs("NetUtils: startServer\n", stderr); }
CALL(void, stopServer) { fputs("NetUtils: stopServer\n", stderr); }
CALL(jboolean, postData, jstring data) {
	fprintf(stderr, "NetUtils: postData %s\n", TEXT(data));
	return JNI_TRUE;
}
CALL(void, sendRequestInput, jstring data, jstring name, jint length, jint style, jboolean show) {
	fprintf(stderr, "NetUtils: sendRequestInput %s %s %d %d %d\n", TEXT(data), TEXT(name), length, style, show);
}
