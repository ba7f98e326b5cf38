/*
 * Base for screens that host one fragment in R.id.fragment_layout. onCreate points MyApplication
 * at this activity, then calls setupContentView, then adds the initial fragment, then sets up the
 * toolbar. Subclasses either return a fragment from createInitialFragment, or return null and add
 * one themselves in setupContentView. extractObject recovers an in-memory object sent through an
 * Intent as a Messenger, and showTermsAndConditions opens a bundled HTML asset in a full-screen
 * dialog.
 */
package com.jalnorix.connect_mp.activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.callbacks.AbstractIBinder;
import com.jalnorix.connect_mp.callbacks.ApiErrorDialogInterface;
import com.jalnorix.connect_mp.callbacks.IntentObjectListener;
import com.jalnorix.connect_mp.fragments.AbstractFragment;

public abstract class AbstractFragmentActivity extends AbstractActivity {

    /**
     * Replaces whatever is in R.id.fragment_layout, so only one fragment shows at a time, tagged
     * by its simple class name. A null fragment or a finishing activity is ignored. commit()
     * throws if it runs after state is saved, so calls must come before that point, as they do
     * from onCreate.
     */
    protected void addFragment(AbstractFragment fragment) {
        if (fragment != null && !isFinishing()) {
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            String name = fragment.getClass().getSimpleName();
            Log.d("fragment", name);
            fragmentTransaction.replace(R.id.fragment_layout, fragment, name);
            fragmentTransaction.commit();
        }
    }

    /**
     * Runs after setupContentView, so the container and toolbar views already exist. The initial
     * fragment is added before the toolbar is configured.
     */
    private void initViews() {
        addInitialFragment();
        setupToolbar();
    }

    protected abstract void setupToolbar();

    /**
     * Overrides must call this first: any findViewById or addFragment they do needs this layout in
     * place.
     */
    protected void setupContentView() {
        setContentView(R.layout.main_content_layout);
    }

    private void setupWindow() {

    }

    /**
     * createInitialFragment is called twice, so each call yields a new instance. A subclass that
     * returns null skips this step entirely.
     */
    protected void addInitialFragment() {
        if (null != createInitialFragment())
            addFragment(createInitialFragment());
    }

    protected abstract AbstractFragment createInitialFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.setContext(this);
        // setupContentView must precede initViews, because setupToolbar looks up R.id.toolbar in
        // the content layout.
        setupWindow();
        setupContentView();
        initViews();
    }

    /**
     * Returns getResult() from the Messenger extra under key, but only when that Messenger's
     * binder is an AbstractIBinder whose asBinder() is an IntentObjectListener. A null intent, an
     * empty key, a missing extra or any other binder type gives null. This works only within one
     * process, where the binder unparcels as the local object and not as a proxy.
     */
    protected Object extractObject(Intent intent, String key) {
        Object obj = null;
        if (null != intent && !TextUtils.isEmpty(key)) {
            Messenger messenger = intent.getParcelableExtra(key);
            if (messenger == null)
                return null;
            IBinder binder = messenger.getBinder();
            if (!(binder instanceof AbstractIBinder))
                return null;
            AbstractIBinder objectBinder = (AbstractIBinder) binder;
            // The listener check is made on what asBinder() returns, not on the binder cast just
            // above.
            if (objectBinder != null && objectBinder.asBinder() instanceof IntentObjectListener)
                obj = ((IntentObjectListener) objectBinder.asBinder()).getResult();
        }
        return obj;
    }

    /**
     * Opens t_and_c.html from the app assets in a full-screen dialog; T_and_CActivity calls this
     * from its fragment's terms listener.
     */
    public void showTermsAndConditions() {
        showDialogFragment("t_and_c.html");
    }

    /**
     * Uses the platform FragmentManager, not the support one addFragment uses, because
     * MyDialogFragment extends android.app.DialogFragment. show() commits the transaction under
     * the tag dialog.
     */
    private void showDialogFragment(String assetName) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogFragment dialogFragment = MyDialogFragment.newInstance(assetName);
        dialogFragment.show(fragmentTransaction, "dialog");
    }

    /**
     * Must stay public and static with a no-argument constructor, so the framework can
     * re-instantiate it when the activity is recreated.
     */
    public static class MyDialogFragment extends DialogFragment {

        static MyDialogFragment newInstance(String assetName) {

            MyDialogFragment dialogFragment = new MyDialogFragment();
            // Arguments are restored with the dialog when the system recreates it.
            Bundle arguments = new Bundle();
            arguments.putString("asset_name", assetName);
            dialogFragment.setArguments(arguments);
            return dialogFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Inflates without attaching, since the dialog fragment attaches the returned view
            // itself.
            View view = inflater.inflate(R.layout.terms_and_conditions_layout, container, false);
            WebView webView = (WebView) view.findViewById(R.id.terms_webView);
            String filePath = "file:///android_asset/" + getArguments().getString("asset_name");
            webView.setWebChromeClient(new WebChromeClient());
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings()
                    .setJavaScriptEnabled(true);
            webView.getSettings()
                    .setJavaScriptCanOpenWindowsAutomatically(true);
            webView.loadUrl(filePath);
            return view;
        }

        /**
         * Sizes the window in onStart, when the dialog exists. MATCH_PARENT on both axes makes it
         * fill the screen instead of wrapping the web content.
         */
        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            // getDialog() is null when the fragment is shown embedded rather than as a dialog.
            if (dialog != null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow()
                        .setLayout(width, height);
            }
        }
    }

    /**
     * Forwards a dialog button click to ApiErrorDialogInterface.onPositive. The package-private
     * listener field starts null, and while it is null the click does nothing.
     */
    static class PositiveClickListener implements DialogInterface.OnClickListener {
        ApiErrorDialogInterface listener;

        PositiveClickListener() {
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (this.listener != null) {
                this.listener.onPositive();
            }
        }
    }

    /**
     * Forwards a dialog button click to onNegative; while the listener field is null, the click
     * does nothing.
     */
    static class NegativeClickListener implements DialogInterface.OnClickListener {
        ApiErrorDialogInterface listener;

        NegativeClickListener() {
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (this.listener != null) {
                this.listener.onNegative();
            }
        }
    }
}
