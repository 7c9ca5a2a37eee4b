/*
 * Stand-in for the native library "u9key" loaded by
 * com.ixdedex.yoyo.generic.utils.KeyGeneratorV2. The real library and its key script hide the
 * signing secret and are not in this tree. This one uses no secret: the signature is the plain MD5
 * (32 lowercase hex characters) of the parameter string "k1=v1&k2=v2...".
 * loadEncryptFileByPath only checks that the downloaded script file can be read and is not empty;
 * its content is not interpreted. getScriptVersion reports 0 until a script was loaded, then 1.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#include "md5.h"

static jint script_version = 0;

static void throw_iae(JNIEnv *env, const char *msg) {
	jclass iae = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
	(*env)->ThrowNew(env, iae, msg);
}

JNIEXPORT jstring JNICALL
Java_com_ixdedex_yoyo_generic_utils_KeyGeneratorV2_generateKeyByParams(JNIEnv *env, jclass clazz, jstring params) {
	const char *utf;
	char sign[33];
	if (params == NULL) {
		throw_iae(env, "params is null");
		return NULL;
	}
	utf = (*env)->GetStringUTFChars(env, params, NULL);
	md5_hex(utf, strlen(utf), sign);
	(*env)->ReleaseStringUTFChars(env, params, utf);
	return (*env)->NewStringUTF(env, sign);
}

JNIEXPORT jboolean JNICALL
Java_com_ixdedex_yoyo_generic_utils_KeyGeneratorV2_loadEncryptFileByPath(JNIEnv *env, jclass clazz, jstring path) {
	const char *utf;
	FILE *file;
	int first;
	if (path == NULL) {
		throw_iae(env, "path is null");
		return JNI_FALSE;
	}
	utf = (*env)->GetStringUTFChars(env, path, NULL);
	file = fopen(utf, "rb");
	(*env)->ReleaseStringUTFChars(env, path, utf);
	if (file == NULL) {
		return JNI_FALSE;
	}
	first = fgetc(file);
	fclose(file);
	if (first == EOF) {
		return JNI_FALSE;
	}
	script_version = 1;
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL
Java_com_ixdedex_yoyo_generic_utils_KeyGeneratorV2_getScriptVersion(JNIEnv *env, jclass clazz) {
	return script_version;
}
