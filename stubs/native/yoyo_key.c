/*
 * Stand-in for the native library "yoyo_key" loaded by
 * com.ixdedex.yoyo.generic.utils.KeyGenerator. The real library hides the signing secret and is
 * not in this tree. This one uses no secret: the signature is the plain MD5 (32 lowercase hex
 * characters) of the parameter string "k1=v1&k2=v2...".
 */
#include <jni.h>
#include <stdlib.h>

#include "md5.h"

JNIEXPORT jstring JNICALL
Java_com_ixdedex_yoyo_generic_utils_KeyGenerator_generateKeyByParams(JNIEnv *env, jclass clazz, jstring params) {
	const char *utf;
	char sign[33];
	if (params == NULL) {
		jclass iae = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
		(*env)->ThrowNew(env, iae, "params is null");
		return NULL;
	}
	utf = (*env)->GetStringUTFChars(env, params, NULL);
	md5_hex(utf, strlen(utf), sign);
	(*env)->ReleaseStringUTFChars(env, params, utf);
	return (*env)->NewStringUTF(env, sign);
}
