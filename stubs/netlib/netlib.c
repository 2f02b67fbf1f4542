/*
 * Stand-in for the app's own JNI library "netlib" (NetLib's native methods), which is missing and
 * which hides the server address and the secret key. This file decodes and invents no real value:
 * the address and the key are settings, read from the Java system properties netlib.server.url,
 * netlib.new.server.url and netlib.secret.key, which a run or a test points at this machine.
 * watchUninstall and get are plain stand-ins that do nothing.
 */
#include <jni.h>

static jstring setting(JNIEnv *env, const char *name, const char *fallback)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
			(*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, fallback));
}

JNIEXPORT jstring JNICALL Java_com_android_cybcarprice_netlib_NetLib_getServerUrl(JNIEnv *env, jclass cls)
{
	return setting(env, "netlib.server.url", "http://127.0.0.1:8080/api");
}

JNIEXPORT jstring JNICALL Java_com_android_cybcarprice_netlib_NetLib_getNewServerUrl(JNIEnv *env, jclass cls)
{
	return setting(env, "netlib.new.server.url", "http://127.0.0.1:8080/api");
}

JNIEXPORT jstring JNICALL Java_com_android_cybcarprice_netlib_NetLib_getSecrectKey(JNIEnv *env, jclass cls)
{
	return setting(env, "netlib.secret.key", "");
}

JNIEXPORT void JNICALL Java_com_android_cybcarprice_netlib_NetLib_watchUninstall(JNIEnv *env, jclass cls,
		jstring serverUrl, jstring uid, jstring ver, jstring channel)
{
}

JNIEXPORT jint JNICALL Java_com_android_cybcarprice_netlib_NetLib_get(JNIEnv *env, jclass cls, jstring url)
{
	return 0;
}
