/*
 * Shows the constituencies given through setConstituencies in a recycler view, with a search field
 * hinted for constituency names that filters the list on each edit. The search field is found in
 * onCreateView and the adapter is attached in onViewCreated, so the list must be set before the
 * view is created. Pull-to-refresh only stops its spinner, and load-more is off.
 */
package com.jalnorix.connect_mp.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.APIResponse.ConstituencyList;
import com.jalnorix.connect_mp.adapters.ByConstituencyListAdapter;
import com.jalnorix.connect_mp.views.MyEditTextBlackCursorAL;

import java.util.List;

public class HomeTab2Fragment extends SwipedRecyclerViewFragment
{
    private View rootView;
    private ImageView clearSearchButton;
    private ByConstituencyListAdapter adapter;
    private MyEditTextBlackCursorAL searchEditText;

    /**
     * Held by reference and read only in setupAdapter; a later change reaches the adapter only
     * when setupAdapter runs again.
     */
    private List<ConstituencyList> constituencies;

    /**
     * The adapter and the text watcher are created once for each new view, whose list has no
     * adapter yet. Later calls just pass in the current list, so the watcher is never added twice.
     */
    private void setupAdapter()
    {
        if (adapter == null || recyclerView.getAdapter() == null)
        {
            adapter = new ByConstituencyListAdapter(constituencies);
            recyclerView.setAdapter(adapter);

            searchEditText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count)
                {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    // The filter gets the full text after every edit. For example, typing "pu" and
                    // then deleting a letter filters by "p".
                    if (adapter != null)
                        adapter.getFilter().filter(editable.toString());
                }
            });
        }
        else
        {
            adapter.setItems(constituencies);
        }
    }

    /**
     * Must run before setupAdapter, whose watcher is added to the field found here.
     */
    private void setupSearch()
    {
        searchEditText = (MyEditTextBlackCursorAL) getRootView().findViewById(R.id.name_et);
        searchEditText.setHint(R.string.constituency_name_lbl);

        clearSearchButton = (ImageView) getRootView().findViewById(R.id.make_empty_search_iv);
        if (clearSearchButton != null)
        {
            clearSearchButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clearing the text fires the watcher, which filters again with an empty
                    // query.
                    searchEditText.setText("");
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // This reuses the by-name tab's layout, so the same view ids are looked up.
        rootView = inflater.inflate(R.layout.home_tab1_layout, container, false);

        initViews(rootView);

        setupSearch();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupAdapter();
    }

    public void setConstituencies(List<ConstituencyList> constituencies)
    {
        this.constituencies = constituencies;
    }

    @Override
    View getRootView()
    {
        return rootView;
    }

    @Override
    protected boolean isLoadMoreEnabled()
    {
        return false;
    }

    /**
     * Nothing is reloaded; the spinner is stopped as soon as a refresh starts.
     */
    @Override
    protected void onRefresh()
    {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onLoadMore()
    {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }
}
