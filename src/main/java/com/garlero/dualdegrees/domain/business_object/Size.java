/*
 * Keeps a width and a height as given. validate reports VALID for every pair, zero and negative
 * sizes included, and toString prints them as, for example, Size{320x240}.
 */
package com.garlero.dualdegrees.domain.business_object;

import com.garlero.dualdegrees.domain.Const;

/**
 * A width and a height, in pixels.
 */
public class Size extends BusinessObjectBase {

    private int m_width;
    private int m_height;

    public Size(int width, int height) {
        this.m_width = width;
        this.m_height = height;
    }

    public int getWidth() {
        return m_width;
    }

    public int getHeight() {
        return m_height;
    }

    @Override
    public int validate() {
        return Const.BusinessErrorCodes.VALID;
    }

    @Override
    public String toString() {
        return "Size{" + m_width + "x" + m_height + '}';
    }
}
