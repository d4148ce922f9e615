/*
 * Retrofit interface with two calls relative to the client's base URL: a settings GET with no
 * arguments and a multipart upload POST.
 */
package com.renlenex.social.export.gif.service;

import com.renlenex.social.export.gif.model.Token;
import com.renlenex.social.export.gif.model.UploadResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The photos API: the settings call answers with a token, an upload with the link to share.
 */
public interface PhotosApiService {

    /**
     * The token travels in the query string; the body goes as a single multipart part named file.
     */
    @Multipart
    @POST("upload")
    Call<UploadResponse> upload(@Query("token") String token, @Part("file") RequestBody file);

    @GET("settings")
    Call<Token> requestSettings();
}
