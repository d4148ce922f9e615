/*
 * Holds an icon resource id and label for one share option; both fields are public and mutable.
 */
package com.telnevia.polygon.objects;

public class ShareItem {
  public int shareIconRes;
  public String shareLabel;

  public ShareItem() {
  }

  public ShareItem(int res, String shareLabel) {
    this.shareIconRes = res;
    this.shareLabel = shareLabel;
  }
}
