/*
 * Base for fragments that show a FixedRecyclerView inside a SwipeRefreshLayout. A subclass passes
 * its inflated view to initViews, which finds both widgets, installs a layout manager, and wires
 * pull-to-refresh. The layout manager's load-more callback reaches the subclass's onLoadMore.
 * Pull-to-refresh reaches the subclass's onRefresh only when the network check passes; otherwise
 * the spinner is stopped at once. The isLoading flag is shared state that this class neither sets
 * nor reads.
 */
package com.jalnorix.connect_mp.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.utils.Utils;
import com.jalnorix.connect_mp.views.FixedRecyclerView;
import com.jalnorix.connect_mp.views.FullToRefreshGridLayoutManager;
import com.jalnorix.connect_mp.views.FullToRefreshLinerLayoutManager;

public abstract class SwipedRecyclerViewFragment extends AbstractFragment {

    /**
     * Both widget fields stay null until initViews finds them in the view it is given.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected FixedRecyclerView recyclerView;
    /**
     * Tablets whose subclass returns true from isLoadMoreEnabled() get a two-column grid. Everything
     * else gets a vertical list. Both managers forward their load-more callback to onLoadMore().
     * Requires recyclerView to be set first.
     */
    private void setupLayoutManager() {
        boolean isTab = Utils.isTablet();
        if(isTab && isLoadMoreEnabled()){
            FullToRefreshGridLayoutManager manager = new FullToRefreshGridLayoutManager(MyApplication.getContext(), 2, GridLayoutManager.VERTICAL, false);
            manager.setScrollListener(new FullToRefreshLinerLayoutManager.MyScrollListener() {

                @Override
                public void onLoadMore() {
                    SwipedRecyclerViewFragment.this.onLoadMore();
                }
            });

            recyclerView.setLayoutManager(manager);

        }else {
            FullToRefreshLinerLayoutManager manager = new FullToRefreshLinerLayoutManager(MyApplication.getContext(), GridLayoutManager.VERTICAL, false);
            manager.setScrollListener(new FullToRefreshLinerLayoutManager.MyScrollListener() {

                @Override
                public void onLoadMore() {
                    SwipedRecyclerViewFragment.this.onLoadMore();
                }
            });

            recyclerView.setLayoutManager(manager);
        }

    }

    protected boolean isLoading = false;

    /**
     * @return true to use a two-column grid on tablets, else a list is used
     */
    protected abstract boolean isLoadMoreEnabled();

    /**
     * Called from the pull-to-refresh listener, and only after the network check has passed.
     */
    protected abstract void onRefresh();

    /**
     * Invoked by whichever layout manager setupLayoutManager installed, when its scroll listener
     * signals load-more.
     */
    protected abstract void onLoadMore();

    /**
     * Each missing piece ends the method early and leaves the later steps undone. For example, a
     * layout with recycler_view but no swipeContainer gets neither a layout manager nor a refresh
     * listener.
     */
    protected void initViews(View view) {
        if (view == null) {
            return;
        }

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        if (swipeRefreshLayout == null) {
            return;
        }

        recyclerView = (FixedRecyclerView) view.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            return;
        }

        // Must stay after the recyclerView null check, because setupLayoutManager dereferences
        // recyclerView without checking it.
        setupLayoutManager();

        // configure swipe refresh layout
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // When offline, the spinner started by the swipe gesture is cleared here, because
                // the subclass's onRefresh is never called and so cannot clear it.
                if (!Utils.isNetworkConnected(MyApplication.getContext())) {
                    if(MyApplication.getContext() != null){
                        Utils.showNetworkUnavailable();
                    }

                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }

                SwipedRecyclerViewFragment.this.onRefresh();
            }
        });

        // The colours cycle through the refresh spinner while it is shown.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }
}
