package com.jalnorix.connect_mp.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Linear layout manager that tells its listener when a scroll reaches the last item.
 */
public class FullToRefreshLinerLayoutManager extends LinearLayoutManager {

    public interface MyScrollListener {
        void onLoadMore();
    }

    private MyScrollListener scrollListener;

    public FullToRefreshLinerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollListener(MyScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        notifyAtLastItem(this, scrolled, scrollListener);
        return scrolled;
    }

    /**
     * Calls onLoadMore when a forward scroll leaves the last item of the manager visible.
     */
    static void notifyAtLastItem(LinearLayoutManager manager, int scrolled, MyScrollListener listener) {
        if (listener != null && scrolled > 0 && manager.getItemCount() > 0
                && manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
            listener.onLoadMore();
        }
    }
}
