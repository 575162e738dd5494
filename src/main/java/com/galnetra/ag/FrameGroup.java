/*
 * Handle pairing a texture index with a frame-group index; the first getFrames call fetches the
 * frames from native code and caches them, so later calls return the same array.
 */
package com.galnetra.ag;

public class FrameGroup {
    private Frame[] frames_;
    private int frameGroupIndex_;
    private int textureIndex_;

    FrameGroup(int textureIndex, int frameGroupIndex) {
        this.frameGroupIndex_ = frameGroupIndex;
        this.textureIndex_ = textureIndex;
    }

    public void destroyTexture() {
        IPKManager.destroyTextureAtIndex(this.textureIndex_);
    }

    public Frame getFrame(int i) {
        return getFrames()[i];
    }

    int getFrameGroupIndex() {
        return this.frameGroupIndex_;
    }

    public Frame[] getFrames() {
        if (this.frames_ == null) {
            // The cast succeeds only if the native array's runtime type is Frame[].
            this.frames_ = (Frame[]) IPKManager.getFrameGroup(this.textureIndex_, this.frameGroupIndex_);
        }
        return this.frames_;
    }

    int getTextureIndex() {
        return this.textureIndex_;
    }
}
