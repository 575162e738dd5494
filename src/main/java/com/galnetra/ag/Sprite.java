/*
 * Mutable drawing state for one sprite, set directly through public fields. render queues the
 * sprite in SpriteManager when it is drawable, and setFrameGroup keeps textureIndex and
 * frameGroupIndex in step with the attached FrameGroup.
 */
package com.galnetra.ag;

public class Sprite {
    public static final int FLAG_ADDITIVEBLEND = 512;
    public static final int FLAG_ALPHABLEND = 8192;
    public static final int FLAG_BOTTOM = 4;
    /**
     * Combined masks: CENTER 10 is HCENTER 2 plus VCENTER 8, SCALING 48 is 16 plus 32, and
     * STRETCHING 192 is 64 plus 128; LEFT and TOP are 0, so they add no bits and cannot be tested
     * with &.
     */
    public static final int FLAG_CENTER = 10;
    public static final int FLAG_COLOR = 4096;
    public static final int FLAG_FLOAT = 65536;
    public static final int FLAG_HCENTER = 2;
    public static final int FLAG_HFLIP = 1024;
    public static final int FLAG_HIDDEN = 32768;
    public static final int FLAG_HSCALING = 16;
    public static final int FLAG_HSTRETCHING = 64;
    public static final int FLAG_INTERACTIVE = 131072;
    public static final int FLAG_LEFT = 0;
    public static final int FLAG_PARTIAL = 16384;
    public static final int FLAG_RIGHT = 1;
    public static final int FLAG_ROTATION = 256;
    public static final int FLAG_SCALING = 48;
    public static final int FLAG_STRETCHING = 192;
    public static final int FLAG_TOP = 0;
    public static final int FLAG_VCENTER = 8;
    public static final int FLAG_VFLIP = 2048;
    public static final int FLAG_VSCALING = 32;
    public static final int FLAG_VSTRETCHING = 128;
    public float alpha;
    public float angle;
    Rect boundingRect_;
    public int color;
    public int flags;
    public int frameGroupIndex;
    private FrameGroup frameGroup_;
    public int frameIndex;
    public float h;
    public float sx;
    public float sy;
    public int textureIndex;
    public float tx;
    public float ty;
    public float w;
    public float x;
    public float y;

    public Sprite() {
        reset();
    }

    private boolean isDrawable() {
        // After reset, w and h are -1, so a sprite without a frame group is skipped until both
        // sizes are set positive.
        return (this.flags & FLAG_HIDDEN) == 0 && (this.frameGroup_ != null || (this.w > 0.0f && this.h > 0.0f));
    }

    public Rect getBoundingRect() {
        if (this.boundingRect_ == null) {
            this.boundingRect_ = new Rect();
        }
        return this.boundingRect_;
    }

    public void render() {
        if (isDrawable()) {
            // The queue holds this object itself, so field changes made before SpriteManager.flush
            // are what the native renderer receives.
            SpriteManager.add(this);
        }
    }

    /**
     * Leaves flags, angle, the frame group, both indices and the bounding rectangle untouched;
     * color -1 has all 32 bits set.
     */
    public void reset() {
        this.frameIndex = 0;
        this.x = 0.0f;
        this.y = 0.0f;
        this.w = -1.0f;
        this.h = -1.0f;
        this.tx = 0.0f;
        this.ty = 0.0f;
        this.sx = 1.0f;
        this.sy = 1.0f;
        this.alpha = 1.0f;
        this.color = -1;
    }

    public void setBoundingRect(float x, float y, float w, float h) {
        if (this.boundingRect_ == null) {
            this.boundingRect_ = new Rect();
        }
        this.boundingRect_.x = x;
        this.boundingRect_.y = y;
        this.boundingRect_.w = w;
        this.boundingRect_.h = h;
    }

    public void setFrameGroup(FrameGroup frameGroup) {
        this.frameGroup_ = frameGroup;
        // The constructor does not call this, so both indices start at 0, not -1, until a frame
        // group is set or cleared.
        if (frameGroup != null) {
            this.textureIndex = frameGroup.getTextureIndex();
            this.frameGroupIndex = frameGroup.getFrameGroupIndex();
            return;
        }
        this.textureIndex = -1;
        this.frameGroupIndex = -1;
    }
}
