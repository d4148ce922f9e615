/*
 * Gson-mapped settings response holding update flags, a version, a store URL and the
 * cross-promotion list. The getters turn absent values into false or "", except
 * getCrossPromotionItems, which returns the list as parsed and gives null when the crosspromo key
 * was missing.
 */
package com.renlenex.privateapi.model;

import com.renlenex.common.request.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Settings extends Response {
    public static final Settings emptySettings = new Settings();
    @SerializedName("use_feature_update_required")
    public Boolean useFeatureUpdateRequired;
    @SerializedName("use_feature_update_available")
    public Boolean useFeatureUpdateAvailable;
    @SerializedName("version")
    public float version = 1F;
    @SerializedName("market_url")
    public String marketUrl;

    @SerializedName("crosspromo")
    public ArrayList<CrossPromotionItem> crossPromotionItems;


    public boolean isFeatureUpdateAvailable() {
        return useFeatureUpdateAvailable != null ? useFeatureUpdateAvailable : false;
    }

    public boolean isFeatureUpdateRequired() {
        return useFeatureUpdateRequired != null ? useFeatureUpdateRequired : false;
    }

    public float getVersion() {
        return version;
    }

    public String getMarketUrl() {
        return marketUrl != null ? marketUrl : "";
    }

    public ArrayList<CrossPromotionItem> getCrossPromotionItems() {
        return crossPromotionItems;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so absent flags and URL show as "null" here even though the
        // getters report false and "".
        return "version: " + version + " , update_required: " + useFeatureUpdateRequired + " , update_available: " + useFeatureUpdateAvailable + " , market_url: " + marketUrl;
    }

}
