/*
 * Stand-in for the native library QuakeRegUtil (a Windows DLL that reads the uninstall entries of
 * the registry), which is not available here. It gives the two natives of
 * com.drametia.quake.registry.RegUtil and answers from a plain text registry file:
 *
 *   [FBA90C0F-01FA-42AA-8EA3-230D91AC82AE]
 *   DisplayName=Tool V2.1
 *   DisplayVersion=2.1
 *   InstallLocation=/opt/tool
 *   UninstallString=/opt/tool/uninstall.sh
 *
 * one section per installed program, named by its GUID; lines starting with ';' or '#' are
 * comments. The file is UTF-8. GUIDs and key names match regardless of case, as in the registry.
 * The file is named by the system property quake.registry or, when that is not set, by the
 * environment variable QUAKE_REGISTRY; no setting or no file means nothing is installed. The
 * 32-bit/64-bit registry view (isWin32) has no meaning here and is not looked at.
 *
 * Built with: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *                 -o libQuakeRegUtil.so QuakeRegUtil.c
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>

/* Returns the registry file's path as a malloc'ed string, or NULL if none is set. */
static char *registry_path(JNIEnv *env)
{
	char *path = NULL;
	jclass system = (*env)->FindClass(env, "java/lang/System");
	if (system != NULL) {
		jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
				"(Ljava/lang/String;)Ljava/lang/String;");
		jstring name = (*env)->NewStringUTF(env, "quake.registry");
		if (getProperty != NULL && name != NULL) {
			jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, name);
			if ((*env)->ExceptionCheck(env)) {
				(*env)->ExceptionClear(env);
			} else if (value != NULL) {
				const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
				if (chars != NULL) {
					if (chars[0] != '\0') {
						path = strdup(chars);
					}
					(*env)->ReleaseStringUTFChars(env, value, chars);
				}
			}
		}
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
	}
	if (path == NULL) {
		const char *value = getenv("QUAKE_REGISTRY");
		if (value != NULL && value[0] != '\0') {
			path = strdup(value);
		}
	}
	return path;
}

/* Cuts white space off both ends of s, in place. */
static char *trim(char *s)
{
	char *end;
	while (isspace((unsigned char) *s)) {
		s++;
	}
	end = s + strlen(s);
	while (end > s && isspace((unsigned char) end[-1])) {
		end--;
	}
	*end = '\0';
	return s;
}

/*
 * Looks the program of the given GUID up in the registry file. With key NULL it tells by the
 * return value (non-NULL, an empty malloc'ed string) whether the program's section is there; with
 * a key it gives that key's value as a malloc'ed string, or NULL if there is none.
 */
static char *lookup(JNIEnv *env, const char *guid, const char *key)
{
	char *path = registry_path(env);
	FILE *file;
	char *line = NULL;
	size_t size = 0;
	int in_section = 0;
	char *result = NULL;

	if (path == NULL) {
		return NULL;
	}
	file = fopen(path, "r");
	free(path);
	if (file == NULL) {
		return NULL;
	}
	while (result == NULL && getline(&line, &size, file) != -1) {
		char *text = trim(line);
		char *equals;
		if (text[0] == '\0' || text[0] == ';' || text[0] == '#') {
			continue;
		}
		if (text[0] == '[') {
			char *close = strrchr(text, ']');
			if (close == NULL) {
				in_section = 0;
				continue;
			}
			*close = '\0';
			in_section = strcasecmp(trim(text + 1), guid) == 0;
			if (in_section && key == NULL) {
				result = strdup("");
			}
			continue;
		}
		if (!in_section || key == NULL) {
			continue;
		}
		equals = strchr(text, '=');
		if (equals == NULL) {
			continue;
		}
		*equals = '\0';
		if (strcasecmp(trim(text), key) == 0) {
			result = strdup(trim(equals + 1));
		}
	}
	free(line);
	fclose(file);
	return result;
}

/* Makes a Java string of UTF-8 bytes (NewStringUTF would take modified UTF-8). */
static jstring to_jstring(JNIEnv *env, const char *utf8)
{
	jsize length = (jsize) strlen(utf8);
	jclass string_class = (*env)->FindClass(env, "java/lang/String");
	jmethodID init;
	jbyteArray bytes;
	jstring charset;
	if (string_class == NULL) {
		return NULL;
	}
	init = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
	bytes = (*env)->NewByteArray(env, length);
	charset = (*env)->NewStringUTF(env, "UTF-8");
	if (init == NULL || bytes == NULL || charset == NULL) {
		return NULL;
	}
	(*env)->SetByteArrayRegion(env, bytes, 0, length, (const jbyte *) utf8);
	return (jstring) (*env)->NewObject(env, string_class, init, bytes, charset);
}

JNIEXPORT jboolean JNICALL Java_com_drametia_quake_registry_RegUtil_checkInstall(JNIEnv *env,
		jclass cls, jstring guid, jboolean isWin32)
{
	const char *guid_chars;
	char *found;
	(void) cls;
	(void) isWin32;
	if (guid == NULL) {
		return JNI_FALSE;
	}
	guid_chars = (*env)->GetStringUTFChars(env, guid, NULL);
	if (guid_chars == NULL) {
		return JNI_FALSE;
	}
	found = lookup(env, guid_chars, NULL);
	(*env)->ReleaseStringUTFChars(env, guid, guid_chars);
	if (found == NULL) {
		return JNI_FALSE;
	}
	free(found);
	return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_drametia_quake_registry_RegUtil_getSoftInfo(JNIEnv *env,
		jclass cls, jstring guid, jstring key)
{
	const char *guid_chars;
	const char *key_chars;
	char *value;
	jstring result;
	(void) cls;
	if (guid == NULL || key == NULL) {
		return NULL;
	}
	guid_chars = (*env)->GetStringUTFChars(env, guid, NULL);
	if (guid_chars == NULL) {
		return NULL;
	}
	key_chars = (*env)->GetStringUTFChars(env, key, NULL);
	if (key_chars == NULL) {
		(*env)->ReleaseStringUTFChars(env, guid, guid_chars);
		return NULL;
	}
	value = lookup(env, guid_chars, key_chars);
	(*env)->ReleaseStringUTFChars(env, key, key_chars);
	(*env)->ReleaseStringUTFChars(env, guid, guid_chars);
	if (value == NULL) {
		return NULL;
	}
	result = to_jstring(env, value);
	free(value);
	return result;
}
