// Stand-in for the game's native library (libgame.so): the JNI side of QuickSDKH's natives. Each
// hands its string to the engine's Lua side (org.cocos2dx.lib.Cocos2dxLuaJavaBridge) under the
// native's name.
#include <jni.h>

static void toLua(JNIEnv *env, const char *name, jstring value) {
	jclass bridge = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxLuaJavaBridge");
	if (bridge == NULL) {
		return; /* the pending NoClassDefFoundError reaches the caller */
	}
	jmethodID call = (*env)->GetStaticMethodID(env, bridge, "callLuaGlobalFunctionWithString",
			"(Ljava/lang/String;Ljava/lang/String;)V");
	if (call != NULL) {
		(*env)->CallStaticVoidMethod(env, bridge, call, (*env)->NewStringUTF(env, name), value);
	}
	(*env)->DeleteLocalRef(env, bridge);
}

JNIEXPORT void JNICALL Java_com_lz_wcdzz_QuickSDKH_AdStatusInfo(JNIEnv *env, jclass cls, jstring info) {
	toLua(env, "AdStatusInfo", info);
}

JNIEXPORT void JNICALL Java_com_lz_wcdzz_QuickSDKH_QuickUserSucess(JNIEnv *env, jclass cls, jstring arg) {
	toLua(env, "QuickUserSucess", arg);
}
