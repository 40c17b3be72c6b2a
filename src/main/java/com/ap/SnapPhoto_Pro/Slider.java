package com.ap.SnapPhoto_Pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider: a track, the knob at the current position and the label with the current
 * value. Touching or dragging along the track moves the position to the matching whole value
 * between min and max.
 */
public class Slider extends View {

    public interface OnPositionChangedListener {
        void onPositionChanged(Slider view, int oldPosition, int newPosition);

        void onPositionChangeCompleted();
    }

    private int mMin = 0;
    private int mMax = 100;
    private int mPosition = 0;
    private Drawable mKnob;
    private String mLabel = "";
    private OnPositionChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(16);
    }

    public void setMin(int min) {
        mMin = min;
        invalidate();
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    /**
     * Moves the knob without calling the listener.
     */
    public void setPosition(int position) {
        mPosition = position;
        invalidate();
    }

    public void setKnob(Drawable knob) {
        mKnob = knob;
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        mListener = listener;
    }

    // The track leaves half a knob at each end, so the knob stays whole at min and max.
    private int trackLeft() {
        return mKnob == null ? 10 : mKnob.getIntrinsicWidth() / 2;
    }

    private int trackWidth() {
        return getWidth() - 2 * trackLeft();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int y = getHeight() * 2 / 3;
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(4);
        canvas.drawLine(trackLeft(), y, trackLeft() + trackWidth(), y, mPaint);
        if (mKnob != null) {
            int x = trackLeft();
            if (mMax > mMin) {
                x += trackWidth() * (mPosition - mMin) / (mMax - mMin);
            }
            int halfW = mKnob.getIntrinsicWidth() / 2;
            int halfH = mKnob.getIntrinsicHeight() / 2;
            mKnob.setBounds(x - halfW, y - halfH, x + halfW, y + halfH);
            mKnob.draw(canvas);
        }
        mPaint.setColor(Color.WHITE);
        canvas.drawText(mLabel + ": " + mPosition, trackLeft(), mPaint.getTextSize(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float fraction = trackWidth() > 0 ? (event.getX() - trackLeft()) / trackWidth() : 0;
        int position = mMin + Math.round(fraction * (mMax - mMin));
        position = Math.max(mMin, Math.min(mMax, position));
        if (position != mPosition) {
            int oldPosition = mPosition;
            mPosition = position;
            invalidate();
            if (mListener != null) {
                mListener.onPositionChanged(this, oldPosition, position);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onPositionChangeCompleted();
        }
        return true;
    }
}
