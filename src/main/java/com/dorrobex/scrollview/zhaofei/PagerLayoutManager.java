/*
 * A linear layout manager whose PagerSnapHelper, attached together with a child-detach listener
 * when the RecyclerView attaches, snaps to single pages. The snap view feeds every page callback.
 * onLayoutCompleted reports the first snapped page once, onScrollStateChanged reports the page a
 * scroll settles on, and each scroll records its signed delta so a detached page can be reported
 * with its direction.
 */
package com.dorrobex.scrollview.zhaofei;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays pages out one after another and snaps to one page at a time, telling its listener when the
 * first page is ready, when a scroll settles on a page and when a page leaves.
 */
public class PagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    /**
     * This is set only when a listener exists, so layouts that happen before
     * setOnViewPagerListener do not use up the one-time callback.
     */
    private boolean initComplete;
    /** The direction of the latest scroll: positive moves forward. */
    private int drift;

    public PagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Snapping and detach reporting both depend on this attach, so nothing is reported before
        // the layout manager is attached.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        View page = snapHelper.findSnapView(this);
        if (!initComplete && page != null && listener != null) {
            initComplete = true;
            listener.onInitComplete(page);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        View page = snapHelper.findSnapView(this);
        if (state == RecyclerView.SCROLL_STATE_IDLE && page != null && listener != null) {
            // isBottom compares with the item count: with 5 items, position 4 gives true.
            int position = getPosition(page);
            listener.onPageSelected(position, position == getItemCount() - 1, page);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The latest signed delta: positive means toward later items. Only the sign is read.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (listener != null) {
            // A delta of 0 also counts as forward, so a detach before any scroll reports isNext
            // true.
            listener.onPageRelease(drift >= 0, getPosition(view), view);
        }
    }
}
