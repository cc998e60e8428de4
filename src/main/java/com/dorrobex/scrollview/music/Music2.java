package com.dorrobex.scrollview.music;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The second music note beside the disc, in its own colour.
 */
public class Music2 extends Music {

    public Music2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int noteColor() {
        // Called from Music's constructor, so it must stay a constant.
        return 0xff4fc3f7;
    }
}
