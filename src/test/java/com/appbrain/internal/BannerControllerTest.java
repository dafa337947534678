/*
 * Robolectric tests of the banner ad flow, where a fixed Random chooses the server or local path
 * and the ad index, and the shared ad client is loaded with five ads before each test. Each test
 * attaches a banner to an activity, or finds the one in a game's exit popup, then idles the main
 * looper until the banner's listener reports. The static state the tests change on
 * BannerController, CpuInfo and the ad client is reset first, so tests don't see each other's
 * draws or cached fetch.
 */
package com.appbrain.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cmn.CpuInfo;

import com.appbrain.AppBrainBanner;
import com.appbrain.AppBrainService;
import com.appbrain.messages.AdList;
import com.valtefen.app.matchpair.GameActivityTest;
import com.valtefen.app.matchpair.MainActivity;
import com.valtefen.app.matchpair.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class BannerControllerTest {

  /**
   * With a and b ruled out, the last test below expects index 0 to give D and index 1 to give E,
   * so C, whose last argument is 0, is passed over.
   */
  private static final AdList FIVE_ADS = new AdList().add("a", "A", "Go", null, "", 1)
      .add("b", "B", "Go", null, "", 1).add("c", "C", "Go", null, "", 0)
      .add("d", "D", "Go", null, "", 2).add("e", "E", "Go", null, "", 1);

  /**
   * Null until the banner listener answers; await polls it, and show clears it first so each
   * banner's answer is read fresh.
   */
  private Boolean loaded;

  /** The draws of BannerController.random: the path (below 0.5 is the server's) and every index. */
  private static void draws(final double path, final int index) {
    // nextInt ignores its bound, so every pick returns index whatever the number of candidates; a
    // test must choose an index that fits them.
    BannerController.random = new Random() {
      @Override
      public double nextDouble() {
        return path;
      }

      @Override
      public int nextInt(int bound) {
        return index;
      }
    };
  }

  @Before
  public void serverWithFiveAds() {
    // Statics outlive a single test, so they are set here: no cached fetch time, no last-shown ad,
    // banners held to the device check, and the five ads in the shared client.
    BannerController.cachedAdTime = 0;
    BannerController.lastShownId = null;
    CpuInfo.alwaysShow = false;
    AdClient.get(null).setAds(FIVE_ADS);
  }

  /** Waits, five seconds at most, until the banner tells its listener whether an ad loaded. */
  private AppBrainBanner await(AppBrainBanner banner) throws InterruptedException {
    // 500 passes of 10 ms give the five seconds; each idle runs what background work has posted to
    // the main looper, which is where the listener gets called.
    for (int i = 0; i < 500 && loaded == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNotNull(loaded);
    return banner;
  }

  private AppBrainBanner show() throws InterruptedException {
    loaded = null;
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    AppBrainBanner banner = new AppBrainBanner(activity, null);
    // Set before the banner is added below, because attaching it to the window is what starts the
    // ad request.
    banner.setBannerListener(adLoaded -> loaded = adLoaded);
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner);
    return await(banner);
  }

  private static String title(AppBrainBanner banner) {
    // Expects the title as the first child of the banner's first child; a banner with no child
    // makes this throw.
    return ((TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getText().toString();
  }

  @Test
  public void exitPopupOfAGameShowsAServerAdAndRecordsItsImpression() throws InterruptedException {
    // Server path with the first candidate and nothing ruled out, so ad A is expected.
    draws(0.0, 0);
    // Pressing back in a game opens the exit popup, which holds the banner with id ad.
    GameActivityTest.start(0).get().onBackPressed();
    AppBrainBanner banner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
        .getContentView().findViewById(R.id.ad);
    // loaded is still null here, since show() was not called in this test.
    banner.setBannerListener(adLoaded -> loaded = adLoaded);
    await(banner);
    assertTrue(loaded);
    assertEquals("A", title(banner));

    // Moves the clock on 31 seconds before the focus change, then expects the recorded impression
    // to start AppBrainService with 4096 in extra b1.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    banner.dispatchWindowFocusChanged(true);
    Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(AppBrainService.class.getName(), service.getComponent().getClassName());
    assertEquals(4096, service.getIntExtra("b1", 0));
  }

  @Test
  public void localPathShowsAHouseBanner() throws InterruptedException {
    // 0.9 is not below 0.5, so the local path is taken; alwaysShow lets the banner pass the device
    // check.
    draws(0.9, 0);
    CpuInfo.alwaysShow = true;
    AppBrainBanner banner = show();
    assertTrue(loaded);
    assertEquals(1, banner.getChildCount());
    assertEquals(View.VISIBLE, banner.getVisibility());
  }

  @Test
  public void initFallsBackOnOutOfRangeAttributes() throws Exception {
    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
    // Namespace processing is on so the a: prefix resolves to the library's attribute namespace
    // that init reads.
    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
    parser.setInput(new StringReader("<b xmlns:a='http://schemas.android.com/apk/lib/com.appbrain'"
        + " a:design='9' a:colors='-1' a:title='2' a:button='-5'/>"));
    parser.next();
    BannerController controller =
        new BannerController(new AppBrainBanner(RuntimeEnvironment.getApplication(), null));
    controller.init(Xml.asAttributeSet(parser));
    // Design 9 and button -5 fall back to 0, colors -1 to some valid scheme index, while title 2
    // is kept as given.
    assertEquals(0, controller.design);
    assertTrue(controller.colors >= 0 && controller.colors < BannerStyles.colorSchemes.length);
    assertEquals(2, controller.title);
    assertEquals(0, controller.button);
  }

  @Test
  public void serverPathSkipsLastShownAndInstalledAppsAndPicksByWeight() throws InterruptedException {
    // Rules out a as last shown and b as installed, leaving c, d and e.
    BannerController.lastShownId = "a";
    PackageInfo installed = new PackageInfo();
    installed.packageName = "b";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

    draws(0.0, 0);
    assertEquals("D", title(show()));
    draws(0.0, 1);
    assertEquals("E", title(show()));
  }

  @Test
  public void failedFetchIsRetriedAfterFiveMinutesNotAtOnce() throws InterruptedException {
    draws(0.0, 0);
    // With no ads the fetch fails: the banner is hidden with GONE and the listener told false.
    AdClient.get(null).setAds(null);
    assertEquals(View.GONE, show().getVisibility());
    assertFalse(loaded);

    AdClient.get(null).setAds(FIVE_ADS);
    // The ads are back, but the failed fetch's time is cached, so a request made at once still
    // fails.
    show();
    assertFalse(loaded);
    // Backdating the cached time by 300000 ms makes it look five minutes old, so the next request
    // fetches again and loads.
    BannerController.cachedAdTime -= 5 * 60 * 1000;
    show();
    assertTrue(loaded);
  }
}
