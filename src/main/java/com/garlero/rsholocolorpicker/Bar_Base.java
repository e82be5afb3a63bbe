/*
 * Abstract Android view that draws a straight bar with a round, draggable pointer and holds one
 * HSV color plus an alpha, which subclasses map to and from the pointer's place. Sizes and
 * orientation come from the ColorBars style attributes, with dimension resources as fallbacks.
 * onMeasure picks the bar length, and onSizeChanged lays out the bar rectangle before calling the
 * subclass hooks in a fixed order. Touch events move the pointer, let the subclass derive the
 * color from it, redraw, and report the color to the listener. Saved state keeps the color as a
 * packed ARGB int together with the orientation flag.
 */
package com.garlero.rsholocolorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garlero.utils.logging.RSLog;

public abstract class Bar_Base extends View {
    public static final String TAG = Bar_Base.class.getSimpleName();


    /**
     * Keys that onSaveInstanceState writes into its Bundle and onRestoreInstanceState reads back.
     */
    protected static final String STATE_PARENT_STATE      = "STATE_PARENT_STATE",
                                  STATE_NEW_COLOR         = "STATE_NEW_COLOR",
                                  STATE_ORIENTATION       = "STATE_ORIENTATION";

    protected static final boolean ORIENTATION_DEFAULT    = true,
                                   ORIENTATION_HORIZONTAL = true,
                                   DIRECTION_REVERSE      = false,
                                   DIRECTION_DEFAULT      = false;

    /**
     * Hue, saturation and value in the layout Color.HSVToColor expects. Subclasses write single
     * entries, and getColorHSV and the listener hand out this same array object.
     */
    protected float[]    m_color;
    /**
     * Alpha from 0 to 255, used with m_color in HSVToColor. Only updateColor assigns it here, so
     * it starts at 0.
     */
    protected int        m_alpha;
    protected RectF      mBarRect;
    protected Shader     m_barShader;
    protected Paint      mBarPaint;
    protected Paint      m_pointerHaloPaint;
    protected Paint      m_pointerPaint;
    protected float      m_barLength;
    protected int        m_barThickness;
    /**
     * Pointer centre along the bar's axis in view pixels: x when horizontal, y when vertical.
     * onDraw uses m_pointerRadius for the other coordinate.
     */
    protected float      m_pointerPosition;
    protected int        m_pointerHaloWidth;
    protected float      m_pointerRadius;
    protected float      m_preferredBarLength;
    protected boolean    m_orientationHorizontal;
    protected boolean    m_directionReversed;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP. ACTION_MOVE events are ignored while it is
     * false.
     */
    protected boolean    m_IsPointerMoving;


    public interface OnColorChangedListener {
        void setColor(int alpha, float[] color);
    }
    protected OnColorChangedListener m_onColorChangedListener;

    public Bar_Base(Context context) {
        this(context, null);
    }

    public Bar_Base(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Bar_Base(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        m_color = new float[3];
        mBarRect = new RectF();

        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.ColorBars,
                defStyle, 0
        );

        Resources resources = context.getResources();

        // Each attribute falls back to the library dimension resource when the layout leaves it
        // out. The length is stored in both the working and the preferred field, and onMeasure
        // later overwrites only m_barLength.
        m_barThickness         = a.getDimensionPixelSize(R.styleable.ColorBars_thickness,            resources.getDimensionPixelSize(R.dimen.bar_thickness));
        m_barLength            =
        m_preferredBarLength   = a.getDimensionPixelSize(R.styleable.ColorBars_length,               resources.getDimensionPixelSize(R.dimen.bar_length));
        m_pointerRadius        = a.getDimension(        R.styleable.ColorBars_pointer_radius,        resources.getDimension( R.dimen.bar_pointer_radius));
        m_pointerHaloWidth     = a.getDimensionPixelSize(R.styleable.ColorBars_pointer_halo_width,   resources.getDimensionPixelSize(R.dimen.bar_pointer_halo_width));
        m_orientationHorizontal= a.getBoolean(          R.styleable.ColorBars_orientation_horizontal, ORIENTATION_DEFAULT);
        m_directionReversed    = a.getBoolean(          R.styleable.ColorBars_reverse,                DIRECTION_DEFAULT);

        a.recycle();

//      Paint bar
        m_color = new float[]{0.0f, 0.5f, 0.5f};

        // m_color has just been replaced by hue 0 with saturation and value 0.5. m_barShader is
        // still null at this point, so the bar has no shader until updateShader runs from
        // onSizeChanged.
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setShader(m_barShader);
        mBarPaint.setStyle(Paint.Style.FILL);
        mBarPaint.setStrokeWidth(m_barThickness);

//      Paint bar pointer
        m_pointerPosition = m_pointerHaloWidth;

        // The pointer sits at the halo width until onSizeChanged places it. The halo is a
        // translucent black ring, alpha 0x50 of 255, whose stroke width equals the halo width.
        m_pointerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_pointerHaloPaint.setColor(Color.BLACK);
        m_pointerHaloPaint.setAlpha(0x50);
        m_pointerHaloPaint.setStyle(Paint.Style.STROKE);
        m_pointerHaloPaint.setStrokeWidth(m_pointerHaloWidth);

        m_pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_pointerPaint.setColor(Color.HSVToColor(m_alpha, m_color));

        m_onColorChangedListener = null;
    }

