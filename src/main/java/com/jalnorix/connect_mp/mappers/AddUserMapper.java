/*
 * Sends an add-user request for one email through the Retrofit API and reports the outcome to a
 * single listener. fetch stores the listener and then starts the request. When offline, or when no
 * body can be built, the listener is told at once and no call is made. Otherwise a loading dialog
 * is shown and the call is enqueued with this object as its callback. Both callbacks dismiss the
 * dialog, then pass the result through the inherited handleFailure or handleResponse to the
 * listener.
 */
package com.jalnorix.connect_mp.mappers;

import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.jalnorix.connect_mp.API.MPConnectAPI;
import com.jalnorix.connect_mp.APIResponse.AddUserAPI;
import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AddUserMapper extends AbstractMapper implements Callback<AddUserAPI> {

    private final String email;
    /**
     * Assigned by fetch before any request, and fetch rejects null. The Retrofit callbacks rely on
     * that and use it without a check.
     */
    private AddUserAPIListener listener;

    public AddUserMapper(String emailString) {
        email = emailString;
    }

    private void requestAddUser() {
        if (!Utils.isNetworkConnected(MyApplication.getContext())) {
            Utils.showNetworkUnavailable();
            if (listener != null) {
                listener.onResult(null, Utils.getString(R.string.network_not_available_lbl));
            }
            return;
        }

        MyApplication.showLoadingDialog();
        MPConnectAPI api = MyApplication.getInstance().getApi();
        RequestBody requestBody = buildRequestBody();
        if (requestBody == null) {  // Request body could not be built.
            // The dialog shown above must be dismissed here, since no Retrofit callback will run
            // to do it. The listener then gets null for both the response and the message.
            MyApplication.dismissProgress();
            if (listener != null) {
                listener.onResult(null, null);
            }
            return;
        }

        api.addUserAPI(requestBody).enqueue(this);
    }

    /**
     * Builds a JSON body with the email, the Android id and a fixed device type, and converts it
     * with the inherited toRequestBody. A JSONException is only printed, so the body is still
     * built from whatever keys were added before it.
     */
    public RequestBody buildRequestBody() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("device_id", Utils.getAndroidId());
            jsonObject.put("device_type", "android");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toRequestBody(jsonObject);
    }

    public void fetch(AddUserAPIListener listener) {
        // A null listener ends the call with only a log line, and no request is sent.
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid AddUserAPIListener instance.");
            return;
        }
        this.listener = listener;
        requestAddUser();
    }

    //  Retrofit's AddUser callbacks
    @Override
    public void onFailure(Throwable t) {
        MyApplication.dismissProgress();
        handleFailure(t, new MyResponse<AddUserAPI>() {
            @Override
            public void onResult(AddUserAPI addUserAPI, String message) {
                listener.onResult(addUserAPI, message);
            }
        });
    }

    @Override
    public void onResponse(Response<AddUserAPI> response, Retrofit retrofit) {
        MyApplication.dismissProgress();
        handleResponse(response, new MyResponse<AddUserAPI>() {
            @Override
            public void onResult(AddUserAPI addUserAPI, String message) {
                listener.onResult(addUserAPI, message);
            }
        });
    }

    /**
     * Callback for get AddUser Response.
     */
    public interface AddUserAPIListener {

        void onResult(AddUserAPI response, String errorMessage);
    }
}
