/*
 * Stand-in for the game engine library "plandroid" (PlAndroidLib's natives). Plain: every call returns
 * its type's plain value, except that SetIntentStart keeps its values as text (the engine's state),
 * OnSaveState hands that state to PlAndroidLib.SaveStateFunc and OnLoadState replaces it.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static char state[16384];
static int stateLength = 0;

static void append(const char *format, ...)
{
	va_list args;
	va_start(args, format);
	stateLength += vsnprintf(state + stateLength, sizeof(state) - stateLength, format, args);
	va_end(args);
	if (stateLength >= (int)sizeof(state)) {
		stateLength = sizeof(state) - 1;
	}
}

static void appendString(JNIEnv *env, jstring value)
{
	const char *chars = value == NULL ? NULL : (*env)->GetStringUTFChars(env, value, NULL);
	append("%s,", chars == NULL ? "" : chars);
	if (chars != NULL) {
		(*env)->ReleaseStringUTFChars(env, value, chars);
	}
}

JNIEXPORT void JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_Construct(JNIEnv *env, jclass cls, jobject act, jstring packageName, jobject assetManager) {}
JNIEXPORT void JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_Destruct(JNIEnv *env, jclass cls) {}
JNIEXPORT jint JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_GetFrameRate(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_OnFrame(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT void JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_OnCloseWindow(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_OnOpenWindow(JNIEnv *env, jclass cls, jint w, jint h) {}
JNIEXPORT void JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_OnRestart(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_OnResumeWindow(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_OnStart(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_OnStop(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_OnSuspendWindow(JNIEnv *env, jclass cls) {}
JNIEXPORT jint JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_OnPushBackButton(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT void JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_OnSaveState(JNIEnv *env, jclass cls)
{
	jbyteArray data = (*env)->NewByteArray(env, stateLength);
	(*env)->SetByteArrayRegion(env, data, 0, stateLength, (const jbyte *)state);
	(*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "SaveStateFunc", "([B)V"), data);
}

JNIEXPORT void JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_OnLoadState(JNIEnv *env, jclass cls, jbyteArray data, jint length)
{
	stateLength = length < (jint)sizeof(state) ? length : (jint)sizeof(state) - 1;
	(*env)->GetByteArrayRegion(env, data, 0, stateLength, (jbyte *)state);
}

JNIEXPORT void JNICALL Java_jp_co_norlelix_android_plandroid_PlAndroidLib_SetIntentStart(JNIEnv *env, jclass cls,
	jint courseid, jint constId, jint typeId, jint gameId, jint gameLevelId, jfloat songGain, jfloat songStart,
	jstring tixname1, jstring tixname2, jstring wavename1, jstring wavename2, jstring wavename3, jstring wavename4,
	jstring wavename5, jstring wavename6, jstring wavename7, jstring wavename8,
	jint wxtype1, jint wxtype2, jint wxtype3, jint opacity1, jint opacity2, jint opacity3, jint opacity4,
	jint rangeH1, jint rangeH2, jint rangeV1, jint rangeV2, jint animationtype, jint courseLevel, jint courseKind,
	jint gameRule, jint shinuchlvDiff, jint orientationmode, jint ensyuuMode, jint stageFlag, jint specialStageFlag,
	jint renda1, jint renda2, jint rendaKind, jint rendaCoef1, jint rendaCoef2)
{
	int i;
	jint ints1[] = { courseid, constId, typeId, gameId, gameLevelId };
	jstring strings[] = { tixname1, tixname2, wavename1, wavename2, wavename3, wavename4, wavename5, wavename6, wavename7, wavename8 };
	jint ints2[] = { wxtype1, wxtype2, wxtype3, opacity1, opacity2, opacity3, opacity4, rangeH1, rangeH2, rangeV1, rangeV2,
		animationtype, courseLevel, courseKind, gameRule, shinuchlvDiff, orientationmode, ensyuuMode, stageFlag,
		specialStageFlag, renda1, renda2, rendaKind, rendaCoef1, rendaCoef2 };

	stateLength = 0;
	for (i = 0; i < 5; i++) {
		append("%d,", ints1[i]);
	}
	append("%g,%g,", songGain, songStart);
	for (i = 0; i < 10; i++) {
		appendString(env, strings[i]);
	}
	for (i = 0; i < 25; i++) {
		append("%d,", ints2[i]);
	}
}
