/*
 * Draws the image, then strokes a 1 dp rectangle over its edge in lineColor; a null or empty
 * colour gives 0, which is invisible.
 */
package com.dorrobex.scrollview.zhaofei;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * An image with a border of lineColor.
 */
public class LineImageView extends ImageView {

    private final Paint border = new Paint();

    public LineImageView(Context context, String lineColor) {
        super(context);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(UZCoreUtil.dipToPix(1));
        border.setColor(TextUtils.isEmpty(lineColor) ? 0 : UZCoreUtil.parseColor(lineColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole line inside the view, where a stroke
        // centred on the edge would lose its outer half.
        float half = border.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, border);
    }
}
