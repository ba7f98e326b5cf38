/*
 * Hosts T_and_CFragment, added in setupContentView, while createInitialFragment returns null. When
 * the user asks for the terms, the fragment's listener calls the base class's
 * showTermsAndConditions, which opens t_and_c.html in a full-screen dialog. The toolbar shows an
 * up arrow that finishes the activity and a logo that calls onMpConnectClick.
 */
package com.jalnorix.connect_mp.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.fragments.AbstractFragment;
import com.jalnorix.connect_mp.fragments.T_and_CFragment;

public class T_and_CActivity extends AbstractFragmentActivity {

    @Override
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView logo = (TextView) toolbar.findViewById(R.id.title_logo_tv);
        ImageView logoIv = (ImageView) toolbar.findViewById(R.id.title_logo_iv);
        if (logoIv != null) {
            logoIv.setVisibility(View.VISIBLE);
            logoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMpConnectClick(v);
                }
            });
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle("");
    }

    @Override
    protected AbstractFragment createInitialFragment() {
        return null;
    }

    @Override
    protected void setupContentView() {
        super.setupContentView();

        T_and_CFragment fragment = new T_and_CFragment();
        // The listener must be set before addFragment so it is in place when the fragment's views
        // respond; the anonymous class calls back into this activity.
        fragment.setTermsListener(new T_and_CFragment.TermsAndCondListener() {
            @Override
            public void onTermsClicked() {
                showTermsAndConditions();
            }
        });
        addFragment(fragment);
    }
}
