/*
 * Stand-in for the licensing library, libpasupt, which can't be had here: not the real thing.
 * It holds the JNI function of every native method of
 * com.altevio.utilities.guipaadm.PhoneActivationSupport, and it refuses everything: each call
 * that may fail throws PSResultException with the one refusal code, and getErrorString gives the
 * text of a code. No key passes it.
 */
#include <jni.h>
#include <stdio.h>

#define PS_REFUSED 7150

static void refuse(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, "com/altevio/utilities/guipaadm/PSResultException");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(I)V");
    (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, cls, init, (jint) PS_REFUSED));
}

JNIEXPORT jboolean JNICALL Java_com_altevio_utilities_guipaadm_PhoneActivationSupport_isValidProductKey(
    JNIEnv *env, jclass cls, jstring productKey)
{
    refuse(env);
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_altevio_utilities_guipaadm_PhoneActivationSupport_checkApplyProductKey(
    JNIEnv *env, jclass cls, jstring productKey)
{
    refuse(env);
    return PS_REFUSED;
}

JNIEXPORT jstring JNICALL Java_com_altevio_utilities_guipaadm_PhoneActivationSupport_getErrorString(
    JNIEnv *env, jclass cls, jint code)
{
    char text[128];
    if (code == PS_REFUSED)
        snprintf(text, sizeof text, "Licensing is not available here: every request is refused (%d).", (int) code);
    else
        snprintf(text, sizeof text, "Licensing error %d.", (int) code);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_com_altevio_utilities_guipaadm_PhoneActivationSupport_computeAuthorizationCode(
    JNIEnv *env, jclass cls, jstring productKey)
{
    refuse(env);
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_altevio_utilities_guipaadm_PhoneActivationSupport_decodeActivationData(
    JNIEnv *env, jclass cls, jstring activationData)
{
    refuse(env);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_altevio_utilities_guipaadm_PhoneActivationSupport_pvAddLicense(
    JNIEnv *env, jclass cls, jstring authCode)
{
    refuse(env);
}

JNIEXPORT void JNICALL Java_com_altevio_utilities_guipaadm_PhoneActivationSupport_pvAddLicenseEntry(
    JNIEnv *env, jclass cls, jstring parameter, jstring value)
{
    refuse(env);
}

JNIEXPORT void JNICALL Java_com_altevio_utilities_guipaadm_PhoneActivationSupport_decodeProductKey(
    JNIEnv *env, jclass cls, jstring productKey, jobject info)
{
    refuse(env);
}

JNIEXPORT jshort JNICALL Java_com_altevio_utilities_guipaadm_PhoneActivationSupport_getRemainingUsageCount(
    JNIEnv *env, jclass cls, jstring productKey)
{
    refuse(env);
    return 0;
}
