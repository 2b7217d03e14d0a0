/*
 * Stand-in for the SIM key vendor's SAF library (libRalnelinSafApi.so, outside code) that
 * com.ralnelin.simkey.saf.RalnelinSafApi loads. The library talks to the SIM card's secure element,
 * a device; here each native method that the SDK's jobs call is handed to the static method of the
 * same name and arguments in com.ralnelin.simkey.saf.standin.SafCardStandIn (stubs/java), which
 * holds the card in memory. Natives not listed here are not called by those jobs and stay unlinked.
 * Built by stubs/native/build.sh.
 */
#include <jni.h>

#define CARD "com/ralnelin/simkey/saf/standin/SafCardStandIn"
#define STR "Ljava/lang/String;"
#define MYINT "Lcom/ralnelin/simkey/define/MyInt;"
#define MYLONG "Lcom/ralnelin/simkey/define/MyLong;"
#define MYSTR "Lcom/ralnelin/simkey/define/MyString;"
#define APPINFO "Lcom/ralnelin/simkey/define/QcAppInfo;"
#define NATIVE(name) JNIEXPORT jint JNICALL Java_com_ralnelin_simkey_saf_RalnelinSafApi_SAF_1##name

static jint card(JNIEnv *env, const char *name, const char *sig, const jvalue *args) {
    jclass c = (*env)->FindClass(env, CARD);
    if (c == NULL) return -1;
    jmethodID m = (*env)->GetStaticMethodID(env, c, name, sig);
    if (m == NULL) return -1;
    return (*env)->CallStaticIntMethodA(env, c, m, args);
}

/* Binds the library to the app's context: nothing to bind in memory. */
JNIEXPORT void JNICALL Java_com_ralnelin_simkey_saf_RalnelinSafApi_SAF_1InitSdk(JNIEnv *env, jclass cls, jobject ctx) {
}

NATIVE(Initialize)(JNIEnv *env, jobject o, jobject handle, jstring appName) {
    jvalue a[] = {{.l = handle}, {.l = appName}};
    return card(env, "SAF_Initialize", "(" MYLONG STR ")I", a);
}

NATIVE(EnumAppName)(JNIEnv *env, jobject o, jlong h, jobject names, jobject size) {
    jvalue a[] = {{.j = h}, {.l = names}, {.l = size}};
    return card(env, "SAF_EnumAppName", "(J" MYSTR MYLONG ")I", a);
}

NATIVE(GetAppPinInfo)(JNIEnv *env, jobject o, jlong h, jstring app, jobject pin) {
    jvalue a[] = {{.j = h}, {.l = app}, {.l = pin}};
    return card(env, "SAF_GetAppPinInfo", "(J" STR MYSTR ")I", a);
}

NATIVE(SaveAppPinInfo)(JNIEnv *env, jobject o, jlong h, jstring app, jstring pin) {
    jvalue a[] = {{.j = h}, {.l = app}, {.l = pin}};
    return card(env, "SAF_SaveAppPinInfo", "(J" STR STR ")I", a);
}

NATIVE(Login)(JNIEnv *env, jobject o, jlong h, jint type, jstring s1, jint l1, jstring s2, jint l2, jobject retry) {
    jvalue a[] = {{.j = h}, {.i = type}, {.l = s1}, {.i = l1}, {.l = s2}, {.i = l2}, {.l = retry}};
    return card(env, "SAF_Login", "(JI" STR "I" STR "I" MYINT ")I", a);
}

NATIVE(EccSign)(JNIEnv *env, jobject o, jlong h, jstring key, jint idx, jint use, jbyteArray data, jint len,
                jbyteArray sig, jobject sigLen) {
    jvalue a[] = {{.j = h}, {.l = key}, {.i = idx}, {.i = use}, {.l = data}, {.i = len}, {.l = sig}, {.l = sigLen}};
    return card(env, "SAF_EccSign", "(J" STR "II[BI[B" MYINT ")I", a);
}

NATIVE(GetEccPublicKey)(JNIEnv *env, jobject o, jlong h, jstring app, jint idx, jint type, jbyteArray key, jobject len) {
    jvalue a[] = {{.j = h}, {.l = app}, {.i = idx}, {.i = type}, {.l = key}, {.l = len}};
    return card(env, "SAF_GetEccPublicKey", "(J" STR "II[B" MYINT ")I", a);
}

NATIVE(EccVerifySign)(JNIEnv *env, jobject o, jbyteArray key, jint keyLen, jint use, jbyteArray data, jint len,
                      jbyteArray sig, jint sigLen) {
    jvalue a[] = {{.l = key}, {.i = keyLen}, {.i = use}, {.l = data}, {.i = len}, {.l = sig}, {.i = sigLen}};
    return card(env, "SAF_EccVerifySign", "([BII[BI[BI)I", a);
}

NATIVE(ChangeUsrPIN)(JNIEnv *env, jobject o, jstring app, jstring oldPin, jstring newPin, jobject retry) {
    jvalue a[] = {{.l = app}, {.l = oldPin}, {.l = newPin}, {.l = retry}};
    return card(env, "SAF_ChangeUsrPIN", "(" STR STR STR MYINT ")I", a);
}

NATIVE(UnblockUsrPIN)(JNIEnv *env, jobject o, jstring app, jstring puk, jstring newPin, jobject retry) {
    jvalue a[] = {{.l = app}, {.l = puk}, {.l = newPin}, {.l = retry}};
    return card(env, "SAF_UnblockUsrPIN", "(" STR STR STR MYINT ")I", a);
}

NATIVE(Authorization)(JNIEnv *env, jobject o, jlong h, jstring s1, jstring s2, jstring s3, jstring s4, jstring s5) {
    jvalue a[] = {{.j = h}, {.l = s1}, {.l = s2}, {.l = s3}, {.l = s4}, {.l = s5}};
    return card(env, "SAF_Authorization", "(J" STR STR STR STR STR ")I", a);
}

NATIVE(QcApplyKeyWithSessionID)(JNIEnv *env, jobject o, jlong token, jint type, jobject info, jstring session,
                                jint role, jint len, jobject handle) {
    jvalue a[] = {{.j = token}, {.i = type}, {.l = info}, {.l = session}, {.i = role}, {.i = len}, {.l = handle}};
    return card(env, "SAF_QcApplyKeyWithSessionID", "(JI" APPINFO STR "II" MYLONG ")I", a);
}

NATIVE(ExportKey)(JNIEnv *env, jobject o, jlong h, jbyteArray key, jobject len) {
    jvalue a[] = {{.j = h}, {.l = key}, {.l = len}};
    return card(env, "SAF_ExportKey", "(J[B" MYINT ")I", a);
}

NATIVE(GetICCID)(JNIEnv *env, jobject o, jlong h, jbyteArray iccid, jobject len) {
    jvalue a[] = {{.j = h}, {.l = iccid}, {.l = len}};
    return card(env, "SAF_GetICCID", "(J[B" MYINT ")I", a);
}

NATIVE(GetCommInfo)(JNIEnv *env, jobject o, jlong h, jobject name, jbyteArray content, jobject size) {
    jvalue a[] = {{.j = h}, {.l = name}, {.l = content}, {.l = size}};
    return card(env, "SAF_GetCommInfo", "(J" MYSTR "[B" MYINT ")I", a);
}
