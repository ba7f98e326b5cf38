/*
 * Shows a web page in a WebView, with a spinner dialog while it loads. The host sets the address
 * with setUrl, and loading starts only from setupLogoClick, which checks the network first. Each
 * page load enables JavaScript, shows the progress dialog, and hides it when the WebViewClient
 * reports the page finished.
 */
package com.jalnorix.connect_mp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.callbacks.ApiErrorDialogInterface;
import com.jalnorix.connect_mp.utils.Utils;

public class WebviewFragment extends AbstractFragment {

    private View rootView;
    private WebView webView;
    /**
     * Set by setUrl and read only when setupLogoClick starts a load, so it must be set before that
     * call.
     */
    private String url;
    private ProgressDialog progressDialog;
    private void initViews() {
        webView = (WebView) getRootView().findViewById(R.id.webView);

    }


    /**
     * The spinner is shown before the client is set and the load begins, so it is already up
     * before onPageFinished can hide it.
     */
    private void loadPage(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        showLoading();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.webview_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    View getRootView() {
        return rootView;
    }

    public void setUrl(String URL){
        url = URL;
    }

    @Override
    protected void showLoading() {
        // Dismisses any earlier dialog first, so repeated loads never leave an older one on
        // screen.
        hideLoading();
        progressDialog = new ProgressDialog(MyApplication.getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    protected void hideLoading() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that a later hideLoading call, such as from another onPageFinished, does
            // nothing.
            progressDialog = null;
        }
    }

    /**
     * Retrying through onPositive calls this method again. The alert therefore returns until a
     * connection exists or the user picks the negative button, which finishes the application
     * context cast to an Activity.
     */
    protected void setupLogoClick() {
        if (!Utils.isNetworkConnected(MyApplication.getContext())) {
            showAlert("Alert", "Network not available", new ApiErrorDialogInterface() {

                @Override
                public void onNegative() {
                    Activity activity = (Activity) MyApplication.getContext();
                    activity.finish();
                }

                @Override
                public void onPositive() {
                    setupLogoClick();
                }
            });
        } else {
            loadPage(url);
        }
    }
}
