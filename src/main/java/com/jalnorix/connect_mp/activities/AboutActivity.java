/*
 * Shows the about screen from its layout; onSkipButtonClick closes the screen by finishing the
 * activity.
 */
package com.jalnorix.connect_mp.activities;

import android.os.Bundle;
import android.view.View;

import com.jalnorix.connect_mp.R;

public class AboutActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    public void onSkipButtonClick(View view) {
        finish();
    }
}
