/*
 * Builds one Retrofit client on first use, and all callers share its photosApiService. JSON goes
 * through Gson, and every callback is posted to the main thread.
 */
package com.renlenex.social.export.gif;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renlenex.social.export.gif.service.PhotosApiService;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the photos API. The base URL is the system property
 * "polygon.photos.url", read on first use, or the default below.
 */
public class RestClient {
    private static RestClient instance;

    public PhotosApiService photosApiService;

    private RestClient() {
        // The handler is bound to the main looper, so callbacks run on the UI thread whichever
        // thread enqueued the call.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The property is read once, when the instance is built, so changing it afterwards has no
        // effect.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("polygon.photos.url", "https://photos.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                // answers on the main thread, as Retrofit does by itself on a device
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        // photosApiService is public and assigned only here.
        photosApiService = retrofit.create(PhotosApiService.class);
    }

    /**
     * The client is created on the first call and reused after that.
     */
    public static RestClient getInstance(Context context) {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }
}
