/*
 * Adds no behaviour to AppCompatButton; its single constructor hands the context and attributes to
 * the parent.
 */
package com.jalnorix.connect_mp.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button of the app's layouts.
 */
public class MyButtonAL extends AppCompatButton {

    public MyButtonAL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
