/*
 * Stand-in for the hybrid-app engine's page web view (the engine is a host program and is not
 * rebuilt here). Its parent, a RelativeLayout, stands for the page's window.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

public class UZWebView extends WebView {

    public UZWebView(Context context) {
        super(context);
    }
}
