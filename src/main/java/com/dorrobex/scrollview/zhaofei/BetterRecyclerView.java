package com.dorrobex.scrollview.zhaofei;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The RecyclerView that holds the module's pages.
 */
public class BetterRecyclerView extends RecyclerView {

    /**
     * With only a Context constructor, it cannot be inflated from XML.
     */
    public BetterRecyclerView(Context context) {
        super(context);
    }
}
