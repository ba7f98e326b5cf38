/*
 * Shows one constituency's MP details. setupContentView takes the ConstituencyList sent as the
 * constituency_obj Messenger extra and adds an MPDetailsFragment for it. createInitialFragment
 * returns null, so the base class adds no second fragment. If the object is missing or of another
 * type, an alert with invalid_mp_details_lbl is shown and no fragment is added. The toolbar hides
 * the logo and shows an up arrow that finishes the activity.
 */
package com.jalnorix.connect_mp.activities;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.connect_mp.APIResponse.ConstituencyList;
import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.fragments.AbstractFragment;
import com.jalnorix.connect_mp.fragments.MPDetailsFragment;
import com.jalnorix.connect_mp.utils.Utils;

public class MPDetailsActivity extends AbstractFragmentActivity {


    /**
     * Set only after the extra passes the type check; stays null on the alert path.
     */
    private ConstituencyList constituency;

    @Override
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView logo = (TextView) toolbar.findViewById(R.id.title_logo_tv);
        ImageView logoIv = (ImageView) toolbar.findViewById(R.id.title_logo_iv);
        if (logoIv != null)
            logoIv.setVisibility(View.GONE);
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

        Intent intent = getIntent();
        // Returns null unless the extra wraps a same-process binder that supplies the object, so a
        // failed lookup leads to the alert below.
        Object obj = extractObject(intent, "constituency_obj");
        if (null == obj || !(obj instanceof ConstituencyList)) {
            showAlertDialog("Alert", Utils.getString(R.string.invalid_mp_details_lbl), true);
            return;
        }
        constituency = (ConstituencyList) obj;
        if (null == constituency) {
            showAlertDialog("Alert", Utils.getString(R.string.invalid_mp_details_lbl), true);
            return;
        }

        MPDetailsFragment fragment = new MPDetailsFragment();
        // The constituency is passed by setter before addFragment, so the fragment holds it before
        // its own lifecycle starts.
        fragment.setConstituency(constituency);
        addFragment(fragment);
    }
}
