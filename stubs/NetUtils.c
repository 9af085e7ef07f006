/* Stand-in for the native library NetUtils, the link to the phone: prints what it is given on stderr. */
#include <jni.h>
#include <stdio.h>
#define F(type, name, ...) JNIEXPORT type JNICALL Java_com_lorletec_tv_sdk_core_NativeHelper_##name(JNIEnv *env, jclass c, ##__VA_ARGS__)
#define STR(s) (*env)->GetStringUTFChars(env, s, NULL)

F(void, startServer) {
	fputs("NetUtils: startServer\n", stderr);
}
F(void, stopServer) {
	fputs("NetUtils: stopServer\n", stderr);
}
F(jboolean, postData, jstring data) {
	fprintf(stderr, "NetUtils: postData %s\n", STR(data));
	return JNI_TRUE;
}
F(void, sendRequestInput, jstring data, jstring name, jint length, jint style, jboolean show) {
	fprintf(stderr, "NetUtils: sendRequestInput %s %s %d %d %d\n", STR(data), STR(name), length, style, show);
}
