package com.dorrobex.scrollview.music;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * One line of text that scrolls by itself, without needing focus.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView runs a marquee only while focused, so this keeps the line moving.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
