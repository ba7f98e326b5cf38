/*
 * Adds no behaviour to AppCompatTextView; its single constructor hands the context and attributes
 * to the parent.
 */
package com.jalnorix.connect_mp.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view of the app's layouts.
 */
public class MyTextViewAL extends AppCompatTextView {

    public MyTextViewAL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
