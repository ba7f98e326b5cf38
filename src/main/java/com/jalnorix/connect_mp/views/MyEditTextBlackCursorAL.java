/*
 * Adds no behaviour to AppCompatEditText; its single constructor passes the context and attributes
 * on to the parent.
 */
package com.jalnorix.connect_mp.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Edit text of the app's layouts.
 */
public class MyEditTextBlackCursorAL extends AppCompatEditText {

    public MyEditTextBlackCursorAL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
