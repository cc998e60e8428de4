package com.example.modulealibcv5;

import java.util.List;

/**
 * Decides whether a navigation is one that the page wants to handle itself.
 */
public class BcUrl2App {

    /** The URL when it contains one of the intercept entries, else an empty string. */
    public static String isGoApp(String url, List<String> intercepts) {
        // The first matching entry wins. A null URL or an empty list always gives the empty
        // string.
        for (String intercept : intercepts) {
            if (url != null && url.contains(intercept)) {
                return url;
            }
        }
        return "";
    }
}
