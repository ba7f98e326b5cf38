/*
 * Shows a web page in WebviewFragment. setupContentView reads the URL from the web_url_id_key
 * extra and gives it to the fragment before adding it; a missing extra passes a null URL
 * unchecked. The toolbar hides the logo and shows an up arrow that finishes the activity.
 */
package com.jalnorix.connect_mp.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.fragments.AbstractFragment;
import com.jalnorix.connect_mp.fragments.WebviewFragment;

public class WebActivity extends AbstractFragmentActivity {
    @Override
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView logo = (TextView) toolbar.findViewById(R.id.title_logo_tv);
        ImageView logoIv = (ImageView) toolbar.findViewById(R.id.title_logo_iv);
        if (logoIv != null) {
            logoIv.setVisibility(View.GONE);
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

        String url = getIntent().getStringExtra("web_url_id_key");
        WebviewFragment fragment = new WebviewFragment();
        fragment.setUrl(url);
        addFragment(fragment);
    }
}
