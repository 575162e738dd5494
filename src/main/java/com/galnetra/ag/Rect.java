/*
 * Rectangle with public float fields; changeSize resizes about the centre (x 0, w 10 resized to w
 * 20 moves x to -5), and contains excludes the right and bottom edges.
 */
package com.galnetra.ag;

public class Rect {
    public float h;
    public float w;
    public float x;
    public float y;

    public Rect changeSize(float w, float h) {
        this.x -= (w - this.w) * 0.5f;
        this.y -= (h - this.h) * 0.5f;
        this.w = w;
        this.h = h;
        return this;
    }

    public boolean contains(float px, float py) {
        return px >= this.x && px < this.x + this.w && py >= this.y && py < this.y + this.h;
    }
}
