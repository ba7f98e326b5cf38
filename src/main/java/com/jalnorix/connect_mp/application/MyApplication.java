/*
 * Application subclass holding process-wide statics: itself, a current Context and one shared
 * ProgressDialog, plus a Retrofit client that is built on first use. getInstance and getContext
 * return null until onCreate runs. The dialog helpers cast the stored Context to Activity, so
 * screens are expected to store their Activity through setContext. showProgress, showSpinner and
 * dismissProgress all share the single progressDialog field, and each show replaces the previous
 * dialog, so at most one dialog is tracked. getApi builds the Retrofit interface on its first call
 * and hands back the same object afterwards.
 */
package com.jalnorix.connect_mp.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;
import com.squareup.picasso.Picasso;
import com.jalnorix.connect_mp.API.MPConnectAPI;
import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.utils.Constants;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class MyApplication extends MultiDexApplication {

    private static MyApplication instance;

    /**
     * onCreate sets this to the application itself. Until setContext stores an Activity, the
     * Activity casts below throw, the catch blocks absorb the error, and no dialog appears.
     */
    private static Context context;

    public static MyApplication getInstance() {
        return instance;
    }

    public static void setContext(Context context) {
        MyApplication.context = context;
    }

    private MPConnectAPI api;

    /**
     * loading progress dialog
     */
    private static ProgressDialog progressDialog;

    public static Context getContext() {
        return context;
    }

    public static void showProgress(String message, String title) {
        showProgress(message, title, false);
    }

    /**
     * Shows a titled progress dialog, or the plain spinner when isBar is false.
     */
    public static void showProgress(String message, String title, boolean isBar) {

        try {
            // With isBar false, message and title are ignored and the untitled themed spinner is
            // shown instead.
            if (!isBar) {
                showSpinner();
            } else {
                // Closes any tracked dialog before the field is overwritten, so an earlier dialog
                // is not left on screen untracked.
                dismissProgress();
                progressDialog = new ProgressDialog(
                        (Activity) MyApplication.getContext());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(message);
                progressDialog.setTitle(title);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSpinner() {
        try {
            dismissProgress();
            progressDialog = new ProgressDialog(
                    (Activity) MyApplication.getContext(), R.style.MyTheme);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    public static void showLoadingDialog() {
        showProgress("Fetching data..", "Loading...");
    }

    public static void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The field is cleared even when the dialog was already hidden, so the next show call
            // starts from nothing.
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MPConnectAPI buildApi() {
        OkHttpClient client = new OkHttpClient();

        // 80000 ms gives an 80-second read timeout.
        client.setReadTimeout(80000L, TimeUnit.MILLISECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // OkHttp runs application interceptors in list order, so the logger sees each request
        // before BasicAuthInterceptor adds the Authorization header. At BODY level it logs headers
        // and full bodies.
        client.interceptors().add(loggingInterceptor);
        client.interceptors().add(new BasicAuthInterceptor("user", "pass"));


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofit.create(MPConnectAPI.class);
    }

    public void loadImage(int resId, ImageView image) {
        Picasso.with(this).load(resId).into(image);
    }

    public void loadImage(int resId, ImageView image, String url) {
        // A null or empty url loads the resource itself. Otherwise the resource shows as a
        // placeholder while the url loads.
        if (TextUtils.isEmpty(url)) {
            Picasso.with(this).load(resId).placeholder(resId).into(image);
        } else {
            Picasso.with(this).load(url).placeholder(resId).into(image);
        }
    }

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed once the base context is attached, before classes from
        // secondary dex files are needed.
        MultiDex.install(this);
    }



    public MPConnectAPI getApi() {
        // Builds the interface on the first call and caches it, so later calls return the same
        // object.
        if(api == null){
            api = buildApi();
        }
        return api;
    }

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        // Both statics are set here, so they read null in anything that runs before onCreate.
        instance = this;
        MyApplication.context = this;

    }
}
