/*
 * Requests the version code from the server and passes it to a single listener. fetch stores the
 * listener, and a null listener is only logged. When offline, the listener is told at once with
 * the network message and a null response. Otherwise a loading dialog is shown and the call is
 * enqueued with this mapper as its callback. Each callback dismisses the dialog, then hands the
 * outcome to the inherited handleFailure or handleResponse, which produce the response-or-message
 * pair for the listener.
 */
package com.jalnorix.connect_mp.mappers;

import android.util.Log;

import com.jalnorix.connect_mp.APIResponse.VerstionCodeAPI;
import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Mappers are the organizers who get data from API.
 */
public class GetVertionCodeMapper extends AbstractMapper implements Callback<VerstionCodeAPI> {

    /**
     * Set by fetch before the request; the callbacks use it without a null check.
     */
    private VerstionCodeAPIListener listener;

    public GetVertionCodeMapper() {
    }

    private void requestVersionCode() {
        if (!Utils.isNetworkConnected(MyApplication.getContext())) {
            Utils.showNetworkUnavailable();
            if (listener != null) {
                listener.onResult(null, Utils.getString(R.string.network_not_available_lbl));
            }
            return;
        }

        // Dismissed in onFailure or onResponse, whichever Retrofit calls, before the listener
        // runs.
        MyApplication.showLoadingDialog();
        MyApplication.getInstance().getApi().getVertionCodeAPI().enqueue(this);
    }

    public void fetch(VerstionCodeAPIListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid VerstionCodeAPIListener instance.");
            return;
        }
        this.listener = listener;
        requestVersionCode();
    }

    //  Retrofit's versionCode callbacks
    @Override
    public void onFailure(Throwable t) {
        // Handled exactly like a response, so the listener always gets the result paired with a
        // message.
        MyApplication.dismissProgress();
        handleFailure(t, new MyResponse<VerstionCodeAPI>() {
            @Override
            public void onResult(VerstionCodeAPI verstionCodeAPI, String message) {
                listener.onResult(verstionCodeAPI, message);
            }
        });
    }

    @Override
    public void onResponse(Response<VerstionCodeAPI> response, Retrofit retrofit) {
        MyApplication.dismissProgress();
        handleResponse(response, new MyResponse<VerstionCodeAPI>() {
            @Override
            public void onResult(VerstionCodeAPI verstionCodeAPI, String message) {
                listener.onResult(verstionCodeAPI, message);
            }
        });
    }

    /**
     * Callback for get versionCode Response.
     */
    public interface VerstionCodeAPIListener {

        void onResult(VerstionCodeAPI response, String errorMessage);
    }
}
