/*
 * Stand-in for the signing library "libcode" that Decode loads (the product's native library is
 * not available). nadd returns a keyed hex digest of src: two FNV-1a 64-bit passes over
 * "key|deType|keyType|src". It signs only; it decodes nothing. standin.KeyedDigest is the same
 * digest in Java, which the API server stand-in uses to check signs.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static unsigned long long fnv(unsigned long long h, const char *s) {
    for (; *s; s++) {
        h ^= (unsigned char) *s;
        h *= 1099511628211ULL;
    }
    return h;
}

JNIEXPORT jstring JNICALL Java_com_example_testso_Decode_nadd(JNIEnv *env, jobject self,
        jstring src, jstring key, jint srcLen, jint deType, jint keyType, jint keyLen) {
    const char *s = src ? (*env)->GetStringUTFChars(env, src, 0) : "";
    const char *k = key ? (*env)->GetStringUTFChars(env, key, 0) : "";
    char head[64];
    snprintf(head, sizeof head, "|%d|%d|", (int) deType, (int) keyType);
    unsigned long long a = fnv(fnv(fnv(14695981039346656037ULL, k), head), s);
    unsigned long long b = fnv(fnv(fnv(a ^ 0x9e3779b97f4a7c15ULL, s), head), k);
    char out[33];
    snprintf(out, sizeof out, "%016llx%016llx", a, b);
    if (src) (*env)->ReleaseStringUTFChars(env, src, s);
    if (key) (*env)->ReleaseStringUTFChars(env, key, k);
    return (*env)->NewStringUTF(env, out);
}
