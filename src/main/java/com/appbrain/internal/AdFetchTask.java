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
    // The class lock guards cachedAd and cachedAdTime, so concurrent banners make only one fetch
    // per window.
    synchronized (BannerController.class) {
      // Refresh cached Ad every 15 minutes.
      long curTime = System.currentTimeMillis();
      if (BannerController.cachedAdTime < curTime - 900000) {
        try {
          BannerController.cachedAd =
              AdClient.get(adRequest.controller.banner.getContext())
                  .fetchAds(adRequest.requestBuilder.build());
          BannerController.cachedAdTime = curTime;
        } catch (Exception e) {
          e.printStackTrace();
          BannerController.cachedAd = null;
          // Retry after 5 minutes.
          BannerController.cachedAdTime = curTime - 15 * 60 * 1000 + 5 * 60 * 1000;
        }
      }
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
    if (ad == null || ad.getAdCount() == 0) {
      adRequest.callback.onAdRequestDone(false);
    } else {
      BannerController banner = adRequest.controller;
      Set<Integer> validAds = new HashSet<Integer>();
      for (int i = 0; i < ad.getAdCount(); i++) {
        // Skips the ad shown last and apps already installed.
        boolean isNew =
            !ad.getPackageName(i).equals(BannerController.lastShownId)
                && !Packages.isInstalled(banner.banner.getContext(), ad.getPackageName(i));
        if (isNew) {
          validAds.add(i);
        }
      }
      boolean adIsLoaded;
      // Picks one of the valid ads, weighted by their weight.
      int adNum = -1;
      if (!validAds.isEmpty()) {
        int totBanner = 0;
        for (int i : validAds) {
          totBanner += ad.getWeight(i);
        }
        // Weighted pick. For example, weights 2 and 3 give a draw of 0 to 4; draws 0 to 1 pick the
        // first ad and 2 to 4 the second. If every weight is 0, nextInt throws. Weights come from
        // iterating a HashSet, which is not index order.
        int adIdx = BannerController.random.nextInt(totBanner);
        for (int index : validAds) {
          int width = ad.getWeight(index);
          adIdx -= width;
          if (adIdx < 0) {
            adNum = index;
            break;
          }
        }
      }
      if (adNum < 0) {
        adIsLoaded = false;
      } else {
        int colors = BannerController.random.nextInt(BannerStyles.colorSchemes.length);
        // 10 stays when a fixed bannerType is set; a random layout uses 0 to 2.
        int typeCode = 10;
        String title = null;
        String button = null;
        String drawableUrl = null;

        AdBannerLayout type = banner.bannerType;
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
        // Adding 4096 keeps these codes from colliding with local codes whose design is below 4.
        // For example, typeCode 1 with colors 2 gives 5098.
        banner.adCode = typeCode * 1000 + 4096 + colors;
        String clickInfo = ad.getClickInfo(adNum);

        String packageName = ad.getPackageName(adNum);
        BannerController.lastShownId = packageName;
        int adCode = banner.adCode;
        title = ad.getTitle(adNum);
        button = ad.getButtonText(adNum);
        drawableUrl = ad.getImageUrl(adNum);
        banner.banner.removeAllViews();
        AdBannerLayout leakedType = type;
        View bannerView =
            leakedType.createView(banner.banner.getContext(), title, button,
                drawableUrl, BannerStyles.colorSchemes[colors], new AdClickListener(banner,
                    clickInfo, ad, packageName, adCode, adNum));
        // A fixed layout sizes itself; the random layouts get a fixed height of 50 dp.
        if (type == banner.bannerType) {
          banner.bannerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
          banner.bannerHeight = (int) Math.ceil(DisplayUtils.dpToPx(50.0F));
        }
        banner.banner.addView(bannerView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, banner.bannerHeight));
        banner.banner.setVisibility(View.VISIBLE);
        adIsLoaded = true;
      }
      adRequest.callback.onAdRequestDone(adIsLoaded);
    }
  }
}
