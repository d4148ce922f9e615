// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only); see FacebookSdk.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    static final int REQUEST_CODE = 0xface + 1;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static void show(Activity activity, ShareContent content) {
        new ShareDialog(activity).show(content);
    }

    /** Hands the content (its link as the request's data) to the Facebook app, which answers success. */
    public void show(ShareContent content) {
        CallbackManagerImpl.startForResult(activity, new Intent("com.facebook.share", content.getContentUrl()), REQUEST_CODE, Activity.RESULT_OK);
    }

    /**
     * Whatever the result code, onSuccess is called here, where the SDK's dialog reports onCancel
     * or onError when the share is cancelled or fails.
     */
    @Override
    public void registerCallbackImpl(CallbackManagerImpl callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // the only answer a share has here
                callback.onSuccess(new Sharer.Result());
                return true;
            }
        });
    }
}
