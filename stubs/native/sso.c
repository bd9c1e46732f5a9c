/*
 * Stand-in for the native SSO library ("SSO", libSSO.so) that tid.sktelecom.ssolib.JNIModule loads, which
 * the tree lacks. It holds the list of SSO apps (package names with the SHA-256 fingerprints of their
 * signing certificates), its version and build type; AuthCheck lets in a listed package whose
 * certificate (JNIModule.getFingerprint) matches; getEncKey gives each package a key of 32 random
 * bytes that the device makes on first request and keeps while it runs. scripts/build.sh compiles it
 * for the machine it runs on.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>

static const char *PACKAGES[][2] = {
    {"com.weldano.tid", "24b1d8133eef436f921879c16f6a6ab030837612a39ed6dc8a86fa6619e67c04"},
    {"com.weldano.member", "2e7abd9604b77454ae6b0f8812c814d89e11b3c604d2f0de8f754b6f2d0c0889"},
};
#define PACKAGE_COUNT ((int) (sizeof(PACKAGES) / sizeof(PACKAGES[0])))
#define MAX_KEYS 64

static struct { char package[256]; jbyte key[32]; } keys[MAX_KEYS];
static int key_count = 0;
static pthread_mutex_t key_lock = PTHREAD_MUTEX_INITIALIZER;

static int listed(const char *package) {
    for (int i = 0; i < PACKAGE_COUNT; i++) {
        if (strcmp(PACKAGES[i][0], package) == 0) return i;
    }
    return -1;
}

JNIEXPORT jint JNICALL Java_tid_sktelecom_ssolib_JNIModule_AuthCheck(JNIEnv *env, jclass cls, jstring pkg) {
    if (pkg == NULL) return 0;
    const char *package = (*env)->GetStringUTFChars(env, pkg, NULL);
    int index = listed(package);
    (*env)->ReleaseStringUTFChars(env, pkg, package);
    if (index < 0) return 0;

    jmethodID method = (*env)->GetStaticMethodID(env, cls, "getFingerprint", "(Ljava/lang/String;)[B");
    jbyteArray digest = method ? (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, method, pkg) : NULL;
    if ((*env)->ExceptionCheck(env) || digest == NULL || (*env)->GetArrayLength(env, digest) != 32) return 0;
    jbyte bytes[32];
    char hex[65];
    (*env)->GetByteArrayRegion(env, digest, 0, 32, bytes);
    for (int i = 0; i < 32; i++) sprintf(hex + 2 * i, "%02x", (unsigned char) bytes[i]);
    return strcmp(hex, PACKAGES[index][1]) == 0 ? 1 : 0;
}

JNIEXPORT jbyteArray JNICALL Java_tid_sktelecom_ssolib_JNIModule_getEncKey(JNIEnv *env, jclass cls, jstring pkg) {
    if (pkg == NULL) return NULL;
    const char *package = (*env)->GetStringUTFChars(env, pkg, NULL);
    jbyte *key = NULL;
    pthread_mutex_lock(&key_lock);
    for (int i = 0; i < key_count && key == NULL; i++) {
        if (strcmp(keys[i].package, package) == 0) key = keys[i].key;
    }
    if (key == NULL && key_count < MAX_KEYS && strlen(package) < sizeof(keys[0].package)) {
        FILE *random = fopen("/dev/urandom", "rb");
        if (random != NULL && fread(keys[key_count].key, 1, 32, random) == 32) {
            strcpy(keys[key_count].package, package);
            key = keys[key_count++].key;
        }
        if (random != NULL) fclose(random);
    }
    jbyteArray result = NULL;
    if (key != NULL) {
        result = (*env)->NewByteArray(env, 32);
        (*env)->SetByteArrayRegion(env, result, 0, 32, key);
    }
    pthread_mutex_unlock(&key_lock);
    (*env)->ReleaseStringUTFChars(env, pkg, package);
    return result;
}

JNIEXPORT jstring JNICALL Java_tid_sktelecom_ssolib_JNIModule_getPackageListVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "20240601");
}

JNIEXPORT jstring JNICALL Java_tid_sktelecom_ssolib_JNIModule_getPackageList(JNIEnv *env, jclass cls) {
    char list[1024] = "";
    for (int i = 0; i < PACKAGE_COUNT; i++) {
        if (i > 0) strcat(list, "|");
        strcat(list, PACKAGES[i][0]);
    }
    return (*env)->NewStringUTF(env, list);
}

JNIEXPORT jstring JNICALL Java_tid_sktelecom_ssolib_JNIModule_getPackageName(JNIEnv *env, jclass cls, jint position) {
    return position >= 0 && position < PACKAGE_COUNT ? (*env)->NewStringUTF(env, PACKAGES[position][0]) : NULL;
}

JNIEXPORT jstring JNICALL Java_tid_sktelecom_ssolib_JNIModule_getBuildType(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "release");
}
