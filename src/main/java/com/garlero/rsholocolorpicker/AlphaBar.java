/*
 * Turns a position along the bar into an alpha of 0 to 255 and back, using two factors derived
 * from the bar length. A touch sets the pointer position, clamped to the bar, and
 * updatePointerColor reads the alpha from it. updateColor, called with the picker's colour,
 * rebuilds the gradient for the current hue and places the pointer from the alpha.
 */
package com.garlero.rsholocolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;

import com.garlero.utils.logging.RSLog;

/**
 * Bar that sets the colour's alpha, from transparent at the start of the bar to opaque at the
 * end.
 */
public class AlphaBar extends Bar_Base {

    public static final String TAG = AlphaBar.class.getSimpleName();

    protected float mPosToAlphaFactor;
    protected float mAlphaToPosFactor;

    public AlphaBar(Context context) {
        this(context, null);
    }

    public AlphaBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        // Computed after super.init, from m_barLength as it stands then.
        updatePosToValFactor();
        updateValToPosFactor();
    }

    @Override
    public void updateColor(int alpha, float[] hsv) {
        super.updateColor(alpha, hsv);
        m_pointerPaint.setColor(Color.HSVToColor(m_alpha, m_color));
        // The gradient's two stops carry the hue, saturation and value, so it is rebuilt on every
        // colour update.
        updateShader();
        updatePointerPosition();
        invalidate();
    }

    @Override
    protected void updateShader() {
        float kx = m_orientationHorizontal ? m_barLength : m_barThickness;
        float ky = m_orientationHorizontal ? m_barThickness : m_barLength;
        // Two evenly spaced stops of the same HSV colour, alpha 0 then 255; CLAMP gives points
        // past either end the end colour.
        m_barShader = new LinearGradient(0, 0,
                kx, ky,
                new int[]{
                        Color.HSVToColor(0x00, m_color),
                        Color.HSVToColor(0xFF, m_color)},
                null,
                Shader.TileMode.CLAMP);
        mBarPaint.setShader(m_barShader);
    }

    @Override
    protected void updatePosToValFactor() {
        // Alpha per pixel of bar: a 510-pixel bar gives 0.5.
        mPosToAlphaFactor = 255.0f / m_barLength;
    }

    @Override
    protected void updateValToPosFactor() {
        mAlphaToPosFactor = m_barLength / 255.0f;
    }

    @Override
    protected void updatePointerPosition() {
        float start = m_orientationHorizontal ? mBarRect.left : mBarRect.top;
        float end = m_orientationHorizontal ? mBarRect.right : mBarRect.bottom;
        // With a 510-pixel bar the factor is 2, so alpha 128 puts the pointer 256 pixels past the
        // start; the clamp keeps it within the bar.
        m_pointerPosition = clampf(start + mAlphaToPosFactor * m_alpha, start, end);
    }

    @Override
    protected void updatePointerPosition(float _x, float _y) {
        float pos = m_orientationHorizontal ? _x : _y;
        if (m_orientationHorizontal) {
            m_pointerPosition = clampf(pos, mBarRect.left, mBarRect.right);
        } else {
            m_pointerPosition = clampf(pos, mBarRect.top, mBarRect.bottom);
        }
    }

    @Override
    protected void updatePointerColor() {
        RSLog.d(TAG, "updatePointerColor");
        float offset = m_pointerPosition - (m_orientationHorizontal ? mBarRect.left : mBarRect.top);
        // Offset 100 on a 510-pixel bar gives round(50.0) = 50; the clamp keeps the result within
        // 0 to 255.
        m_alpha = clamp(Math.round(mPosToAlphaFactor * offset), 0, 255);
        m_pointerPaint.setColor(Color.HSVToColor(m_alpha, m_color));
    }

    static {
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }
}
