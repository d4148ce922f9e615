/*
 * Share helper bound to one Activity: create() reads the client id and secret from the app's
 * manifest meta-data and initialises the Facebook SDK. The instance then maps export error codes
 * to localized strings and toasts, checks whether a SocialNetwork's package is installed, and
 * lists the packages that accept ACTION_SEND for a MediaFormat. The callback, callbackManager and
 * facebookInstalled fields are public and are not assigned inside this class, so callers set them.
 */
package com.renlenex.social.export;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.renlenex.common.util.ToastFactory;

import java.util.ArrayList;
import java.util.List;

public final class ExportService {

    static {
        ExportService.class.getName();
    }

    public static boolean enabled = false;

    public String clientSecret;
    public String clientId;

    public Activity activity;

    public boolean facebookInstalled;

    public ExportCallback callback;

    public CallbackManager callbackManager;

    private ExportService(Activity activity) {
        this.activity = activity;

        // get client id and secret from meta-data
        String clientId = null;
        String clientSecret = null;
        // Both values stay null when meta-data is unavailable: NameNotFoundException covers an
        // unknown package, and NullPointerException covers an app with no meta-data block, whose
        // metaData is null.
        try {
            Bundle bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;

            clientId = bundle.getString("com.renlenex.social.export.api.clientId");
            clientSecret = bundle.getString("com.renlenex.social.export.api.clientSecret");
        } catch (PackageManager.NameNotFoundException e) {
            // No meta-data found
        } catch (NullPointerException npe) {
            // no meta-data bundle
        }
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        // Runs on every create(), so each new ExportService initialises the Facebook SDK again
        // with this activity.
        FacebookSdk.sdkInitialize(activity);
    }

    public static ExportService create(Activity activity) {
        return new ExportService(activity);
    }

    /**
     * Shows the message from getErrorMessage as a toast; for a code outside 1 to 5 the text handed
     * to ToastFactory is null.
     */
    public final void showError(int errorCode) {
        ToastFactory.makeText(getErrorMessage(errorCode), activity).show();
        getErrorMessage(errorCode);
    }

    /**
     * Codes 1 to 5 map to the format-not-supported, internet-access, file-not-found, app-not-found
     * and native-dialog strings in that order; any other code returns null.
     */
    public final String getErrorMessage(int errorCode) {
        String errorMessage = null;

        switch (errorCode) {
            case 1:
                errorMessage = activity.getString(R.string.lib_export_format_not_supported_error);
                break;
            case 2:
                errorMessage = activity.getString(R.string.lib_export_internet_access_error);
                break;
            case 3:
                errorMessage = activity.getString(R.string.lib_export_file_not_found_error);
                break;
            case 4:
                errorMessage = activity.getString(R.string.lib_export_app_not_found_error);
                break;
            case 5:
                errorMessage = activity.getString(R.string.lib_export_native_dialog_description);
                break;
            default:
                break;
        }
        return errorMessage;
    }

    /**
     * An app counts as installed when PackageManager finds package info for its name; only
     * NameNotFoundException turns the result to false.
     */
    public final boolean isInstalled(SocialNetwork target){
        boolean result = true;
        PackageManager packageManager = activity.getPackageManager();


        try {
            packageManager.getPackageInfo(target.getPackageName(), PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
            result = false;
        }

        return result;
    }

    /**
     * Returns one package name per resolving activity, so an app with two activities matching the
     * send type appears twice.
     */
    public final List<String> getSharingPackages(MediaFormat mediaFormat) {
        List<String> resolved = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();

        Intent target = new Intent(Intent.ACTION_SEND);

        target.setType(mediaFormat.getMimeType());

        List<ResolveInfo> apps = pm.queryIntentActivities(target, 0);

        for (int i = 0; i < apps.size(); ++i) {
            String packageName = apps.get(i).activityInfo.packageName;

            resolved.add(packageName);
        }

        return resolved;
    }

    /**
     * Linear scan by identity, which is exact for enum constants; an empty list returns false.
     */
    public static boolean contains(List<MediaFormat> mediaFormatList, MediaFormat mediaFormat) {
        boolean found = false;

        for (int i = 0; i < mediaFormatList.size(); ++i) {
            if (mediaFormatList.get(i) == mediaFormat) {
                found = true;
                break;
            }
        }

        return found;
    }
}
