/*
 * Reports to a listener when a forward vertical scroll leaves the last item of a grid in view. It
 * reuses the linear manager's static end test, which accepts this grid because GridLayoutManager
 * extends LinearLayoutManager, so both managers decide alike. Without a listener set, scrolling
 * works as in a plain grid.
 */
package com.jalnorix.connect_mp.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Grid layout manager that tells its listener when a scroll reaches the last item.
 */
public class FullToRefreshGridLayoutManager extends GridLayoutManager {

    private FullToRefreshLinerLayoutManager.MyScrollListener scrollListener;

    public FullToRefreshGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setScrollListener(FullToRefreshLinerLayoutManager.MyScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        // Passes the distance actually scrolled, not dy, so a scroll that is already stopped at
        // the end (0 scrolled) calls nothing.
        FullToRefreshLinerLayoutManager.notifyAtLastItem(this, scrolled, scrollListener);
        return scrolled;
    }
}
