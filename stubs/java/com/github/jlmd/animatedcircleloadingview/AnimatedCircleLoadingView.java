package com.github.jlmd.animatedcircleloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for AnimatedCircleLoadingView (com.github.jlmd:AnimatedCircleLoadingView), which no
 * reachable repository serves. It draws a progress arc with the percent in its middle and tells
 * its listener once the percent reaches 100.
 */
public class AnimatedCircleLoadingView extends View {

    public interface AnimationListener {
        void onAnimationEnd(boolean success);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private AnimationListener listener;
    private boolean started;
    private boolean finished;
    private int percent;

    public AnimatedCircleLoadingView(Context context) {
        this(context, null);
    }

    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void startDeterminate() {
        started = true;
        finished = false;
        percent = 0;
        invalidate();
    }

    public void setPercent(int percent) {
        this.percent = Math.min(100, Math.max(0, percent));
        invalidate();
        // In this stub the listener hears success at once, inside the setPercent call that reaches
        // 100. The library first plays its finishing animation and only then calls onAnimationEnd.
        if (this.percent == 100 && !finished) {
            finished = true;
            if (listener != null) {
                listener.onAnimationEnd(true);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, trackPaint);
        canvas.drawArc(oval, -90, 360f * percent / 100, false, arcPaint);
        float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(percent + "%", oval.centerX(), baseline, textPaint);
    }
}
