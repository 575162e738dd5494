/*
 * Plain data holder for one frame's measurements: a native width and height, a data rectangle
 * given as an offset and a size, and a tx/ty pair, all floats with one getter and one setter each.
 * FrameGroup gets arrays of these objects from native code rather than building them in Java.
 */
package com.galnetra.ag;

public class Frame {
    /**
     * Setters store whatever they receive with no range check, so zero or negative sizes pass
     * through unchanged.
     */
    private float DataHeight;
    private float DataOffsetX;
    private float DataOffsetY;
    private float DataWidth;
    private float NativeHeight;
    private float NativeWidth;
    private byte[] data;
    private float tx;
    private float ty;

    public float getDataHeight() {
        return this.DataHeight;
    }

    public float getDataOffsetX() {
        return this.DataOffsetX;
    }

    public float getDataOffsetY() {
        return this.DataOffsetY;
    }

    public float getDataWidth() {
        return this.DataWidth;
    }

    public float getNativeHeight() {
        return this.NativeHeight;
    }

    public float getNativeWidth() {
        return this.NativeWidth;
    }

    public float getTx() {
        return this.tx;
    }

    public float getTy() {
        return this.ty;
    }

    public void setDataHeight(float DataHeight) {
        this.DataHeight = DataHeight;
    }

    public void setDataOffsetX(float DataOffsetX) {
        this.DataOffsetX = DataOffsetX;
    }

    public void setDataOffsetY(float DataOffsetY) {
        this.DataOffsetY = DataOffsetY;
    }

    public void setDataWidth(float DataWidth) {
        this.DataWidth = DataWidth;
    }

    public void setNativeHeight(float NativeHeight) {
        this.NativeHeight = NativeHeight;
    }

    public void setNativeWidth(float NativeWidth) {
        this.NativeWidth = NativeWidth;
    }

    public void setTx(float tx) {
        this.tx = tx;
    }

    public void setTy(float ty) {
        this.ty = ty;
    }
}
