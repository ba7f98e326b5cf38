/*
 * Shows a web page whose address arrives as an intent extra. onCreate sets the layout and then
 * calls loadIntentUrl, which checks the network first and the URL second, showing an alert if
 * either check fails. Otherwise loadPage opens the page in the layout's WebView with JavaScript
 * on. A spinner dialog is shown before loading and hidden when the WebView client reports the page
 * finished, with progressDialog as the one reference that both steps share.
 */
package com.jalnorix.connect_mp.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.utils.Utils;

public class WebviewActivity extends AbstractActivity{
    private ProgressDialog progressDialog;
    private void loadPage(String url){
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        showLoadingDialog();
        // A second onPageFinished call does nothing, because hideLoadingDialog clears
        // progressDialog after dismissing it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view,String url) {
                hideLoadingDialog();
            }
        });
        webView.loadUrl(url);

    }
    private void loadIntentUrl(){
        if(!Utils.isNetworkConnected(this)){
            showAlertDialog("Alert","Network not available",true);
        }
        else if(getIntent()!=null&&getIntent().hasExtra("WebviewActivity_url_key")&&!TextUtils.isEmpty(getIntent().getStringExtra("WebviewActivity_url_key"))){
            String strUrl=getIntent().getStringExtra("WebviewActivity_url_key");
            loadPage(strUrl);
        }
        else{
            showAlertDialog("Alert","Invalid web URL",true);
        }

    }
    protected void showLoadingDialog() {
        // Dismissing first keeps at most one spinner open when a load starts again.
        hideLoadingDialog();
        progressDialog = new ProgressDialog(WebviewActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    protected void hideLoadingDialog(){
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyApplication.dismissProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        loadIntentUrl();
    }
}
