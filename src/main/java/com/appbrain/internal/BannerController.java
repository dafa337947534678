/*
 * Runs one banner view. init fixes its style choices from XML attributes or at random. requestAd
 * either starts an asynchronous server fetch, finished by AdFetchTask, or builds a local banner on
 * the first request. recordImpression may start AppBrainService once the banner is shown. Atomic
 * flags stop overlapping requests and repeated impressions. Static fields are shared by every
 * controller: the random source, the cached ad list and its time, the last shown package and the
 * last service start.
 */
package com.appbrain.internal;

import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cmn.AsyncRunner;
import cmn.CpuInfo;
import cmn.DisplayUtils;

import com.appbrain.AppBrainBanner;
import com.appbrain.AppBrainService;
import com.appbrain.BannerListener;
import com.appbrain.messages.AdList;
import com.appbrain.messages.AdRequestBuilder;
import com.appbrain.messages.AdRequestMessage;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class BannerController {
  /**
   * Time of the last service start, shared by all banners.
   */
  private static AtomicLong lastShowTime = new AtomicLong(0);

  /**
   * init picks indices into these arrays, and requestAd passes the chosen entries to
   * LocalizedStrings.getString for the title and button text.
   */
  public static final int[] TITLE_IDS =
      new int[] {7, 5, 9, 8};

  public static final int[] BUTTON_IDS =
      new int[] {3, 2, 6};

  AppBrainBanner banner;
  // Layout used for server ads. If not null, a server ad is always requested.
  AdBannerLayout bannerType;
  private AppConfig config;
  BannerListener listener;
  int bannerHeight;
  public int colors;
  public int design;
  public int title;
  public int button;
  int adCode;
  private String tag;
  /**
   * True while a request runs, so overlapping requestAd calls are ignored; the local path clears
   * it when it finishes.
   */
  AtomicBoolean loading;
  /**
   * Set on the first requestAd; later local-path requests keep the current banner and only report
   * adLoaded.
   */
  public AtomicBoolean hasRequested;
  public AtomicBoolean adLoaded;
  /**
   * Makes recordImpression act at most once per controller.
   */
  private AtomicBoolean impressionSent;
  private boolean childDirected;

  public BannerController(AppBrainBanner banner) {
    bannerType = null;
    listener = null;
    adCode = 0;
    tag = null;
    loading = new AtomicBoolean(false);
    hasRequested = new AtomicBoolean(false);
    adLoaded = new AtomicBoolean(false);
    impressionSent = new AtomicBoolean(false);
    childDirected = false;
    design = 0;
    colors = 0;
    title = 0;
    button = 0;

    this.banner = banner;
    config = AppConfig.getInstance();
    // Skipped in the layout editor preview, as are the server, CPU and service steps below.
    if (!banner.isInEditMode()) {
      config.initialize(banner.getContext(), true);
    }
  }

  public final int getHeight() {
    return bannerHeight;
  }

  /**
   * Each attribute may be -1 (pick at random) or a valid index, and values out of range fall back
   * to 0; a design of 7 with fewer than 8 designs becomes 0, while an absent attribute stays -1
   * and is randomized below.
   */
  public final void init(AttributeSet attrs) {
    design = -1;
    colors = -1;
    title = -1;
    button = -1;
    if (attrs != null) {
      design =
          attrs.getAttributeIntValue("http://schemas.android.com/apk/lib/com.appbrain", "design",
              -1);
      if (design < -1 || design >= BannerStyles.designs.length) {
        design = 0;
      }
      colors =
          attrs.getAttributeIntValue("http://schemas.android.com/apk/lib/com.appbrain", "colors",
              -1);
      if (colors < -1 || colors >= BannerStyles.colorSchemes.length) {
        colors = 0;
      }
      title =
          attrs.getAttributeIntValue("http://schemas.android.com/apk/lib/com.appbrain", "title", -1);
      if (title < -1 || title >= TITLE_IDS.length) {
        title = 0;
      }
      button =
          attrs
              .getAttributeIntValue("http://schemas.android.com/apk/lib/com.appbrain", "button", -1);
      if (button < -1 || button >= BUTTON_IDS.length) {
        button = 0;
      }
    }
    Random r = new Random();
    if (design == -1) {
      design = r.nextInt(BannerStyles.designs.length);
    }
    if (colors == -1) {
      colors = r.nextInt(BannerStyles.colorSchemes.length);
    }
    if (title == -1) {
      title = r.nextInt(TITLE_IDS.length);
    }
    if (button == -1) {
      button = r.nextInt(BUTTON_IDS.length);
    }
  }

  public final void setListener(BannerListener listener) {
    this.listener = listener;
  }

  public final void setOptions(boolean childDirected, String tag) {
    this.childDirected = childDirected;
    this.tag = tag;
  }

  /**
   * AdFetchTask also uses these; it reads and writes cachedAd and cachedAdTime while holding the
   * BannerController class lock.
   */
  static Random random = new Random();
  static AdList cachedAd = null;
  static long cachedAdTime = 0;
  static String lastShownId = null;

  public final void requestAd() {
    double serverProbability = 1.0;
    try {
      // 1.0 is kept only when parsing fails; a missing setting yields 0.5. A fixed bannerType
      // forces the server path whatever the draw.
      serverProbability = Double.parseDouble(config.getSettings().get("nbp", "0.5"));
    } catch (Throwable t) {
      // We don't want to crash the app because Double.parseDouble fails
    }
    boolean serverAd = (bannerType != null || (random.nextDouble() < serverProbability));

    // A call made while loading is true does nothing at all, not even a listener callback.
    if (loading.compareAndSet(false, true)) {
      boolean oldAdRequested = hasRequested.getAndSet(true);
      String language = banner.getResources().getConfiguration().locale.getLanguage();
      // Cuts the tag to at most 10 characters before BannerClickListener gets it.
      if (tag != null) {
        // Limits tag length to 10.
        tag = tag.substring(0, Math.min(10, tag.length()));
      }
      if (serverAd && !banner.isInEditMode()) {
        AdRequestCallback callback = new AdRequestCallback(this);
        AdRequestBuilder requestBuilder = AdRequestMessage.newBuilder();
        // Returns at once and leaves loading set; completion is reported through
        // AdRequestCallback.
        AsyncRunner.execute(new AdRequest(this, requestBuilder, callback));
      } else {
        boolean adIsLoaded = true;
        // The local banner is built only on the first request; repeats just report the stored
        // adLoaded value.
        if (!oldAdRequested) {
          BannerDesign bannerDesign = BannerStyles.designs[design];
          ColorScheme color = BannerStyles.colorSchemes[colors];
          String titleText = LocalizedStrings.getString(TITLE_IDS[title], language);
          String buttonText = LocalizedStrings.getString(BUTTON_IDS[button], language);
          // Example: design 2, colors 3, title 1, button 2 gives 32+3+128+2048 = 2211.
          adCode = design * 16 + colors + title * 128 + button * 1024;
          if (!banner.isInEditMode()) {
            CpuInfo cpuInfo = CpuInfo.get(banner.getContext());

            boolean showBanner = false;
            // Shown only when the core count is known, speed is at least 5000, the SDK level is at
            // least ECLAIR and a random draw falls within the configured probability;
            // CpuInfo.alwaysShow overrides a refusal.
            if (cpuInfo.coreCount != -1 && cpuInfo.speed >= 5000
                && Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
              if (Math.random() <= config.getBannerProbability(childDirected)) {
                showBanner = true;
              }
            }
            if (!showBanner && !CpuInfo.alwaysShow) {
              adIsLoaded = false;
            }
          }

          banner.removeAllViews();
          if (!adIsLoaded) {
            banner.setVisibility(View.GONE);
          } else {
            bannerHeight = (int) Math.ceil(DisplayUtils.dpToPx(50.0F));
            BannerClickListener clickListener = new BannerClickListener(this, tag);
            View bannerView =
                bannerDesign.createView(banner.getContext(), titleText, buttonText, color,
                    bannerHeight, clickListener);
            banner.addView(bannerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, bannerHeight));
            banner.setVisibility(View.VISIBLE);
          }
          adLoaded.set(adIsLoaded);
          // An impression is recorded now only if the window already has focus.
          if (adIsLoaded && banner.hasWindowFocus()) {
            recordImpression();
          }
        }
        if (listener != null) {
          listener.onAdRequestDone(adLoaded.get());
        }
        loading.set(false);
      }
    }
  }

  /**
   * Runs once per banner after it is shown; may start {@link AppBrainService}.
   */
  public final void recordImpression() {
    // The flag is set even in edit mode, so later calls return at once.
    if (impressionSent.compareAndSet(false, true) && !banner.isInEditMode()) {
      // We do only consider really showing the intent if we did not show an
      // intent in the last half minute.
      long now = SystemClock.elapsedRealtime();
      // lastShowTime is updated whenever 30 s have passed, even when the draw below starts no
      // service, so every banner then waits another 30 s.
      if (lastShowTime.get() + 30000L < now) {
        lastShowTime.set(now);
        // The service is started with a probability of 1 / 2^factor.
        int factor = AppConfig.getInstance().getServiceRateExponent();
        // A factor of 3 gives 1/(1<<3) = 0.125.
        double prob = 1.0 / (1 << factor);
        if (Math.random() < prob) {
          Intent intent = new Intent(banner.getContext(), AppBrainService.class);
          intent.putExtra("b1", adCode);
          intent.putExtra("b2", factor);
          banner.getContext().startService(intent);
        }
      }
    }
  }
}
