/*
 * Builds the app's single Retrofit instance on first use and returns that same instance on every
 * later call, with Gson converting request and reply bodies.
 */
package com.renlatia.protrans.networkcall;

import android.content.Context;

import com.renlatia.protrans.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    // The server's address is the string resource server_url
    public static Retrofit getClient(Context context) {
        // The context is used only on the first call to read server_url. Later calls ignore it, so
        // a changed URL takes effect only in a new process. Retrofit requires that URL to end with
        // "/".
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
