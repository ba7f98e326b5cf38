/*
 * Hosts HomeFragment through the base class's createInitialFragment path. Right after the content
 * layout is set, it hides the toolbar container.
 */
package com.jalnorix.connect_mp.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.fragments.AbstractFragment;
import com.jalnorix.connect_mp.fragments.HomeFragment;

public class HomeActivity extends AbstractFragmentActivity {

    @Override
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView logo = (TextView) toolbar.findViewById(R.id.title_logo_tv);
        ImageView logoIv = (ImageView) toolbar.findViewById(R.id.title_logo_iv);
        // The logo image is made visible and opens onMpConnectClick. The null check allows a
        // toolbar layout without that image.
        if (logoIv != null) {
            logoIv.setVisibility(View.VISIBLE);
            logoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMpConnectClick(v);
                }
            });
        }
        // Navigation clicks finish the activity, although this screen, unlike the detail screens,
        // does not enable the up arrow.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle("");
    }

    @Override
    protected void setupContentView() {
        super.setupContentView();

        View toolBarContainer = findViewById(R.id.toolbar_container);
        // setupToolbar still configures the toolbar after this runs, but its container stays
        // hidden.
        toolBarContainer.setVisibility(View.GONE);
    }

    @Override
    protected AbstractFragment createInitialFragment() {
        return new HomeFragment();
    }
}
