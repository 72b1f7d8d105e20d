// Stand-in for the RangeSeekBar library (com.jaygoo.widget), which no registry serves: a small
// single-thumb slider over a float range (layout attributes rsb_min and rsb_max, or setRange). A
// drag reports onStartTrackingTouch, onRangeChanged(view, value, value, true) and
// onStopTrackingTouch; setProgress reports onRangeChanged(..., false). A disabled slider takes no
// touch. Only the members that the app calls.
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    float min = 0, max = 100, value = 0;
    int progressHeight = 10;
    boolean vertical;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        int minAttr = res.getIdentifier("rsb_min", "attr", context.getPackageName());
        int maxAttr = res.getIdentifier("rsb_max", "attr", context.getPackageName());
        boolean ordered = minAttr < maxAttr;
        TypedArray a = context.obtainStyledAttributes(attrs, ordered ? new int[]{minAttr, maxAttr} : new int[]{maxAttr, minAttr});
        min = a.getFloat(ordered ? 0 : 1, min);
        max = a.getFloat(ordered ? 1 : 0, max);
        a.recycle();
        value = min;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setProgress(float value) {
        change(value, false);
    }

    public void setProgressHeight(int progressHeight) {
        this.progressHeight = progressHeight;
        invalidate();
    }

    private void change(float newValue, boolean isFromUser) {
        value = Math.max(min, Math.min(max, newValue));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, value, isFromUser);
        }
    }

    /** Where the value stands along the track, from 0 to 1. */
    private float part() {
        return max == min ? 0 : (value - min) / (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float part = vertical
                ? 1 - (event.getY() - getPaddingTop()) / (getHeight() - getPaddingTop() - getPaddingBottom())
                : (event.getX() - getPaddingLeft()) / (getWidth() - getPaddingLeft() - getPaddingRight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // isLeft is always true here because this slider has only one thumb, whereas the
                // library in range mode passes false when the right thumb is dragged.
                if (listener != null) listener.onStartTrackingTouch(this, true);
                change(min + part * (max - min), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                change(min + part * (max - min), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                change(min + part * (max - min), true);
                if (listener != null) listener.onStopTrackingTouch(this, true);
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), top = getPaddingTop();
        float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
        float half = progressHeight / 2f, thumb = Math.min(progressHeight, vertical ? right - left : bottom - top) / 2f + half;
        float cx = vertical ? (left + right) / 2 : left + thumb + part() * (right - left - 2 * thumb);
        float cy = vertical ? bottom - thumb - part() * (bottom - top - 2 * thumb) : (top + bottom) / 2;
        paint.setColor(Color.LTGRAY);
        if (vertical) canvas.drawRect(cx - half, top, cx + half, bottom, paint);
        else canvas.drawRect(left, cy - half, right, cy + half, paint);
        paint.setColor(isEnabled() ? Color.rgb(236, 45, 151) : Color.GRAY);
        if (vertical) canvas.drawRect(cx - half, cy, cx + half, bottom, paint);
        else canvas.drawRect(left, cy - half, cx, cy + half, paint);
        paint.setColor(isEnabled() ? Color.WHITE : Color.DKGRAY);
        canvas.drawCircle(cx, cy, thumb, paint);
    }
}
