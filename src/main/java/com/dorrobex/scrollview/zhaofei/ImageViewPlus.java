/*
 * Clips the image to the largest circle centred in the view and strokes a 2 dp ring just inside
 * that circle's edge. A tap reaches whichever OnSpeakListener was set last. The XML constructor
 * passes no colour, so its ring uses colour 0.
 */
package com.dorrobex.scrollview.zhaofei;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * A round image with a ring of lineColor around it, which tells its listener when it is tapped.
 */
public class ImageViewPlus extends ImageView {

    public interface OnSpeakListener {
        void onSpeakListener();
    }

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private OnSpeakListener onSpeakListener;

    public ImageViewPlus(Context context, String lineColor) {
        super(context);
        init(lineColor);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    private void init(String lineColor) {
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(UZCoreUtil.dipToPix(2));
        // A null or empty string gives 0, which is fully transparent in ARGB, so no ring is
        // visible.
        ring.setColor(TextUtils.isEmpty(lineColor) ? 0 : UZCoreUtil.parseColor(lineColor));
        // The listener is read at click time, so setOnSpeakListener works before or after
        // construction; a null listener ignores taps.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSpeakListener != null) {
                    onSpeakListener.onSpeakListener();
                }
            }
        });
    }

    public void setOnSpeakListener(OnSpeakListener onSpeakListener) {
        this.onSpeakListener = onSpeakListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
        // Drawing the ring at radius minus half the stroke keeps the whole stroke inside the
        // circle. For a 100×60 view the circle radius is 30, and the ring is centred 1 dp inside
        // it.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - ring.getStrokeWidth() / 2, ring);
    }
}
