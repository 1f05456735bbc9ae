/*
 * Custom view that animates a white ring outline. start() runs a 1.5-second animator from 0 to 360
 * degrees; each frame stores the angle in sweep and invalidates, and onDraw paints an arc of that
 * sweep starting at the top. When the animator ends, the caller's listener is called once.
 */
package com.fast.charge.pro.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import util.DimenUtil;

/** Draws its circle once round as a growing arc, then tells the listener it has finished. */
public class CleanCircleView extends View {

    public interface OnFinishListener {
        void onFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Degrees of arc to draw, written only by the animator; 0 until start() runs.
     */
    private float sweep;

    public CleanCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width in pixels from 6dp; onDraw also uses it as the inset.
        paint.setStrokeWidth(DimenUtil.dpToPx(6));
        paint.setColor(Color.WHITE);
    }

    public void start(final OnFinishListener listener) {
        // Each call makes a new animator, so calling again while one runs leaves both writing
        // sweep and both calling their listeners.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 360).setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFinish();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke straddles the oval's edge, so insetting by the full width keeps it inside the
        // bounds: a 300px view at density 2 has a 12px stroke and draws on the oval from 12 to
        // 288.
        float inset = paint.getStrokeWidth();
        // -90 starts the arc at twelve o'clock, a positive sweep runs clockwise, and false draws
        // no lines to the centre.
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, sweep, false, paint);
    }
}
