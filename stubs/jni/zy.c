/*
 * Stand-in for the engine and game's native library libzy: each native method of the project
 * logs its name and arguments through android.util.Log under the tag "zy", as "name(arg, ...)".
 * The game itself is not rebuilt here.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void logText(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "zy"), (*env)->NewStringUTF(env, text));
}

static void logCall(JNIEnv *env, const char *name, jstring first, int number, jstring second)
{
	const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : NULL;
	const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : "";
	size_t size = strlen(name) + (a ? strlen(a) : 0) + strlen(b) + 32;
	char *text = malloc(size);
	if (a)
		snprintf(text, size, "%s(%s, %d, %s)", name, a, number, b);
	else
		snprintf(text, size, "%s(%d, %s)", name, number, b);
	logText(env, text);
	free(text);
	if (a)
		(*env)->ReleaseStringUTFChars(env, first, a);
	if (second)
		(*env)->ReleaseStringUTFChars(env, second, b);
}

#define NOTIFICATION(name) \
	JNIEXPORT void JNICALL Java_org_cocos2dx_ext_PaymentManager_##name(JNIEnv *env, jclass cls, jint ret, jstring text) \
	{ \
		logCall(env, #name, NULL, ret, text); \
	}

NOTIFICATION(paymentNotification)
NOTIFICATION(loginNotification)
NOTIFICATION(logoutNotification)
NOTIFICATION(sendFeedNotification)
NOTIFICATION(sdkInit)

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_AndroidWindow_nativeInit(JNIEnv *env, jclass cls, jobject window)
{
	logText(env, "nativeInit()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_AndroidWindow_childTextChange(JNIEnv *env, jobject window, jint id, jstring text)
{
	logCall(env, "childTextChange", NULL, id, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_WebViewActivity_DoWebviewCallback(JNIEnv *env, jclass cls, jstring function, jint action, jstring parameter)
{
	logCall(env, "DoWebviewCallback", function, action, parameter);
}
