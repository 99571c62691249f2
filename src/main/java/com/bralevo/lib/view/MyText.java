/*
 * TextView that, once init has run, draws its text itself at a moving x position instead of using
 * the normal TextView drawing. init takes a snapshot of the text, its measured width and the width
 * to scroll over. While scrolling, onDraw moves the text left by STEP per frame and invalidates to
 * schedule the next frame.
 */
package com.bralevo.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One line of text that scrolls from right to left, over and over: set the text, then init and
 * startScroll.
 */
public class MyText extends TextView {
    /** Pixels moved per frame. */
    private static final float STEP = 1.5f;

    private boolean initialized;
    private boolean scrolling;
    private String text = "";
    private float textLength;
    private float viewWidth;
    /** How far the text has moved since it entered at the right edge. */
    private float step;

    public MyText(Context context) {
        super(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures the current text; the window manager gives the width to scroll over while the
     * view is not laid out yet.
     */
    @SuppressWarnings("deprecation")
    public void init(WindowManager windowManager) {
        // Text set after init is not drawn until init runs again.
        text = getText().toString();
        textLength = getPaint().measureText(text);
        viewWidth = getWidth();
        if (viewWidth == 0) {
            viewWidth = windowManager.getDefaultDisplay().getWidth();
        }
        step = 0;
        initialized = true;
    }

    public void startScroll() {
        scrolling = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!initialized) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // A step of 0 puts the start of the text at the right edge, and larger steps move it left;
        // the step is advanced only after drawing.
        canvas.drawText(text, viewWidth - step, getBaseline(), paint);
        if (!scrolling) {
            return;
        }
        step += STEP;
        // Once the text has left at the left edge it enters again at the right edge.
        if (step > viewWidth + textLength) {
            // The reset happens once x = viewWidth - step falls below -textLength; for example,
            // with a width of 1080 and text of 300 px it restarts after about 920 frames.
            step = 0;
        }
        // Invalidating from onDraw makes the scroll speed depend on the frame rate.
        invalidate();
    }
}
