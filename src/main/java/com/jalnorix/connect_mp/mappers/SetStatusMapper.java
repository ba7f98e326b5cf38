/*
 * Sends a citizen's status report as a JSON body to the set-status endpoint and reports the
 * outcome to a SetStatusListener. The report holds a type, MP, constituency and citizen id, plus
 * optional location and contact details. Callers construct the mapper with the required values and
 * may call the setters. They then call submit, which stores the listener, checks connectivity,
 * builds the body and enqueues the call with this object as the Retrofit callback. The body is
 * built inside submit, so every setter must be called before it. Responses and failures pass
 * through AbstractMapper's handleResponse and handleFailure, and their result is forwarded to the
 * stored listener.
 */
package com.jalnorix.connect_mp.mappers;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.jalnorix.connect_mp.API.MPConnectAPI;
import com.jalnorix.connect_mp.APIResponse.AbstractResponse;
import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SetStatusMapper extends AbstractMapper implements Callback<AbstractResponse> {

    private final String type;
    private final String mp;
    private final String constituency;
    private final String citizenId;
    /**
     * Optional values: each is sent only when non-empty, and each stays null unless the
     * constructor or a setter assigns it.
     */
    private String latitude;
    private String longitude;
    private SetStatusListener listener;
    private String connectPhone;
    private String connectEmail;
    private String message;
    private String subject;
    private String connectLink;

    /**
     * The constructor takes longitude before latitude, the reverse of the field order, so callers
     * must pass them in that order.
     */
    public SetStatusMapper(final String type, final String mp, final String constituency, final String citizenId, final String longitude, final String latitude) {
        this.type = type;
        this.mp = mp;
        this.constituency = constituency;
        this.citizenId = citizenId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private void sendRequest() {
        // With no active network, no request is made and the listener gets a null response with
        // the localized network-unavailable string.
        if (!Utils.isNetworkConnected(MyApplication.getContext())) {
            Utils.showNetworkUnavailable();
            if (listener != null) {
                listener.onResult(null, Utils.getString(R.string.network_not_available_lbl));
            }
        } else {
            final MPConnectAPI api = MyApplication.getInstance().getApi();
            final RequestBody requestBody = buildRequestBody();
            // A null body means a required field was empty, and the listener then receives null
            // for both the response and the error.
            if (requestBody == null) {
                MyApplication.dismissProgress();
                if (listener != null) {
                    listener.onResult(null, null);
                }
            } else {
                // The callback is this mapper, so onResponse or onFailure runs later with the
                // listener already stored.
                api.setStatus(requestBody).enqueue(this);
            }
        }
    }

    /**
     * Returns null unless type, mp, constituency and citizenId are all non-empty, and adds each
     * optional key only when its value is non-empty. For example, with latitude "12.9" and an
     * empty longitude, the JSON holds five keys and no longitude.
     */
    public RequestBody buildRequestBody() {

        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(mp) || TextUtils.isEmpty(constituency) || TextUtils.isEmpty(citizenId)) {
            return null;
        }

        final JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("mp", mp);
            json.put("constituency", constituency);
            json.put("id_citizen", citizenId);

            if (!TextUtils.isEmpty(latitude)) {
                json.put("latitude", latitude);
            }

            if (!TextUtils.isEmpty(longitude)) {
                json.put("longitude", longitude);
            }

            if (!TextUtils.isEmpty(connectPhone)) {
                json.put("connect_phone", connectPhone);
            }

            if (!TextUtils.isEmpty(connectEmail)) {
                json.put("connect_email", connectEmail);
            }

            if (!TextUtils.isEmpty(message)) {
                json.put("message", message);
            }

            if (!TextUtils.isEmpty(subject)) {
                json.put("subject", subject);
            }

            if (!TextUtils.isEmpty(connectLink)) {
                json.put("connect_link", connectLink);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toRequestBody(json);
    }

    public void submit(SetStatusListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid SetStatusListener instance.");
        } else {
            this.listener = listener;
            sendRequest();
        }
    }

    public void setConnectLink(String link) {
        this.connectLink = link;
    }

    /**
     * This method and setEmailSubjectMessage share the message field, so whichever runs last
     * decides the message that is sent.
     */
    public void setConnectPhoneAndMessage(String phone, String message) {
        this.message = message;
        this.connectPhone = phone;
    }

    public void setEmailSubjectMessage(String email, String subject, String message) {
        this.subject = subject;
        this.message = message;
        this.connectEmail = email;
    }

    public void setConnectPhone(String phone) {
        this.connectPhone = phone;
    }

    @Override
    public void onFailure(Throwable t) {
        handleFailure(t, new MyResponse<AbstractResponse>() {
            @Override
            public void onResult(AbstractResponse response, String message) {
                // The listener is non-null here because the call is only enqueued after submit
                // stored a non-null listener.
                listener.onResult(response, message);
            }

        });
    }

    @Override
    public void onResponse(Response<AbstractResponse> response, Retrofit retrofit) {
        handleResponse(response, new MyResponse<AbstractResponse>() {
            @Override
            public void onResult(AbstractResponse response, String message) {
                listener.onResult(response, message);
            }

        });
    }

    public interface SetStatusListener {
        void onResult(AbstractResponse status, String error);
    }
}
