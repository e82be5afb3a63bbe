/*
 * Provides a drag shadow that keeps the view-based size from the parent class but anchors the
 * touch point at the coordinates passed to the constructor, instead of the default centre.
 */
package com.garlero.dualdegrees.presentation.utils;

import android.graphics.Point;
import android.view.View;

public class MyDragShadowBuilder extends View.DragShadowBuilder {

    /**
     * Touch point in the shadow's own pixel coordinates.
     */
    private int m_touchPointX;
    private int m_touchPointY;

    public MyDragShadowBuilder(View view, int touchPointX, int touchPointY) {
        super(view);
        this.m_touchPointX = touchPointX;
        this.m_touchPointY = touchPointY;
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        // The super call fills shadowSize from the view; the default touch point it sets is then
        // overwritten.
        super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);

        // Anchor the shadow at the touch point given on construction.
        shadowTouchPoint.set(m_touchPointX, m_touchPointY);
    }
}
