/*
 * A Runnable posted to the view's own queue every 30ms raises the fill level and redraws.
 * Attaching to a window starts the loop, and detaching or stop() ends it. onDraw paints a gray
 * track and then a white bar proportional to the level.
 */
package com.elvadex.base.ui.progressdialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elvadex.base.R;

/**
 * Loading bar that fills from left to right over and over while it is on screen; stop() ends it.
 */
public class CustomClipLoading extends View {
    private static final int MAX_LEVEL = 100;
    private static final long STEP_MS = 30;

    private int level = 0;
    private boolean running = false;
    private Paint trackPaint;
    private Paint barPaint;

    private Runnable step = new Runnable() {
        @Override
        public void run() {
            // Steps by 2 modulo 101. From 100, (100+2) % 101 gives 1, so the next sweep climbs
            // through the odd values 1..99, and 101 % 101 wraps back to 0. Each sweep takes about
            // 50 steps, roughly 1.5s.
            level = (level + 2) % (MAX_LEVEL + 1);
            invalidate();
            // Clearing running stops the loop, since the runnable then stops reposting itself.
            if (running) {
                postDelayed(this, STEP_MS);
            }
        }
    };

    public CustomClipLoading(Context context) {
        this(context, null);
    }

    public CustomClipLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(getResources().getColor(R.color.gray_font));
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        // Removing any pending step first keeps a second attach from running two loops at double
        // speed.
        removeCallbacks(step);
        post(step);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * Stops the animation; the bar keeps its current fill.
     */
    public void stop() {
        running = false;
        removeCallbacks(step);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // The bar width is width × level / 100. For example, a 300px view at level 40 draws a
        // 120px bar.
        canvas.drawRect(0, 0, getWidth() * level / (float) MAX_LEVEL, getHeight(), barPaint);
    }
}
