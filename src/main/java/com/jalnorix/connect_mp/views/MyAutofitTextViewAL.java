package com.jalnorix.connect_mp.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view of the app's layouts for names that may be long.
 */
public class MyAutofitTextViewAL extends AppCompatTextView {

    public MyAutofitTextViewAL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
