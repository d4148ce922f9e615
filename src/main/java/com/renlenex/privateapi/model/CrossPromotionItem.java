/*
 * Gson-mapped model of one cross-promotion entry, extending Response; each field starts as an
 * empty string, so a key missing from the JSON reads as "" rather than null.
 */
package com.renlenex.privateapi.model;

import com.renlenex.common.request.Response;
import com.google.gson.annotations.SerializedName;

public class CrossPromotionItem extends Response {
    /**
     * Shared instance that starts with every field empty, usable where an item is needed but none
     * was parsed.
     */
    public static final CrossPromotionItem emptyCrossPromotionItem = new CrossPromotionItem();
    @SerializedName("title")
    public String title = "";
    @SerializedName("text")
    public String text = "";
    @SerializedName("button_text")
    public String buttonText = "";
    @SerializedName("icon_url")
    public String iconUrl = "";
    @SerializedName("action_url")
    public String actionUrl = "";
    @SerializedName("bundle_id")
    public String bundleId = "";

    @Override
    public String toString() {
        return super.toString();
    }
}
