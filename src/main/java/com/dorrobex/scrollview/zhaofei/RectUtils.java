package com.dorrobex.scrollview.zhaofei;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * Reads where a call puts its view: the "rect" in dp, and the frame it is fixed on.
 */
public class RectUtils {

    /** The "fixedOn" of the last call read, and its "fixed" (true when absent). */
    public static String fixedOn;
    public static boolean fixed = true;

    /** The params of the call's "rect"; a missing "w" or "h" fills the window. */
    public static RelativeLayout.LayoutParams getRlpByContext(UZModuleContext moduleContext) {
        JSONObject rect = moduleContext.optJSONObject("rect");
        // A missing rect gives a view filling the window at 0, 0.
        if (rect == null) {
            rect = new JSONObject();
        }
        // Only w and h fall back to the window; x and y default to 0, and a given w of 0 gives
        // zero width.
        int w = rect.has("w") ? UZCoreUtil.dipToPix(rect.optInt("w")) : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = rect.has("h") ? UZCoreUtil.dipToPix(rect.optInt("h")) : ViewGroup.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = UZCoreUtil.dipToPix(rect.optInt("x"));
        params.topMargin = UZCoreUtil.dipToPix(rect.optInt("y"));
        // Static and overwritten by every call, so read them before the next one.
        fixedOn = moduleContext.optString("fixedOn");
        fixed = moduleContext.optBoolean("fixed", true);
        return params;
    }
}
