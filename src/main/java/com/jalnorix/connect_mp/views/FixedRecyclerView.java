/*
 * Adds nothing to RecyclerView; its one constructor passes the inflated context and attributes
 * straight to the parent.
 */
package com.jalnorix.connect_mp.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the app's list layouts.
 */
public class FixedRecyclerView extends RecyclerView {

    public FixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
