/*
 * Stand-in for the native card-recognition engine "BusinessCardAndroid", which cannot be had here.
 * It is not the engine: it implements every native of dalbelia.BusinessCard.android.BusinessCardAPI
 * so that the program runs. The engine's licence check stays in force: InitBusinessCard refuses,
 * so nothing is ever recognised (every field has 0 results) and no card edge is found.
 */
#include <jni.h>
#include <string.h>

#define API(ret, name) JNIEXPORT ret JNICALL Java_dalbelia_BusinessCard_android_BusinessCardAPI_##name

/* The engine's 13 fields; the first ten are the labels the edit screen compares with. */
static const char *FIELD_NAMES[13] = {
    "姓名", "职务", "公司", "手机", "电话", "传真", "邮箱", "网址", "邮编", "地址",
    "英文名", "英文地址", "其他"
};

#define NOT_LICENSED -1

API(jint, InitBusinessCard)(JNIEnv *env, jobject self, jint mode, jstring dir, jobject phone, jobject device)
{
    return NOT_LICENSED;
}

API(void, FreeBusinessCard)(JNIEnv *env, jobject self) {}

API(jint, RecogImage)(JNIEnv *env, jobject self, jstring file, jint index) { return NOT_LICENSED; }

API(jint, RecogSideLineImage)(JNIEnv *env, jobject self, jbyteArray data, jint w, jint h, jint channel, jint adjust)
{
    return NOT_LICENSED;
}

API(jint, RecogMemory)(JNIEnv *env, jobject self, jintArray data, jint w, jint h, jint bits, jint adjust)
{
    return NOT_LICENSED;
}

API(jint, CropImageBC)(JNIEnv *env, jobject self, jstring src, jstring dst, jint mode, jint dir, jintArray rect)
{
    return NOT_LICENSED;
}

API(jint, AutoProcessImageBC)(JNIEnv *env, jobject self, jstring src, jstring dst, jint type) { return NOT_LICENSED; }

API(jint, ObtainResultCount)(JNIEnv *env, jobject self, jint field) { return 0; }

API(jstring, ObtainFieldName)(JNIEnv *env, jobject self, jint field)
{
    if (field < 0 || field >= 13)
        return NULL;
    return (*env)->NewStringUTF(env, FIELD_NAMES[field]);
}

API(jstring, ObtainRecogResult)(JNIEnv *env, jobject self, jint field, jint index) { return NULL; }

API(jint, ObtainResultPosition)(JNIEnv *env, jobject self, jint field, jint index, jintArray rect) { return NOT_LICENSED; }

API(jint, SplitPhoneNumber)(JNIEnv *env, jobject self, jint field, jstring text) { return NOT_LICENSED; }

API(jint, ObtainPhoneNumberCount)(JNIEnv *env, jobject self) { return 0; }

API(jstring, ObtainOnePhoneNumber)(JNIEnv *env, jobject self, jint index) { return NULL; }

API(jint, SetCardROI)(JNIEnv *env, jobject self, jint x1, jint y1, jint x2, jint y2) { return 0; }

API(jint, SetSaveImagePath)(JNIEnv *env, jobject self, jstring path) { return 0; }

/* No edge is found: every entry of the line positions is 0. */
static jint no_edges(JNIEnv *env, jintArray pos)
{
    jint zero[4] = {0, 0, 0, 0};
    jsize n = pos == NULL ? 0 : (*env)->GetArrayLength(env, pos);
    (*env)->SetIntArrayRegion(env, pos, 0, n < 4 ? n : 4, zero);
    return NOT_LICENSED;
}

API(jint, DetectSideLineEx)(JNIEnv *env, jobject self, jbyteArray data, jint w, jint h, jint channels) { return NOT_LICENSED; }

API(jint, GetSideLinePos)(JNIEnv *env, jobject self, jintArray pos) { return no_edges(env, pos); }

API(jint, GetSideLinePosRT)(JNIEnv *env, jobject self, jintArray pos) { return no_edges(env, pos); }

API(jint, GetBCDirect)(JNIEnv *env, jobject self) { return 0; }

API(jint, DetectSideLine)(JNIEnv *env, jobject self, jbyteArray data, jint w, jint h, jint bits, jintArray pos, jint lines)
{
    return no_edges(env, pos);
}

API(jstring, ObtainVersionInfo)(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "BusinessCardAndroid stand-in 1.0 (no recognition engine)");
}
