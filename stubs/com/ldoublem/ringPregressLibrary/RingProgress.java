/*
 * Stand-in for com.ldoublem.ringPregressLibrary.RingProgress (not on Maven Central): a view that
 * draws each Ring as a concentric arc, its sweep being its progress out of 100, grown over the
 * given time.
 */
package com.ldoublem.ringPregressLibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws only the coloured arcs, each growing with the animated fraction; the library can also show
 * each ring's name and value as text, which this stub never draws.
 */
public class RingProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Ring> rings = new ArrayList<>();
    private float fraction = 1f;

    public RingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setCorner(boolean corner) {
        paint.setStrokeCap(corner ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    public void setData(List<Ring> rings, int timeMs) {
        this.rings = new ArrayList<>(rings);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(timeMs);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (rings.isEmpty() || size <= 0) return;
        float stroke = size / (2f * rings.size() + 2f) / 2f;
        paint.setStrokeWidth(stroke);
        for (int i = 0; i < rings.size(); i++) {
            Ring ring = rings.get(i);
            float inset = stroke * (1 + 2.5f * i);
            RectF oval = new RectF(inset, inset, size - inset, size - inset);
            paint.setShader(new LinearGradient(0, 0, size, size, ring.colorStart, ring.colorEnd, Shader.TileMode.CLAMP));
            canvas.drawArc(oval, -90, 360f * ring.progress / 100f * fraction, false, paint);
        }
    }
}
