/*
 * Stand-in for Tencent MMKV's native library (libmmkv.so, built for Android only) under the served
 * Java class com.tencent.mmkv.MMKV (AAR com.tencent:mmkv), which the SIM key SDK's LocalCache and
 * SIMKeyImp start. Like the library, it binds its natives in JNI_OnLoad (RegisterNatives), and only
 * those that the called Java members reach: initialize, mmkvWithID, encode/decode of bool, long and
 * String, and clearAll. Each MMKV id is one key-value store held in memory for the process, the
 * same handle for the same id. Built by stubs/native/build.sh.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

enum { T_BOOL, T_LONG, T_STRING };

struct entry {
    char *key;
    int type;
    int64_t num;
    char *str;
    struct entry *next;
};

struct store {
    char *id;
    struct entry *entries;
    struct store *next;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct store *stores;

static char *copy(JNIEnv *env, jstring s) {
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void drop(struct entry *e) {
    free(e->key);
    free(e->str);
    free(e);
}

/* The entry of key in store h, or NULL; the caller holds the lock. */
static struct entry *find(jlong h, const char *key) {
    struct entry *e = ((struct store *) (intptr_t) h)->entries;
    while (e != NULL && strcmp(e->key, key) != 0) e = e->next;
    return e;
}

static void removeKey(jlong h, const char *key) {
    struct entry **p = &((struct store *) (intptr_t) h)->entries;
    while (*p != NULL && strcmp((*p)->key, key) != 0) p = &(*p)->next;
    if (*p != NULL) {
        struct entry *e = *p;
        *p = e->next;
        drop(e);
    }
}

/* Sets key to a number (str NULL) or a string value. */
static jboolean put(JNIEnv *env, jlong h, jstring key, int type, int64_t num, char *str) {
    if (h == 0 || key == NULL) {
        free(str);
        return JNI_FALSE;
    }
    char *k = copy(env, key);
    pthread_mutex_lock(&lock);
    removeKey(h, k);
    struct entry *e = calloc(1, sizeof *e);
    e->key = k;
    e->type = type;
    e->num = num;
    e->str = str;
    struct store *s = (struct store *) (intptr_t) h;
    e->next = s->entries;
    s->entries = e;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

/* The number under key if it holds one of that type, else dflt. */
static int64_t getNum(JNIEnv *env, jlong h, jstring key, int type, int64_t dflt) {
    if (h == 0 || key == NULL) return dflt;
    char *k = copy(env, key);
    pthread_mutex_lock(&lock);
    struct entry *e = find(h, k);
    int64_t r = (e != NULL && e->type == type) ? e->num : dflt;
    pthread_mutex_unlock(&lock);
    free(k);
    return r;
}

static void jniInitialize(JNIEnv *env, jclass c, jstring rootDir, jstring cacheDir, jint level, jboolean redirect) {
}

static jlong getMMKVWithID(JNIEnv *env, jclass c, jstring id, jint mode, jstring cryptKey, jstring path, jlong size) {
    if (id == NULL) return 0;
    char *name = copy(env, id);
    pthread_mutex_lock(&lock);
    struct store *s = stores;
    while (s != NULL && strcmp(s->id, name) != 0) s = s->next;
    if (s == NULL) {
        s = calloc(1, sizeof *s);
        s->id = name;
        s->next = stores;
        stores = s;
    } else {
        free(name);
    }
    pthread_mutex_unlock(&lock);
    return (jlong) (intptr_t) s;
}

/* One process here: a store is never open in another process's mode. */
static jboolean checkProcessMode(JNIEnv *env, jclass c, jlong h) {
    return JNI_TRUE;
}

static jboolean encodeBool(JNIEnv *env, jobject o, jlong h, jstring key, jboolean v) {
    return put(env, h, key, T_BOOL, v, NULL);
}

static jboolean decodeBool(JNIEnv *env, jobject o, jlong h, jstring key, jboolean dflt) {
    return getNum(env, h, key, T_BOOL, dflt) ? JNI_TRUE : JNI_FALSE;
}

static jboolean encodeLong(JNIEnv *env, jobject o, jlong h, jstring key, jlong v) {
    return put(env, h, key, T_LONG, v, NULL);
}

static jlong decodeLong(JNIEnv *env, jobject o, jlong h, jstring key, jlong dflt) {
    return getNum(env, h, key, T_LONG, dflt);
}

/* A null value removes the key, as MMKV does. */
static jboolean encodeString(JNIEnv *env, jobject o, jlong h, jstring key, jstring v) {
    if (h != 0 && key != NULL && v == NULL) {
        char *k = copy(env, key);
        pthread_mutex_lock(&lock);
        removeKey(h, k);
        pthread_mutex_unlock(&lock);
        free(k);
        return JNI_TRUE;
    }
    return put(env, h, key, T_STRING, 0, v == NULL ? NULL : copy(env, v));
}

static jstring decodeString(JNIEnv *env, jobject o, jlong h, jstring key, jstring dflt) {
    if (h == 0 || key == NULL) return dflt;
    char *k = copy(env, key);
    pthread_mutex_lock(&lock);
    struct entry *e = find(h, k);
    char *v = (e != NULL && e->type == T_STRING) ? strdup(e->str) : NULL;
    pthread_mutex_unlock(&lock);
    free(k);
    if (v == NULL) return dflt;
    jstring r = (*env)->NewStringUTF(env, v);
    free(v);
    return r;
}

static void clearAll(JNIEnv *env, jobject o) {
    jclass c = (*env)->GetObjectClass(env, o);
    jlong h = (*env)->GetLongField(env, o, (*env)->GetFieldID(env, c, "nativeHandle", "J"));
    if (h == 0) return;
    pthread_mutex_lock(&lock);
    struct store *s = (struct store *) (intptr_t) h;
    while (s->entries != NULL) {
        struct entry *e = s->entries;
        s->entries = e->next;
        drop(e);
    }
    pthread_mutex_unlock(&lock);
}

#define STR "Ljava/lang/String;"

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass c = (*env)->FindClass(env, "com/tencent/mmkv/MMKV");
    if (c == NULL) return JNI_ERR;
    JNINativeMethod methods[] = {
        {"jniInitialize", "(" STR STR "IZ)V", (void *) jniInitialize},
        {"getMMKVWithID", "(" STR "I" STR STR "J)J", (void *) getMMKVWithID},
        {"checkProcessMode", "(J)Z", (void *) checkProcessMode},
        {"encodeBool", "(J" STR "Z)Z", (void *) encodeBool},
        {"decodeBool", "(J" STR "Z)Z", (void *) decodeBool},
        {"encodeLong", "(J" STR "J)Z", (void *) encodeLong},
        {"decodeLong", "(J" STR "J)J", (void *) decodeLong},
        {"encodeString", "(J" STR STR ")Z", (void *) encodeString},
        {"decodeString", "(J" STR STR ")" STR, (void *) decodeString},
        {"clearAll", "()V", (void *) clearAll},
    };
    if ((*env)->RegisterNatives(env, c, methods, sizeof methods / sizeof methods[0]) != 0) return JNI_ERR;
    return JNI_VERSION_1_6;
}
