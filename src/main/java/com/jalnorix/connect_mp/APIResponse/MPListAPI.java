/*
 * Reads the list reply: the shared status fields, a ConstituencyList array and a version_code
 * string. The list stays null when the JSON has no ConstituencyList key.
 */
package com.jalnorix.connect_mp.APIResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MPListAPI extends AbstractResponse {

    @SerializedName(value = "ConstituencyList")
    @Expose
    private List<ConstituencyList> constituencyList = null;

    @SerializedName("version_code")
    @Expose
    private String versionCode;

    public List<ConstituencyList> getConstituencyList() {
        return constituencyList;
    }


    public String getVersionCode() {
        return versionCode;
    }
}
