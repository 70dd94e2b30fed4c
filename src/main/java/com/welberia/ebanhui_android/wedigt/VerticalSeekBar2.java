/*
 * Passes every size to the base SeekBar with width and height swapped, then rotates the canvas so
 * the horizontal drawing runs from bottom to top. The listener is kept in mListener instead of the
 * base class, and is called from setProgress and onTouchEvent.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的 SeekBar：底部为 0，顶部为 max。
 * It is drawn rotated by -90 degrees with width and height swapped, and turns touches into
 * progress itself. The listener is told as by a plain SeekBar: fromUser is true for touches.
 */
public class VerticalSeekBar2 extends SeekBar {
    private OnSeekBarChangeListener mListener;
    private boolean mFromUser;

    public VerticalSeekBar2(Context context) {
        super(context);
    }

    public VerticalSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // super measured with the specs swapped, so its measured width is the bar's length;
        // swapping back makes this view tall.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // After the -90 degree rotation the drawing would sit above the view; translating by
        // -height along the rotated x axis brings it back inside.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mListener = l;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Compared after the base class clamps to 0..max, so a value equal to the old one, or
        // clamped to it, fires no callback.
        int old = getProgress();
        super.setProgress(progress);
        // The thumb is placed for the swapped size; only the main thread may lay it out again.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        if (mListener != null && getProgress() != old) {
            mListener.onProgressChanged(this, getProgress(), mFromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The height check also keeps trackTouch from dividing by zero.
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        // Distance from the bottom edge, clamped to 0..height. With height 200 and max 100, a
        // touch at y 50 is 150 from the bottom and gives progress round(100 * 150 / 200) = 75.
        float fromBottom = Math.max(0, Math.min(getHeight(), getHeight() - event.getY()));
        // Set only around this call, so onProgressChanged reports fromUser true for touches and
        // false for setProgress from code.
        mFromUser = true;
        setProgress(Math.round(getMax() * fromBottom / getHeight()));
        mFromUser = false;
    }
}
