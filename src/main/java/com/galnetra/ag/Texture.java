/*
 * Handle for a native texture index; destroy frees it in native code.
 */
package com.galnetra.ag;

public class Texture {
    private int index;

    Texture(int index) {
        this.index = index;
    }

    public void destroy() {
        IPKManager.destroyTextureAtIndex(this.index);
    }

    int getIndex() {
        return this.index;
    }
}