    public void setOnColorChangedListener(OnColorChangedListener order) {
        m_onColorChangedListener = order;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Worked example with radius 10 and preferred length 200, so length is 220. AT_MOST 150
        // gives a bar of 130, EXACTLY 300 gives 280, and UNSPECIFIED gives 200.
        float length = m_pointerRadius * 2 + m_preferredBarLength;
        int spec = m_orientationHorizontal ? widthMeasureSpec : heightMeasureSpec;
        int lengthSize = MeasureSpec.getSize(spec);

        switch (MeasureSpec.getMode(spec)){
            case MeasureSpec.AT_MOST:
                m_barLength = Math.min(length,lengthSize) - m_pointerRadius * 2;
                break;
            case MeasureSpec.EXACTLY:
                m_barLength = lengthSize - m_pointerRadius * 2;
                break;
            default:
                m_barLength = length - m_pointerRadius * 2;
        }
        // The cross size is the pointer diameter, so the bar thickness never changes the measured
        // size.
        if (m_orientationHorizontal) {
            setMeasuredDimension(Math.round(m_barLength + m_pointerRadius*2), Math.round(m_pointerRadius*2));
        } else {
            setMeasuredDimension(Math.round(m_pointerRadius*2), Math.round(m_barLength + 2*m_pointerRadius));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The bar length is recomputed from the size actually granted, leaving one pointer radius
        // at each end. The rectangle is centred on the pointer's track, and integer division
        // halves the thickness, so a thickness of 5 yields a rectangle 4 px thick.
        if (m_orientationHorizontal) {
            m_barLength = w - m_pointerRadius * 2;
            mBarRect.set(
                m_pointerRadius,
                m_pointerRadius - m_barThickness / 2,
                m_pointerRadius + m_barLength,
                m_pointerRadius + m_barThickness / 2
                );
        } else {
            m_barLength = h - m_pointerRadius * 2;
            mBarRect.set(
                    m_pointerRadius - m_barThickness / 2,
                    m_pointerRadius,
                    m_pointerRadius + m_barThickness / 2,
                    m_barLength + m_pointerRadius
            );
        }

        // Order matters: the shader and both factors need the new bar length, and the pointer
        // placement in ValueBar reads the value-to-position factor.
        updateShader();
        updatePosToValFactor();
        updateValToPosFactor();
        updatePointerPosition();
    }

    @Override
    protected void onDraw(Canvas c) {
//      Bar
        c.drawRect(mBarRect, mBarPaint);

//      Pointer
        float x = 0, y = 0;
        if (m_orientationHorizontal) {
            x = m_pointerPosition;
            y = m_pointerRadius;
        } else {
            x = m_pointerRadius;
            y = m_pointerPosition;
        }

        // Worked example with radius 12 and halo 4. The ring is stroked at radius 10, so it spans
        // 8 to 12, and the filled pointer of radius 8 sits just inside it.
        c.drawCircle(x, y, m_pointerRadius - m_pointerHaloWidth / 2, m_pointerHaloPaint);
        c.drawCircle(x, y, m_pointerRadius - m_pointerHaloWidth,     m_pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Stops parent views such as scroll containers from taking over the gesture while the
        // pointer is dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch(e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                RSLog.v(TAG, "Clicked POINTER");
                m_IsPointerMoving = true;
                updatePointerPosition(e.getX(), e.getY());
                updatePointerColor();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (m_IsPointerMoving) {
                    updatePointerPosition(e.getX(), e.getY());
                    updatePointerColor();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                m_IsPointerMoving = false;
                updatePointerPosition(e.getX(), e.getY());
                updatePointerColor();
                invalidate();
                break;
        }

        // Runs after every touch event, whatever its action, even when a move was ignored. The
        // listener receives m_color itself, not a copy.
        if (m_onColorChangedListener != null) {
            m_onColorChangedListener.setColor(m_alpha, m_color);
        }

        return true;
    }

    public int getColor() {
        return Color.HSVToColor(m_alpha, m_color);
    }

    /**
     * Returns the live array, so writing into it changes this view's color without a redraw.
     */
    public float[] getColorHSV() {
        return m_color;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();

        bundle.putParcelable(STATE_PARENT_STATE, super.onSaveInstanceState());
        // Only an 8-bit-per-channel color is kept, so the HSV floats may come back slightly
        // different after restore.
        bundle.putInt(STATE_NEW_COLOR, Color.HSVToColor(m_alpha, m_color));
        bundle.putBoolean(STATE_ORIENTATION, m_orientationHorizontal);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable oldParcelable) {

        // A state that is not a Bundle goes to the superclass unchanged. The parent state is
        // unwrapped only when its key is present.
        if (oldParcelable instanceof Bundle) {
            final Bundle bundle = (Bundle) oldParcelable;
            if (bundle.containsKey(STATE_ORIENTATION)) {
                // Orientation is restored before the color because the subclass's updateColor
                // places the pointer along the restored axis.
                m_orientationHorizontal = bundle.getBoolean(STATE_ORIENTATION);
            }
            if (bundle.containsKey(STATE_NEW_COLOR)) {
                int c = bundle.getInt(STATE_NEW_COLOR);
                float[] hsv = new float[3];
                Color.colorToHSV(c, hsv);
                updateColor(Color.alpha(c), hsv);
            }
            if (bundle.containsKey(STATE_PARENT_STATE)) {
                oldParcelable = bundle.getParcelable(STATE_PARENT_STATE);
            }
        }
        super.onRestoreInstanceState(oldParcelable);
    }

    /**
     * When x is below min the result is min, otherwise anything above max becomes max. For
     * example, clampf(250, 10, 210) is 210.
     */
    protected static int clamp(int x, int min, int max) {
        return x < min ? min : (x> max ? max : x);
    }

    protected static float clampf(float x, float min, float max) {
        return x < min ? min : (x > max ? max : x);
    }

    /**
     * Subclass hooks. onSizeChanged calls updateShader, both factor updates and
     * updatePointerPosition() in that order, and touches call the two-argument position update
     * followed by updatePointerColor.
     */
    abstract protected void updatePointerPosition();
    abstract protected void updatePointerPosition(float x, float y);
    abstract protected void updatePointerColor();
    abstract protected void updateShader();
    abstract protected void updatePosToValFactor();
    abstract protected void updateValToPosFactor();

    /**
     * hsv needs at least three entries. The log line prints the color from before this update.
     */
    public void updateColor(int alpha, float[] hsv) {
        RSLog.d(TAG, "updateColor");
        RSLog.d(TAG, "color = [ " + String.format("#%08X", Color.HSVToColor(m_alpha, m_color)) + " ] \n");

        // Values are copied into m_color, so later writes to the caller's array do not reach this
        // view. Equal input changes nothing, and this base version never redraws.
        if (alpha != m_alpha || hsv[0] != m_color[0] || hsv[1] != m_color[1] || hsv[2] != m_color[2]) {
            m_color[0] = hsv[0];
            m_color[1] = hsv[1];
            m_color[2] = hsv[2];
            m_alpha    = alpha;

        }
    }

    static {
        // TAG here resolves to Bar_Base.TAG, so subclasses need their own entry for their own TAG.
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }
}
