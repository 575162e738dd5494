/*
 * Static queue of sprites: render adds to it, flush passes the whole list to native renderSprites
 * and then empties it, and clear discards without drawing.
 */
package com.galnetra.ag;

import java.util.ArrayList;
import java.util.List;

public class SpriteManager {
    private static List sprites_ = new ArrayList();

    public static void add(Sprite sprite) {
        sprites_.add(sprite);
    }

    public static void clear() {
        sprites_.clear();
    }

    public static void flush() {
        renderSprites(sprites_);
        sprites_.clear();
    }

    static native void renderSprites(List list);
}
