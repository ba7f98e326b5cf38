/*
 * Posts a record id and a one-time password as JSON to the OTP verification endpoint and hands the
 * result to a VerifyOTPListener. submit stores the listener and starts the request. A loading
 * dialog is shown just before the body is built. It is dismissed when no body could be built, and
 * otherwise in onResponse or onFailure. The result from AbstractMapper's handleResponse or
 * handleFailure is forwarded unchanged to the listener.
 */
package com.jalnorix.connect_mp.mappers;

import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.jalnorix.connect_mp.API.MPConnectAPI;
import com.jalnorix.connect_mp.APIResponse.OTPVerifyAPI;
import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class VerifyOTPMapper extends AbstractMapper implements Callback<OTPVerifyAPI> {

    private final String recordId;
    private final String otp;
    private VerifyOTPListener listener;

    public VerifyOTPMapper(final String recordId, final String otp) {
        this.recordId = recordId;
        this.otp = otp;
    }

    private void sendRequest() {
        // Without an active network no dialog is shown, and the listener gets a null response with
        // the localized network-unavailable string.
        if (!Utils.isNetworkConnected(MyApplication.getContext())) {
            Utils.showNetworkUnavailable();
            if (listener != null) {
                listener.onResult(null, Utils.getString(R.string.network_not_available_lbl));
            }
        } else {
            MyApplication.showLoadingDialog();
            final MPConnectAPI api = MyApplication.getInstance().getApi();
            // "id" and "otp"
            final RequestBody requestBody = buildRequestBody();
            // buildRequestBody does no validation of its own, so this branch depends only on what
            // toRequestBody returns.
            if (requestBody == null) {
                MyApplication.dismissProgress();
                if (listener != null) {
                    listener.onResult(null, null);
                }
            } else {
                api.verifyOTP(requestBody).enqueue(this);
            }
        }
    }

    /**
     * No emptiness check is made, so an empty otp is sent as is, and a null value makes org.json
     * drop that key instead of storing it.
     */
    public RequestBody buildRequestBody() {
        final JSONObject json = new JSONObject();
        try {
            // "id" and "otp"
            json.put("id", recordId);
            json.put("otp", otp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toRequestBody(json);
    }

    public void submit(VerifyOTPListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid VerifyOTPListener instance.");
        } else {
            this.listener = listener;
            sendRequest();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // The dialog is closed first, before the result is handed on to the listener.
        MyApplication.dismissProgress();
        handleFailure(t, new AbstractMapper.MyResponse<OTPVerifyAPI>() {
            @Override
            public void onResult(OTPVerifyAPI response, String message) {
                listener.onResult(response, message);
            }
        });
    }

    @Override
    public void onResponse(Response<OTPVerifyAPI> response, Retrofit retrofit) {
        MyApplication.dismissProgress();
        handleResponse(response, new AbstractMapper.MyResponse<OTPVerifyAPI>() {
            @Override
            public void onResult(OTPVerifyAPI response, String message) {
                listener.onResult(response, message);
            }
        });
    }

    public interface VerifyOTPListener {
        void onResult(OTPVerifyAPI otpAPI, String error);
    }
}
