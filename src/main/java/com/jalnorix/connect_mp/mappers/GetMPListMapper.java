/*
 * Fetches the MP list from the server and delivers it to one listener. fetch rejects a null
 * listener. requestMPList then either reports the missing network to the listener at once, or
 * shows a loading dialog and enqueues the call with this mapper as the Retrofit callback. Each
 * callback first dismisses the dialog, then lets the inherited handleFailure or handleResponse
 * turn the outcome into a response-or-message pair for the listener.
 */
package com.jalnorix.connect_mp.mappers;

import android.util.Log;

import com.jalnorix.connect_mp.APIResponse.MPListAPI;
import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Mappers are the organizers who get data from API.
 *
 */
public class GetMPListMapper extends AbstractMapper implements Callback<MPListAPI> {

    /**
     * Assigned in fetch before the request starts, and both callbacks depend on that.
     */
    private MPListAPIListener listener;

    public GetMPListMapper() {
    }

    private void requestMPList() {
        if (!Utils.isNetworkConnected(MyApplication.getContext())) {
            // When offline, the listener receives a null response with the network message. No
            // dialog was shown, so nothing needs dismissing.
            Utils.showNetworkUnavailable();
            if (listener != null) {
                listener.onResult(null, Utils.getString(R.string.network_not_available_lbl));
            }
            return;
        }

        MyApplication.showLoadingDialog();
        MyApplication.getInstance().getApi().getMPListAPI().enqueue(this);
    }

    /**
     * A null listener is logged and ignored, so no request is made.
     */
    public void fetch(MPListAPIListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid MPListAPIListener instance.");
            return;
        }
        this.listener = listener;
        requestMPList();
    }

    //  Retrofit's MPList callbacks
    @Override
    public void onFailure(Throwable t) {
        MyApplication.dismissProgress();
        handleFailure(t, new MyResponse<MPListAPI>() {
            @Override
            public void onResult(MPListAPI mpListAPI, String message) {
                listener.onResult(mpListAPI, message);
            }
        });
    }

    @Override
    public void onResponse(Response<MPListAPI> response, Retrofit retrofit) {
        MyApplication.dismissProgress();
        handleResponse(response, new MyResponse<MPListAPI>() {
            @Override
            public void onResult(MPListAPI mpListAPI, String message) {
                listener.onResult(mpListAPI, message);
            }
        });
    }

    /**
     * Callback for get MPList Response.
     */
    public interface MPListAPIListener {

        void onResult(MPListAPI response, String errorMessage);
    }
}
