/*
 * The pointer's offset from the bar's start, times 2 / length, gives a number from 0 to 2. Up to 1
 * it is the saturation with value 1; beyond 1 the value is 2 minus that number, with saturation 1.
 * updateColor rebuilds the gradient for the current hue and places the pointer from saturation and
 * value; a touch moves the pointer and updatePointerColor reads them back.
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
 * Bar that sets the HSV saturation and value components: from white at the start of the bar to the
 * full hue at its middle (saturation 0 to 1), then to black at the end (value 1 to 0).
 */
public class SVBar extends Bar_Base {

    public static final String TAG = SVBar.class.getSimpleName();

    protected float mPosToSVFactor;
    protected float mSVToPosFactor;

    public SVBar(Context context) {
        this(context, null);
    }

    public SVBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        updatePosToValFactor();
        updateValToPosFactor();
    }

    @Override
    public void updateColor(int alpha, float[] hsv) {
        super.updateColor(alpha, hsv);
        // Opaque: the pointer shows the hue, saturation and value but not the alpha.
        m_pointerPaint.setColor(Color.HSVToColor(m_color));
        updateShader();
        updatePointerPosition();
        invalidate();
    }

    @Override
    protected void updateShader() {
        float kx = m_orientationHorizontal ? m_barLength : m_barThickness;
        float ky = m_orientationHorizontal ? m_barThickness : m_barLength;
        // The middle stop is the current hue at full saturation and value, so the gradient follows
        // hue changes.
        float c[] = new float[]{m_color[0], 1.f, 1.f};
        m_barShader = new LinearGradient(0, 0,
                kx, ky,
                new int[]{
                        Color.WHITE,
                        Color.HSVToColor(255, c),
                        Color.BLACK},
                null,
                Shader.TileMode.CLAMP);
        mBarPaint.setShader(m_barShader);
    }

    /** Each half of the bar spans one component, 0 to 1. */
    @Override
    protected void updatePosToValFactor() {
        // A 400-pixel bar gives 0.005 per pixel.
        mPosToSVFactor = 2.0f / m_barLength;
    }

    @Override
    protected void updateValToPosFactor() {
        mSVToPosFactor = m_barLength / 2.0f;
    }

    @Override
    protected void updatePointerPosition() {
        float start = m_orientationHorizontal ? mBarRect.left : mBarRect.top;
        float end = m_orientationHorizontal ? mBarRect.right : mBarRect.bottom;
        // A full value sits on the white half, any darker colour on the black half.
        float pos = m_color[2] == 1.0f
                    ? start + mSVToPosFactor * m_color[1]
                    : start + mSVToPosFactor * (2.0f - m_color[2]);
        // On a 400-pixel bar, saturation 0.5 at value 1 lands at start + 100, and value 0.25 at
        // start + 200 × 1.75 = start + 350; below value 1 the saturation does not affect the
        // position.
        m_pointerPosition = clampf(pos, start, end);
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
        float sv = mPosToSVFactor * offset;
        // Exactly 1, the middle of the bar, gives saturation 1 and value 1, the pure hue.
        if (sv <= 1.0f) {
            m_color[1] = clampf(sv, 0.0f, 1.0f);
            m_color[2] = 1.0f;
        } else {
            m_color[1] = 1.0f;
            // Offset 300 on a 400-pixel bar gives 1.5, so value 0.5.
            m_color[2] = clampf(2.0f - sv, 0.0f, 1.0f);
        }
        m_pointerPaint.setColor(Color.HSVToColor(m_color));
    }

    static {
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }
}
