/*
 * Opens the mail screen for one constituency. setupContentView takes the ConstituencyList from the
 * constituency_obj Messenger extra and the recipient address from the email_id_key string extra,
 * and gives both to a SendMailFragment it adds. If the object is missing or of another type, an
 * alert with invalid_mp_details_lbl is shown and no fragment is added. createInitialFragment
 * returns null, so nothing else is added. The toolbar shows an up arrow that finishes the activity
 * and a logo that calls onMpConnectClick.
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
import com.jalnorix.connect_mp.fragments.SendMailFragment;
import com.jalnorix.connect_mp.utils.Utils;

public class SendMailActivity extends AbstractFragmentActivity {


    /**
     * Set only once the extra passes the type check; stays null on the alert path.
     */
    private ConstituencyList constituency;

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
        Intent intent = getIntent();
        Object obj = extractObject(intent, "constituency_obj");

        // A failed extraction stops here, before the email extra is read.
        if (null == obj || !(obj instanceof ConstituencyList)) {
            showAlertDialog("Alert", Utils.getString(R.string.invalid_mp_details_lbl), true);
            return;
        }

        constituency = (ConstituencyList) obj;

        if (null == constituency) {
            showAlertDialog("Alert", Utils.getString(R.string.invalid_mp_details_lbl), true);
            return;
        }

        // getStringExtra gives null when email_id_key is absent, and that null reaches the
        // fragment unchecked.
        String email = intent.getStringExtra("email_id_key");
        SendMailFragment fragment = new SendMailFragment();
        fragment.setConstituency(constituency);
        fragment.setRecipientEmail(email);
        addFragment(fragment);
    }
}
