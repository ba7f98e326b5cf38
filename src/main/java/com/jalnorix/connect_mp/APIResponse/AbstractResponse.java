/*
 * Holds the status_code and status_message fields shared by the API replies; the response classes
 * extend it, and getStatusCode turns a null or empty code into an empty string.
 */
package com.jalnorix.connect_mp.APIResponse;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AbstractResponse {
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;

    public final String getStatusCode() {
        return TextUtils.isEmpty(statusCode) ? "" : statusCode;
    }

    public final String getStatusMessage() {
        return statusMessage;
    }
}
