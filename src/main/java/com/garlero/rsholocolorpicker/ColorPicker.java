/*
 * Keeps one colour, m_hsv plus m_alpha, and passes copies of it to every bar. A bar's change
 * arrives through the listener set in addBar. It is copied in, sent to every other bar, redrawn
 * and then reported to the listener; setNewColor takes the same path without the report.
 */
package com.garlero.rsholocolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the colour being picked and keeps its bars in step: a change made on one bar reaches the
 * others and the listener. It shows the old colour on its left half and the new one on its right.
 */
public class ColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int alpha, float[] hsv, int color);
    }

    private final List<Bar_Base> m_bars = new ArrayList<>();
    /**
     * Hue 0, saturation 0, value 1: opaque white, matching m_oldColor until that is set.
     */
    private final float[] m_hsv = new float[]{0.0f, 0.0f, 1.0f};
    private int m_alpha = 0xFF;
    private int m_oldColor = Color.WHITE;
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener m_onColorChangedListener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addBar(final Bar_Base bar) {
        m_bars.add(bar);
        // A new bar starts on the current colour; each bar gets a clone, so nothing it does to its
        // array changes m_hsv.
        bar.updateColor(m_alpha, m_hsv.clone());
        bar.setOnColorChangedListener(new Bar_Base.OnColorChangedListener() {
            @Override
            public void setColor(int alpha, float[] color) {
                // The captured bar is passed on so onBarChanged can skip it.
                onBarChanged(bar, alpha, color);
            }
        });
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        m_onColorChangedListener = listener;
    }

    /** Sets the colour being picked, on the bars too; the listener is not told. */
    public void setNewColor(int color) {
        // Writes in place: 0x80FF0000 gives hue 0, saturation 1, value 1 and alpha 128.
        Color.colorToHSV(color, m_hsv);
        m_alpha = Color.alpha(color);
        // No bar is excluded, so each bar takes the new colour.
        updateBars(null);
        invalidate();
    }

    public void setOldColor(int color) {
        m_oldColor = color;
        invalidate();
    }

    public int getNewColor() {
        return Color.HSVToColor(m_alpha, m_hsv);
    }

    private void onBarChanged(Bar_Base source, int alpha, float[] hsv) {
        m_alpha = alpha;
        // Copies the three components instead of keeping the bar's array.
        System.arraycopy(hsv, 0, m_hsv, 0, 3);
        // The source bar already shows this colour, so only the others are updated.
        updateBars(source);
        invalidate();
        if (m_onColorChangedListener != null) {
            // Gets a clone of the components and the packed ARGB colour.
            m_onColorChangedListener.onColorChanged(m_alpha, m_hsv.clone(), getNewColor());
        }
    }

    private void updateBars(Bar_Base except) {
        for (Bar_Base bar : m_bars) {
            if (bar != except) {
                bar.updateColor(m_alpha, m_hsv.clone());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = getWidth() / 2.0f;
        m_paint.setColor(m_oldColor);
        canvas.drawRect(0, 0, half, getHeight(), m_paint);
        m_paint.setColor(getNewColor());
        canvas.drawRect(half, 0, getWidth(), getHeight(), m_paint);
    }
}
