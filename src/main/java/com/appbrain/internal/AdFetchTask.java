/*
 * Fetches a server ad list in the background and then shows one ad from it in the controller's
 * banner. doInBackground calls fetchAd, which keeps one list for all controllers in
 * BannerController's static fields for 15 minutes and reads and writes it under the
 * BannerController class lock. onPostExecute drops ads for the package shown last and for
 * installed packages, then picks one of the rest at random by weight. It builds that ad's view
 * into controller.banner, sets controller.adCode and bannerHeight, and reports the outcome through
 * adRequest.callback.
 */
package com.appbrain.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cmn.AsyncTaskBase;
import cmn.DisplayUtils;
import cmn.Packages;

import com.appbrain.messages.AdList;

import java.util.HashSet;
import java.util.Set;

final class AdFetchTask extends AsyncTaskBase {
  final AdRequest adRequest;

  AdFetchTask(AdRequest request) {
    adRequest = request;
  }

  private AdList fetchAd() {
    synchronized (BannerController.class) {
      // Refresh cached Ad every 15 minutes.
      long curTime = System.currentTimeMillis();
      // The cache is stale once it was stamped more than 900000 ms ago, so with cachedAdTime
      // starting at 0 the first call always fetches.
      if (BannerController.cachedAdTime < curTime - 900000) {
        try {
          BannerController.cachedAd =
              AdClient.get(adRequest.controller.banner.getContext())
                  .fetchAds(adRequest.requestBuilder.build());
          BannerController.cachedAdTime = curTime;
        } catch (Exception e) {
          e.printStackTrace();
          // On failure the cache is cleared and stamped 10 minutes back, so the staleness test
          // passes again 5 minutes later; a failure at t=0 stores -600000, which drops below
          // t-900000 once t exceeds 300000.
          BannerController.cachedAd = null;
          // Retry after 5 minutes.
          BannerController.cachedAdTime = curTime - 15 * 60 * 1000 + 5 * 60 * 1000;
        }
      }
      // Every controller gets this one list, which is null after a failed fetch.
      return BannerController.cachedAd;
    }
  }

  @Override
  protected final Object doInBackground() {
    return fetchAd();
  }

  @Override
  protected final void onPostExecute(Object result) {
    AdList ad = (AdList) result;
    // A missing or empty list reports failure without touching the banner views.
    if (ad == null || ad.getAdCount() == 0) {
      adRequest.callback.onAdRequestDone(false);
    } else {
      BannerController controller = adRequest.controller;
      Set<Integer> validAds = new HashSet<Integer>();
      for (int i = 0; i < ad.getAdCount(); i++) {
        // An ad qualifies only if its package differs from the one any banner showed last and is
        // not installed, so the same app never appears twice in a row.
        boolean isNew =
            !ad.getPackageName(i).equals(BannerController.lastShownId)
                && !Packages.isInstalled(controller.banner.getContext(), ad.getPackageName(i));
        if (isNew) {
          validAds.add(i);
        }
      }
      boolean adIsLoaded;
      // Picks one of the valid ads, weighted by their weight.
      int adNum = -1;
      if (!validAds.isEmpty()) {
        int totalWeight = 0;
        for (int i : validAds) {
          totalWeight += ad.getWeight(i);
        }
        // Weighted draw: with weights 2 and 3 the total is 5, so values 0 and 1 fall on the first
        // ad visited and 2 to 4 on the second.
        int adIdx = BannerController.random.nextInt(totalWeight);
        for (int index : validAds) {
          adIdx -= ad.getWeight(index);
          if (adIdx < 0) {
            adNum = index;
            break;
          }
        }
      }
      // If no ad qualifies, adNum stays -1, failure is reported and the old banner views stay in
      // place.
      if (adNum < 0) {
        adIsLoaded = false;
      } else {
        int colors = BannerController.random.nextInt(BannerStyles.colorSchemes.length);
        // Stays 10 when the controller has a fixed layout; otherwise it takes the random layout
        // index 0 to 2.
        int typeCode = 10;

        AdBannerLayout type = controller.bannerType;
        if (type == null) {
          typeCode = BannerController.random.nextInt(3);
          switch (typeCode) {
            case 0:
              type = new PrimaryAdLayout();
              break;
            case 1:
              type = new SecondaryAdLayout();
              break;
            default:
              type = new TertiaryAdLayout();
              break;
          }
        }
        // For example typeCode 1 with colors 3 gives 1*1000+4096+3 = 5099, and a fixed layout
        // gives 14096+colors; the same value goes to the click listener.
        controller.adCode = typeCode * 1000 + 4096 + colors;
        String clickInfo = ad.getClickInfo(adNum);

        String packageName = ad.getPackageName(adNum);
        // Set before the view is built, so the next fetch by any controller skips this package.
        BannerController.lastShownId = packageName;
        String title = ad.getTitle(adNum);
        String button = ad.getButtonText(adNum);
        String drawableUrl = ad.getImageUrl(adNum);
        controller.banner.removeAllViews();
        View bannerView =
            type.createView(controller.banner.getContext(), title, button,
                drawableUrl, BannerStyles.colorSchemes[colors], new AdClickListener(controller,
                    clickInfo, ad, packageName, controller.adCode, adNum));
        // A fixed layout sizes itself; the random layouts get 50 dp, rounded up to whole pixels.
        if (type == controller.bannerType) {
          controller.bannerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
          controller.bannerHeight = (int) Math.ceil(DisplayUtils.dpToPx(50.0F));
        }
        controller.banner.addView(bannerView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, controller.bannerHeight));
        controller.banner.setVisibility(View.VISIBLE);
        adIsLoaded = true;
      }
      adRequest.callback.onAdRequestDone(adIsLoaded);
    }
  }
}
