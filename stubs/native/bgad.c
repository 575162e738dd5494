/*
 * Stand-in for the "bgad" native library (the game engine's asset, texture and sprite side),
 * loaded by com.galnetra.util.AssetUtil: the natives of AssetUtil, AnimationDataManager,
 * IPKManager and SpriteManager. Each returns its type's plain value and calls nothing back;
 * a frame group has no frames (an empty Frame array, the type FrameGroup casts it to).
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_galnetra_util_AssetUtil_setAssetManager(JNIEnv *env, jclass cls, jobject assetManager) {}

JNIEXPORT void JNICALL Java_com_galnetra_util_AnimationDataManager_mount(JNIEnv *env, jclass cls, jstring resourceName, jint flags) {}

JNIEXPORT void JNICALL Java_com_galnetra_util_AnimationDataManager_unmountAll(JNIEnv *env, jclass cls) {}

JNIEXPORT jbyteArray JNICALL Java_com_galnetra_util_AnimationDataManager_getByteArray(JNIEnv *env, jclass cls, jstring name, jboolean compressed)
{
	return (*env)->NewByteArray(env, 0);
}

JNIEXPORT void JNICALL Java_com_galnetra_ag_IPKManager_createTexture(JNIEnv *env, jclass cls, jint textureIndex, jboolean flag) {}

JNIEXPORT void JNICALL Java_com_galnetra_ag_IPKManager_destroyAllTextures(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_galnetra_ag_IPKManager_destroyTextureAtIndex(JNIEnv *env, jclass cls, jint textureIndex) {}

JNIEXPORT jobjectArray JNICALL Java_com_galnetra_ag_IPKManager_getFrameGroup(JNIEnv *env, jclass cls, jint textureIndex, jint frameGroupIndex)
{
	jclass frame = (*env)->FindClass(env, "com/galnetra/ag/Frame");
	return frame == NULL ? NULL : (*env)->NewObjectArray(env, 0, frame, NULL);
}

JNIEXPORT jint JNICALL Java_com_galnetra_ag_IPKManager_getFrameGroupIndex(JNIEnv *env, jclass cls, jint textureIndex, jstring name, jbyteArray params)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galnetra_ag_IPKManager_getTextureIndex(JNIEnv *env, jclass cls, jstring path, jint offset, jint width, jint height)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_galnetra_ag_SpriteManager_renderSprites(JNIEnv *env, jclass cls, jobject list) {}
