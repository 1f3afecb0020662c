/*
 * libsearch: the native file search of com.evdebex.NativeManager.
 *
 * getSearchFile(folder, pattern) walks folder and every folder below it (symbolic links are not
 * followed) and returns the paths of the regular files whose whole name matches pattern, a
 * POSIX extended regular expression such as "[a-z0-9A-Z _-]*\.apk". The pattern is compiled and
 * matched in the C locale, byte by byte over the UTF-8 names, so a range of Chinese characters
 * stays a valid range (of bytes) whatever locale the process runs in.
 */
#define _GNU_SOURCE
#include <jni.h>

#include <dirent.h>
#include <locale.h>
#include <regex.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

struct found {
    char **paths;
    size_t count;
    size_t cap;
};

static void add(struct found *f, char *path) {
    if (f->count == f->cap) {
        size_t cap = f->cap ? f->cap * 2 : 16;
        char **paths = realloc(f->paths, cap * sizeof(char *));
        if (paths == NULL) {
            free(path);
            return;
        }
        f->paths = paths;
        f->cap = cap;
    }
    f->paths[f->count++] = path;
}

static void walk(const char *dir, const regex_t *re, struct found *f) {
    DIR *d = opendir(dir);
    if (d == NULL) {
        return;
    }
    size_t dirlen = strlen(dir);
    const char *sep = dirlen > 0 && dir[dirlen - 1] == '/' ? "" : "/";
    struct dirent *e;
    while ((e = readdir(d)) != NULL) {
        if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0) {
            continue;
        }
        size_t n = dirlen + strlen(e->d_name) + 2;
        char *path = malloc(n);
        if (path == NULL) {
            break;
        }
        snprintf(path, n, "%s%s%s", dir, sep, e->d_name);
        struct stat st;
        if (lstat(path, &st) == 0) {
            if (S_ISDIR(st.st_mode)) {
                walk(path, re, f);
            } else if (S_ISREG(st.st_mode) && regexec(re, e->d_name, 0, NULL, 0) == 0) {
                add(f, path);
                path = NULL;
            }
        }
        free(path);
    }
    closedir(d);
}

/* A Java String from UTF-8 bytes (file names need not be modified UTF-8). */
static jstring utf8String(JNIEnv *env, jclass stringClass, jmethodID init, jstring charset, const char *s) {
    jsize len = (jsize) strlen(s);
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    if (bytes == NULL) {
        return NULL;
    }
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) s);
    jstring str = (jstring) (*env)->NewObject(env, stringClass, init, bytes, charset);
    (*env)->DeleteLocalRef(env, bytes);
    return str;
}

JNIEXPORT jobjectArray JNICALL
Java_com_evdebex_NativeManager_getSearchFile(JNIEnv *env, jclass clazz, jstring folder, jstring search) {
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    if (stringClass == NULL || folder == NULL || search == NULL) {
        return stringClass == NULL ? NULL : (*env)->NewObjectArray(env, 0, stringClass, NULL);
    }
    const char *dir = (*env)->GetStringUTFChars(env, folder, NULL);
    const char *pattern = (*env)->GetStringUTFChars(env, search, NULL);

    /* the whole name has to match */
    size_t n = strlen(pattern) + 5;
    char *whole = malloc(n);
    struct found f = {NULL, 0, 0};
    regex_t re;
    locale_t c = newlocale(LC_ALL_MASK, "C", (locale_t) 0);
    locale_t old = c == (locale_t) 0 ? (locale_t) 0 : uselocale(c);
    if (whole != NULL) {
        snprintf(whole, n, "^(%s)$", pattern);
        if (regcomp(&re, whole, REG_EXTENDED | REG_NOSUB) == 0) {
            walk(dir, &re, &f);
            regfree(&re);
        }
        free(whole);
    }
    if (c != (locale_t) 0) {
        uselocale(old);
        freelocale(c);
    }
    (*env)->ReleaseStringUTFChars(env, folder, dir);
    (*env)->ReleaseStringUTFChars(env, search, pattern);

    jobjectArray result = (*env)->NewObjectArray(env, (jsize) f.count, stringClass, NULL);
    jmethodID init = (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    for (size_t i = 0; i < f.count; i++) {
        if (result != NULL && init != NULL && charset != NULL && !(*env)->ExceptionCheck(env)) {
            jstring path = utf8String(env, stringClass, init, charset, f.paths[i]);
            (*env)->SetObjectArrayElement(env, result, (jsize) i, path);
            (*env)->DeleteLocalRef(env, path);
        }
        free(f.paths[i]);
    }
    free(f.paths);
    return result;
}
