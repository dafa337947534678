package com.appbrain.internal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.appbrain.messages.AdList;

/**
 * Stand-in for the AppBrain SDK's click on a server ad: opens the advertised app's store page.
 */
final class AdClickListener implements View.OnClickListener {
  private final String clickInfo;
  private final String packageName;

  AdClickListener(BannerController controller, String clickInfo, AdList ad, String packageName,
      int adCode, int adNum) {
    this.clickInfo = clickInfo;
    this.packageName = packageName;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=" + packageName + "&referrer=" + clickInfo));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      v.getContext().startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Log.w("AdClickListener", "no app store here", e);
    }
  }
}
