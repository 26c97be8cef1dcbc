/*
 * Holds the mutable state of one moving sprite: the bitmap to draw, its x and y position, the
 * per-frame steps x_inc and y_inc that a caller adds to that position, an alpha value, a rotation
 * and the y it started from. A caller moves it each frame by reading the position and setting it
 * back plus the step.
 */
package com.elmeza.moonlightlivewallpaper;

import android.graphics.Bitmap;

public class Bubble {
    private Bitmap bitmap;
    private float x;
    private float y;
    private float ystart;
    private float x_inc;
    private float y_inc;
    private int alpha;
    int rotation;

    public Bubble() {
        super();
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Unlike the other setters, this one and setAlpha return the value just stored, so a caller
     * can set and use it in one expression.
     */
    public int setRotation(int rotation) {
        this.rotation = rotation;
        return rotation;
    }

    public int getAlpha() {
        return alpha;
    }

    public int setAlpha(int alpha) {
        this.alpha = alpha;
        return alpha;
    }

    public float getYstart() {
        return ystart;
    }

    public void setYstart(float ystart) {
        this.ystart = ystart;
    }


    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getX_inc() {
        return x_inc;
    }

    public void setX_inc(float x_inc) {
        this.x_inc = x_inc;
    }

    public float getY_inc() {
        return y_inc;
    }

    public void setY_inc(float y_inc) {
        this.y_inc = y_inc;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
