/*
 * Declares the Retrofit endpoints the app calls. Each method maps to a GET or POST on a path of
 * one service and returns a Call typed to the response class its JSON body is read into.
 */
package com.jalnorix.connect_mp.API;

import com.squareup.okhttp.RequestBody;
import com.jalnorix.connect_mp.APIResponse.AbstractResponse;
import com.jalnorix.connect_mp.APIResponse.AddUserAPI;
import com.jalnorix.connect_mp.APIResponse.MPListAPI;
import com.jalnorix.connect_mp.APIResponse.OTPVerifyAPI;
import com.jalnorix.connect_mp.APIResponse.VerstionCodeAPI;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface MPConnectAPI {

    @POST("/v1/mpconnect_api.json/action/add")
    Call<AddUserAPI> addUserAPI(@Body RequestBody body);

    @GET("/v1/mpconnect_api.json")
    Call<MPListAPI> getMPListAPI();

    @POST("/v1/mpconnect_api.json/action/verifyotp")
    Call<OTPVerifyAPI> verifyOTP(@Body RequestBody bodyPost);

    /**
     * Posts with no request body, unlike the other POSTs; the reply carries the shared status
     * fields and a version code.
     */
    @POST("/v1/mpconnect_api.json/action/getvesion")
    Call<VerstionCodeAPI> getVertionCodeAPI();

    /**
     * Uses the same path as getMPListAPI; only the HTTP method differs, and the reply is read as
     * the bare status fields.
     */
    @POST("/v1/mpconnect_api.json")
    Call<AbstractResponse> setStatus(@Body RequestBody bodyPost);

}
