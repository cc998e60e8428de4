/*
 * Draws a note mark, a filled circle at the bottom left with a stem rising from its right edge, in
 * the colour noteColor returns, which subclasses override. Whenever the view becomes shown it
 * starts an endless two-second upward slide, and it clears the slide on any other visibility.
 */
package com.dorrobex.scrollview.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * A music note beside the disc: a plain round mark that floats up while it is shown.
 */
public class Music extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Music(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(noteColor());
    }

    /**
     * This is called from the constructor, before any subclass fields are set, so an override must
     * return a constant.
     */
    protected int noteColor() {
        return 0xffffd54f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is a quarter of the smaller side. For a 40×80 view, r = 10: the circle is centred at
        // (10, 70), and the stem spans x 16.7 to 20 and y 5 to 70.
        float r = Math.min(getWidth(), getHeight()) / 4f;
        canvas.drawCircle(r, getHeight() - r, r, paint);
        canvas.drawRect(2 * r - r / 3, r / 2, 2 * r, getHeight() - r, paint);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && isShown()) {
            // Slides from the view's own place up by half the parent's height, then restarts from
            // the beginning.
            Animation rise = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -0.5f);
            rise.setDuration(2000);
            rise.setRepeatCount(Animation.INFINITE);
            startAnimation(rise);
        } else {
            clearAnimation();
        }
    }
}
