package com.garlero.dualdegrees.domain.business_object;

/**
 * A rectangle: its top-left corner and its size, in pixels. ImageDrawer.getTextBounds writes
 * into it.
 */
public class RSRect {

    public int x;
    public int y;
    public int width;
    public int height;

    public void setEmpty() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }

    @Override
    public String toString() {
        return "RSRect{" + x + ", " + y + ", " + width + "x" + height + '}';
    }
}
