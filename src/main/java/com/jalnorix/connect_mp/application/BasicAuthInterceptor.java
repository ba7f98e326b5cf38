/*
 * Adds one fixed HTTP Basic Authorization header to each request that passes through an OkHttp
 * client. The header value is computed once in the constructor and reused on every call.
 */
package com.jalnorix.connect_mp.application;

import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class BasicAuthInterceptor implements Interceptor {

  private String credentials;

  public BasicAuthInterceptor(String user, String password) {
    credentials = Credentials.basic(user, password);
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Request authenticatedRequest = request.newBuilder().header("Authorization", credentials)
        .build();
    return chain.proceed(authenticatedRequest);
  }

}
