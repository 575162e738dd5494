/*
 * Stand-in for the "taikocoretest" native library (the drum-score core under
 * com.galnetra.taikogp.LibTaikoCoreTest). Each function does nothing and calls nothing back.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_galnetra_taikogp_LibTaikoCoreTest_Construct(JNIEnv *env, jclass cls, jobject amgr, jstring file_path) {}

JNIEXPORT void JNICALL Java_com_galnetra_taikogp_LibTaikoCoreTest_Destruct(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_galnetra_taikogp_LibTaikoCoreTest_SetAsset(JNIEnv *env, jclass cls, jobject amgr) {}

JNIEXPORT void JNICALL Java_com_galnetra_taikogp_LibTaikoCoreTest_OnInitFumen(JNIEnv *env, jclass cls, jint musicIndex, jbyteArray file_buf, jlong buf_size) {}

JNIEXPORT void JNICALL Java_com_galnetra_taikogp_LibTaikoCoreTest_OnFrame(JNIEnv *env, jclass cls, jfloat dt, jboolean ddl, jboolean ddr, jboolean fdl, jboolean fdr) {}

JNIEXPORT void JNICALL Java_com_galnetra_taikogp_LibTaikoCoreTest_OnBranch(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_galnetra_taikogp_LibTaikoCoreTest_OnBranchBin(JNIEnv *env, jclass cls, jbyteArray file_buf, jlong buf_size) {}

JNIEXPORT void JNICALL Java_com_galnetra_taikogp_LibTaikoCoreTest_OnDebugAuto(JNIEnv *env, jclass cls, jboolean enable) {}

JNIEXPORT void JNICALL Java_com_galnetra_taikogp_LibTaikoCoreTest_OnDebugDraw(JNIEnv *env, jclass cls) {}
