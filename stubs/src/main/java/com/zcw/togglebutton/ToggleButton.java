/*
 * Stand-in for com.zcw.togglebutton.ToggleButton (togglebutton-library), not the original:
 * only the members this app calls. A view drawn as a rounded switch that flips on click.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A click flips the state and tells the OnToggleChanged listener. setToggleOn/setToggleOff
 * only set the shown state and do not call the listener.
 */
public class ToggleButton extends View {

    private static final int COLOR_ON = 0xFF4EBA4E;
    private static final int COLOR_OFF_BORDER = 0xFFDADBDA;
    private static final int COLOR_OFF_BG = 0xFFFFFFFF;
    private static final int COLOR_SPOT = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn;
    private OnToggleChanged listener;

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setClickable(true);
        setOnClickListener(v -> toggle());
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    /** Flips the state and calls the listener, as a click does. */
    public void toggle() {
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (50 * density + 0.5f), widthMeasureSpec);
        int height = resolveSize((int) (30 * density + 0.5f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2f;
        float border = Math.max(1f, h / 15f);

        // Track: filled when on, a grey outline round a white body when off.
        rect.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(toggleOn ? COLOR_ON : COLOR_OFF_BORDER);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (!toggleOn) {
            rect.set(left + border, top + border, left + w - border, top + h - border);
            paint.setColor(COLOR_OFF_BG);
            canvas.drawRoundRect(rect, radius - border, radius - border, paint);
        }

        // Spot: at the right end when on, at the left end when off.
        float spotRadius = radius - border;
        float cx = toggleOn ? left + w - radius : left + radius;
        float cy = top + radius;
        paint.setColor(toggleOn ? COLOR_SPOT : COLOR_OFF_BORDER);
        canvas.drawCircle(cx, cy, spotRadius, paint);
        if (!toggleOn) {
            paint.setColor(COLOR_SPOT);
            canvas.drawCircle(cx, cy, spotRadius - border, paint);
        }
    }
}
