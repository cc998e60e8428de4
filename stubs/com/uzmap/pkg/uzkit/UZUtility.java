/*
 * Stand-in for the engine's utility class: the one member that the modules call.
 */
package com.uzmap.pkg.uzkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UZUtility {

    /** The decoded image of a local file, or null when there is none. */
    public static Bitmap getLocalImage(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
