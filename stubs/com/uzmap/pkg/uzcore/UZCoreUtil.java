/*
 * Stand-in for the engine's helper functions that the modules call: colours, dp and MD5.
 */
package com.uzmap.pkg.uzcore;

import android.content.res.Resources;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UZCoreUtil {

    /** #rgb, #rrggbb or #aarrggbb; the first two are opaque. */
    public static int parseColor(String color) {
        String hex = color.substring(1);
        if (hex.length() == 3) {
            hex = hex.replaceAll("(.)", "$1$1");
        }
        long value = Long.parseLong(hex, 16);
        return (int) (hex.length() == 6 ? value | 0xff000000L : value);
    }

    public static int dipToPix(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
