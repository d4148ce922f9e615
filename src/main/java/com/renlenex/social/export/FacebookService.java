/*
 * Uploads a local file to the photos API from RestClient, then shares the returned URL on
 * Facebook, either through the share dialog or by logging in with publish permission. upload()
 * returns at once and the Retrofit callback drives the rest. A failed upload ends in
 * ExportCallback.onCancel; the later share and login outcomes go to the Facebook callback classes,
 * which are built around this service.
 */
package com.renlenex.social.export;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.renlenex.social.export.gif.RestClient;
import com.renlenex.social.export.gif.model.UploadResponse;
import com.renlenex.social.export.gif.service.PhotosApiService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FacebookService {
    public String filePath;
    public String message;
    public CallbackManager callbackManager;
    public Activity activity;

    public SharedPreferences preferences = null;

    ExportCallback callback;

    public FacebookService(Activity activity, CallbackManager callbackManager, String filePath, String message, ExportCallback callback) {

        this.filePath = filePath;
        this.callbackManager = callbackManager;
        this.activity = activity;
        this.message = message;

        // The preferences file is private to the app; upload() later reads its token from it.
        this.preferences = activity.getSharedPreferences("com.renlenex.exportLib.export.pref", Context.MODE_PRIVATE);
        this.callback = callback;
    }

    // true shares the link through the share dialog, false logs in with publish permission and shares through the API
    public final void upload(final boolean useShareDialog) {
        File file = new File(filePath);
        // The whole file becomes the request body, typed multipart/form-data; the file is read
        // when the request is written, not here.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        PhotosApiService photosApiService = RestClient.getInstance(activity).photosApiService;

        // The token's key equals the preferences file name; if nothing was stored the token is
        // null and is still sent with the upload.
        String token = preferences.getString("com.renlenex.exportLib.export.pref", null);
        FacebookService service = this;
        // The share starts only after the upload call answers. An error status or onFailure ends
        // the flow with onCancel on callback.
        photosApiService.upload(token, body).enqueue(new Callback<UploadResponse>() {
            @Override
            public final void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                if (!response.isSuccessful()) {
                    service.callback.onCancel();
                    return;
                }
                // The share link is the url field of the upload response, so the uploaded file is
                // shared by its hosted address, not as a local file.
                Uri uri = Uri.parse(response.body().url);
                if (useShareDialog) {
                    ShareLinkContent.Builder content = new ShareLinkContent.Builder();
                    // The caller's message becomes the link description shown with the shared URL.
                    content.contentDescription = service.message;
                    content.contentUrl = uri;
                    ShareLinkContent shareLinkContent = content.build();

                    ShareDialog.show(service.activity, shareLinkContent);

                    // Dialog results reach FacebookShareDialogCallback only if the activity forwards
                    // onActivityResult to callbackManager.
                    FacebookDialogBase<ShareContent, Sharer.Result> facebookDialog = new ShareDialog(service.activity);
                    CallbackManager callbackManager = service.callbackManager;
                    FacebookShareDialogCallback callback = new FacebookShareDialogCallback(service);
                    // The cast below needs a manager created by CallbackManager.Factory; any other
                    // implementation makes onResponse throw FacebookException after the dialog is
                    // already on screen.
                    if (!(callbackManager instanceof CallbackManagerImpl)) {
                        throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
                    }
                    facebookDialog.registerCallbackImpl((CallbackManagerImpl) callbackManager, callback);
                } else {
                    List<String> list = new ArrayList<>();
                    // Login with publish_actions comes first. The login result goes to
                    // FacebookLinkLoginCallback, which posts the link through ShareApi.
                    list.add("publish_actions");
                    LoginManager.getInstance().logInWithPublishPermissions(service.activity, list);
                    // Registered after the login is started; this still works because the login
                    // result arrives later through onActivityResult.
                    LoginManager.getInstance().registerCallback(service.callbackManager, new FacebookLinkLoginCallback(service, uri));
                }
            }

            @Override
            public final void onFailure(Call<UploadResponse> call, Throwable error) {
                error.getMessage();
                service.callback.onCancel();
            }
        });
    }
}
