package com.renlenex.commonsui.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.renlenex.common.L;

/**
 * Utility class for functions related to social networks
 */
public class SocialUtils {
	private static final String TAG = SocialUtils.class.getSimpleName();
	private SocialUtils(){
		
	}
	
	/**
	 * Detect the installed Pinterest app
	 * @return true if a Pinterest app with versionCode 16 or higher is installed
	 */
	public static boolean isPinterestInstalled(Context context) {
		// Stays false before Froyo; otherwise true only for a com.pinterest package with
		// versionCode of at least 16. Any exception, including a missing package, gives false.
		boolean installed = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			installed = true;
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo("com.pinterest", 0);
				if (info != null) {
					installed = info.versionCode >= 16;
					L.debug("Pinterest versionCode:%s versionName:%s", new Object[]{info.versionCode, info.versionName});
				}
				else {
					installed = false;
					L.debug("Pinterest app not installed!", new Object[0]);
				}
				if (!installed)
					L.debug("Pinterest app version too low!", new Object[0]);
			} catch (Exception e) {
				if (L.enabled)
					e.printStackTrace();
				installed = false;
			}
		}
		return installed;
	}
	
}
