/*
 * Each get() call builds a new Retrofit OkClient over a new OkHttpClient; none is shared.
 */
package com.garlero.dualdegrees.data;

import com.squareup.okhttp.OkHttpClient;

import retrofit.client.OkClient;

public class HttpClient
{





  public   final String TAG=getClass().getSimpleName();














  public static OkClient get() {

    return new OkClient( new OkHttpClient() );
  }







}
