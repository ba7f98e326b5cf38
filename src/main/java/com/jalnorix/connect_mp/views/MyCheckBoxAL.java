/*
 * Adds no behaviour to AppCompatCheckBox; its single constructor hands the context and attributes
 * to the parent.
 */
package com.jalnorix.connect_mp.views;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * Check box of the app's layouts.
 */
public class MyCheckBoxAL extends AppCompatCheckBox {

    public MyCheckBoxAL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
