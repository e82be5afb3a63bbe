/*
 * A bar that edits only the value (brightness) of the shared HSV color, shaded from the fully
 * saturated, fully bright form of the current hue to black. The pointer's offset from the bar's
 * start sets the value, with 1 at the start and 0 at the far end. Two factors convert between a
 * value in 0..1 and a pixel offset, and the base class refreshes them from the bar length before
 * placing the pointer. Colors arriving through updateColor rebuild the shader, the pointer paint
 * and the pointer place.
 */
package com.garlero.rsholocolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;

import com.garlero.utils.logging.RSLog;

public class ValueBar extends Bar_Base {
    public static final String TAG = ValueBar.class.getSimpleName();

    /**
     * Pixel-to-value and value-to-pixel factors. A 200 px bar gives 0.005 and 200, and a zero
     * length makes the first factor Infinity.
     */
    protected float mPosToValueFactor;
    protected float mValueToPosFactor;

    public ValueBar(Context context) {
        this(context, null);
    }

    public ValueBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValueBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);

        // This runs inside the base constructor before any measuring, so both factors use the
        // preferred length until onSizeChanged refreshes them.
        mPosToValueFactor = 1.0f / m_barLength;
        mValueToPosFactor = m_barLength / 1.0f;
    }

        @Override
        public void updateColor(int alpha, float[] hsv) {
            super.updateColor(alpha, hsv);

            // Only the caller's array is changed here; m_color was already copied above
            if (0.0f == hsv[1]) {
                hsv[2] = 1.0f;
            }

            // The single-argument HSVToColor yields an opaque color, so the pointer ignores
            // m_alpha.
            m_pointerPaint.setColor(Color.HSVToColor(m_color));
            updateShader();
            updatePointerPosition();
            invalidate();
        }

        @Override
        protected void updateShader() {
            RSLog.d(TAG, "updateShader");

            // The gradient runs from the origin to the far corner of the bar's bounding box, so it
            // follows the bar's length in either orientation.
            float kx = m_orientationHorizontal ? m_barLength : m_barThickness;
            float ky = m_orientationHorizontal ? m_barThickness : m_barLength;

            // Only the hue is kept, at full saturation and brightness with alpha 255, so value
            // changes never recolour the bar itself.
            float c[] = new float[]{m_color[0], 1.f, 1.f};
            m_barShader = new LinearGradient(0, 0,
                    kx, ky,
                    new int[]{
                            Color.HSVToColor(255, c),
                            Color.BLACK},
                    null,
                    Shader.TileMode.CLAMP);
            mBarPaint.setShader(m_barShader);
        }

        @Override
        protected void updatePosToValFactor() {
            mPosToValueFactor = 1.0f / m_barLength;
        }

        @Override
        protected void updateValToPosFactor() {
            mValueToPosFactor = m_barLength / 1.0f;
        }

    @Override
        protected void updatePointerPosition() {
            if (m_orientationHorizontal) {
                // Worked example with length 200, factor 200, value 0.75 and halo 4: 200 - 150 + 4
                // = 54, which is then clamped into the bar's span.
                float x = m_barLength - mValueToPosFactor * m_color[2] + m_pointerHaloWidth;
                m_pointerPosition = clampf(x, mBarRect.left, mBarRect.right);
            } else {
                float y = m_barLength - mValueToPosFactor * m_color[2] + m_pointerHaloWidth;
                m_pointerPosition = clampf(y, mBarRect.top, mBarRect.bottom);
            }
        }

        @Override
        protected void updatePointerPosition(float _x, float _y) {
            // The touch coordinate on the bar's axis is clamped to the rectangle. With radius 10
            // and length 200 the span is 10 to 210, so a touch at -5 lands on 10.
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
            // The offset is taken from the bar's start, its left or top edge. Example: an offset
            // of 50 on a 200 px bar gives 1 - 50/200 = 0.75. The clamp keeps the value within 0..1.
            m_color[2] = clampf(1.f - mPosToValueFactor * offset, 0.0f, 1.0f);
            // The pointer is repainted opaque with the new value while the hue and saturation stay
            // unchanged.
            m_pointerPaint.setColor(Color.HSVToColor(m_color));
        }
        static {
            // Registers ValueBar's own TAG, which is separate from the base class entry.
            RSLog.LOG_LEVELS.put(TAG, Log.WARN);
        }
}
