/*
 * Reads the add-user reply: the shared status fields plus an id and an is_verified_user value,
 * both kept as strings.
 */
package com.jalnorix.connect_mp.APIResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddUserAPI extends AbstractResponse {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("is_verified_user")
    @Expose
    private String isVerifiedUser;

    public String getId() {
        return id;
    }

    public String getIsVerifiedUser() {
        return isVerifiedUser;
    }
}
