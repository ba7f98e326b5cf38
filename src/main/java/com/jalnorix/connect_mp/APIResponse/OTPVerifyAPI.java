/*
 * Reads the OTP verification reply: the shared status fields plus the returned id.
 */
package com.jalnorix.connect_mp.APIResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTPVerifyAPI extends AbstractResponse {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
