/*
 * Stand-in for the engine's module base class: only the members that the modules call. The
 * window is the RelativeLayout that holds the page's UZWebView.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

public class UZModule {

    protected Context mContext;
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
        mContext = webView.getContext();
    }

    public Context context() {
        return mContext;
    }

    public Activity activity() {
        return (Activity) mContext;
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        ((ViewGroup) mWebView.getParent()).addView(view, params);
    }

    /** With fixed false the view goes inside the web view, so it scrolls with the page. */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        if (fixed) {
            insertViewToCurWindow(view, params);
        } else {
            mWebView.addView(view, new AbsoluteLayout.LayoutParams(params.width, params.height,
                    params.leftMargin, params.topMargin));
        }
    }

    public void removeViewFromCurWindow(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** cache:// is the app's cache folder, fs:// its files folder, widget:// a folder under it. */
    public String makeRealPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("cache://")) {
            return new File(mContext.getCacheDir(), path.substring(8)).getPath();
        }
        if (path.startsWith("fs://")) {
            return new File(mContext.getFilesDir(), path.substring(5)).getPath();
        }
        if (path.startsWith("widget://")) {
            return new File(new File(mContext.getFilesDir(), "widget"), path.substring(9)).getPath();
        }
        return path;
    }

    protected void onClean() {
    }
}
