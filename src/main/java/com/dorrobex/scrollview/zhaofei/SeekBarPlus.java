package com.dorrobex.scrollview.zhaofei;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that only shows its progress: touches do not move it.
 */
public class SeekBarPlus extends SeekBar {

    public SeekBarPlus(Context context) {
        super(context);
    }

    /**
     * Not calling super keeps taps and drags from ever moving the progress; returning false also
     * leaves the event unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
