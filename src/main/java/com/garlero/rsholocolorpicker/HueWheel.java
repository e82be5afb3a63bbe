/*
 * Stores the pointer as an angle. A touch sets it with atan2 around the view centre, and
 * updatePointerColor turns it into a hue of 0 to 360 written to m_color[0]; updateColor goes the
 * other way, from hue to angle. Only the hue is written here: saturation and value in m_color stay
 * as last received, and the pointer shows the hue at full saturation and value.
 */
package com.garlero.rsholocolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;

import com.garlero.utils.logging.RSLog;

/**
 * A ring of hues that sets the HSV hue component: the pointer's angle around the centre, clockwise
 * from the right, is the hue in degrees. It is a bar bent into a circle; its diameter is the bar's
 * length.
 */
public class HueWheel extends Bar_Base {

    public static final String TAG = HueWheel.class.getSimpleName();

    /** The pointer's angle, in radians. */
    protected float m_angle;

    public HueWheel(Context context) {
        this(context, null);
    }

    public HueWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HueWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        // A stroked circle draws a ring, not a disc.
        mBarPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the bar length plus a pointer on each side; the smaller resolved side is used
        // for both so the ring stays round.
        int preferred = Math.round(m_preferredBarLength + m_pointerRadius * 2);
        int size = Math.min(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas c) {
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        // A 300-pixel view with pointer radius 20 gives radius 130, so the pointer fits inside the
        // view.
        float radius = getRadius();
        c.drawCircle(cx, cy, radius, mBarPaint);
        // Screen y grows downward, so hue 90 puts the pointer straight below the centre.
        float x = cx + radius * (float) Math.cos(m_angle);
        float y = cy + radius * (float) Math.sin(m_angle);
        c.drawCircle(x, y, m_pointerRadius - m_pointerHaloWidth / 2, m_pointerHaloPaint);
        c.drawCircle(x, y, m_pointerRadius - m_pointerHaloWidth, m_pointerPaint);
    }

    @Override
    public void updateColor(int alpha, float[] hsv) {
        super.updateColor(alpha, hsv);
        updatePointerColor(m_color[0]);
        updatePointerPosition();
        invalidate();
    }

    @Override
    protected void updateShader() {
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // Hues 0, 60, ..., 300 and then 360 % 360 = 0 again, so the sweep ends on the colour
            // it starts with.
            hues[i] = Color.HSVToColor(new float[]{(i * 60) % 360, 1.f, 1.f});
        }
        // Centred on the view and starting at angle 0 on the right, as atan2 does, so the colour
        // under the pointer matches its angle.
        m_barShader = new SweepGradient(getWidth() / 2.0f, getHeight() / 2.0f, hues, null);
        mBarPaint.setShader(m_barShader);
    }

    /** The angle is the hue itself: no factor. */
    @Override
    protected void updatePosToValFactor() {
    }

    @Override
    protected void updateValToPosFactor() {
    }

    @Override
    protected void updatePointerPosition() {
        m_angle = (float) Math.toRadians(m_color[0]);
    }

    @Override
    protected void updatePointerPosition(float _x, float _y) {
        m_angle = (float) Math.atan2(_y - getHeight() / 2.0f, _x - getWidth() / 2.0f);
    }

    @Override
    protected void updatePointerColor() {
        float degrees = (float) Math.toDegrees(m_angle);
        // atan2 returns -180 to 180 degrees; a touch straight above the centre gives -90, stored
        // as 270.
        updatePointerColor(degrees < 0 ? degrees + 360.0f : degrees);
    }

    private void updatePointerColor(float hue) {
        RSLog.d(TAG, "updatePointerColor");
        m_color[0] = hue;
        m_pointerPaint.setColor(Color.HSVToColor(new float[]{hue, 1.f, 1.f}));
    }

    private float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2.0f - m_pointerRadius;
    }

    static {
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }
}
