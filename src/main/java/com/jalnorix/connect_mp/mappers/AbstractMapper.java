package com.jalnorix.connect_mp.mappers;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;

import retrofit.Response;

/**
 * Base of the mappers: builds the JSON request bodies and hands Retrofit's answers to a
 * MyResponse.
 */
public abstract class AbstractMapper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected RequestBody toRequestBody(JSONObject json) {
        return RequestBody.create(JSON, json.toString());
    }

    /**
     * A successful answer hands on its parsed body; any other hands on null with the HTTP
     * status message.
     */
    protected <T> void handleResponse(Response<T> response, MyResponse<T> myResponse) {
        if (response != null && response.isSuccess()) {
            myResponse.onResult(response.body(), null);
        } else {
            myResponse.onResult(null, response == null ? null : response.message());
        }
    }

    protected <T> void handleFailure(Throwable t, MyResponse<T> myResponse) {
        myResponse.onResult(null, t == null ? null : t.getMessage());
    }

    public interface MyResponse<T> {
        void onResult(T response, String message);
    }
}
