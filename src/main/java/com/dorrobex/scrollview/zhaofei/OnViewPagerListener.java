package com.dorrobex.scrollview.zhaofei;

import android.view.View;

/**
 * What the pager tells the module about its pages.
 */
public interface OnViewPagerListener {

    /** The first page has been laid out. */
    void onInitComplete(View itemView);

    /** A page left the screen; isNext is true for a forward scroll. */
    void onPageRelease(boolean isNext, int position, View itemView);

    /** A scroll settled on a page; isBottom is true for the last one. */
    void onPageSelected(int position, boolean isBottom, View itemView);
}
