/*
 * Turns the Retrofit answer to the token call into the next step of the GIF export on
 * FacebookService.
 */
package com.renlenex.social.export;

import com.renlenex.social.export.gif.model.Token;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Token callback. On success it stores the answered token under the preference and calls upload
 * with the kept useShareDialog flag. An error status, a failed request or an exception ends the
 * flow with onCancel.
 */
public class FacebookGifRequestCallback implements Callback<Token> {
    private FacebookService service;
    private boolean useShareDialog;

    public FacebookGifRequestCallback(FacebookService service, boolean useShareDialog) {
        this.service = service;
        this.useShareDialog = useShareDialog;
    }

    @Override
    public final void onResponse(Call<Token> call, Response<Token> response) {
        try {
            // Any non-2xx status cancels without touching the preferences.
            if (!response.isSuccessful()) {
                service.callback.onCancel();
                return;
            }
            // A null body throws here and is caught below, so it also ends in onCancel.
            service.preferences.edit().putString("com.renlenex.exportLib.export.pref", response.body().token).apply();
            service.upload(useShareDialog);
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            service.callback.onCancel();
        }
    }

    @Override
    public final void onFailure(Call<Token> call, Throwable t) {
        t.getMessage();
        // A transport failure never reaches upload.
        service.callback.onCancel();
    }
}
