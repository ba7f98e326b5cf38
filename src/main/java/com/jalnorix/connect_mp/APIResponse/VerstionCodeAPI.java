/*
 * Reads the version reply: the shared status fields plus a version_code kept as a string.
 */
package com.jalnorix.connect_mp.APIResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerstionCodeAPI extends AbstractResponse {

    @SerializedName("version_code")
    @Expose
    private String versionCode;

    public String getVersionCode() {
        return versionCode;
    }
}
