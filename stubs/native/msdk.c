/*
 * Stand-in for the MSDK native library (libmsdk) that PgMsdkUnityActivity reports its lifecycle
 * to. The UnityPlayer stand-in loads it when its class loads, as the engine loads the game's
 * native plug-ins at start. It writes each call it is handed to the log, tag "MSDK", through
 * android.util.Log.
 */
#include <jni.h>
#include <stdio.h>

static void msdk_log(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL)
        return;
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "MSDK");
    jstring message = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, message);
    (*env)->DeleteLocalRef(env, message);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

JNIEXPORT void JNICALL
Java_com_calranor_playground_unity_PgMsdkUnityActivity_MSDK_1onActivityResult(JNIEnv *env, jclass cls, jint requestCode, jint resultCode, jobject data) {
    char text[96];
    snprintf(text, sizeof text, "onActivityResult(%d, %d, %s)", (int) requestCode, (int) resultCode, data ? "data" : "null");
    msdk_log(env, text);
}

JNIEXPORT void JNICALL
Java_com_calranor_playground_unity_PgMsdkUnityActivity_MSDK_1onActivityRestart(JNIEnv *env, jclass cls) {
    msdk_log(env, "onActivityRestart()");
}

JNIEXPORT void JNICALL
Java_com_calranor_playground_unity_PgMsdkUnityActivity_MSDK_1onActivityStop(JNIEnv *env, jclass cls) {
    msdk_log(env, "onActivityStop()");
}
