/*
 * Robolectric tests of the main menu, launched through the package's launcher intent or built
 * directly, which check its buttons by the intents they start, the toasts and dialogs they show,
 * the icons they set and the key_mode and key_sound preferences they write. Games started from the
 * menu through the GameActivityTest helpers confirm that these settings reach the next game. Log
 * entries under ad tags count the interstitials shown after games and on leaving.
 */
package com.valtefen.app.matchpair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	private MainActivity launch() throws Exception {
		// Resolves the launcher activity from the manifest, so the cast to MainActivity fails the
		// test if another activity is the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		return (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	private static int icon(Activity activity, int id) {
		// Compares resource ids through the drawable's shadow, since a Drawable does not keep the
		// id it was loaded from.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherStartsMainMenu() throws Exception {
		// Mode 2 stored before launch gives the numbers icon; sound has no stored value and shows
		// as on.
		prefs.edit().putInt("key_mode", 2).commit();
		MainActivity menu = launch();

		assertEquals(R.drawable.ic_sound_on, icon(menu, R.id.buttonSound));
		assertEquals(R.drawable.ic_mode_number, icon(menu, R.id.buttonGameMode));
		LinearLayout root = (LinearLayout) menu.findViewById(R.id.btn3x4).getParent();
		// Collects the shown buttons beside btn3x4 and prints them; only the 6 x 6 label is
		// asserted.
		StringBuilder shown = new StringBuilder("Main menu is up:");
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof Button && child.isShown()) {
				shown.append(" [").append(((Button) child).getText()).append(']');
			}
		}
		System.out.println(shown);
		assertTrue(shown.toString().contains("[6 x 6]"));
	}

	@Test
	public void boardButtonsStartTheGameForResult() {
		MainActivity menu = Robolectric.setupActivity(MainActivity.class);
		int[] buttons = {R.id.btn3x4, R.id.btn4x4, R.id.btn4x5, R.id.btn4x6, R.id.btn5x6, R.id.btn6x6};
		// The board index follows the button order, and every button uses request code 1.
		for (int board = 0; board < buttons.length; board++) {
			menu.findViewById(buttons[board]).performClick();
			IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
			assertEquals(1, started.requestCode);
			assertEquals(GameActivity.class.getName(), started.intent.getComponent().getClassName());
			assertEquals(board, started.intent.getIntExtra("DIFFICULT", -1));
		}
	}

	@Test
	public void soundButtonTogglesTheGameSounds() throws Exception {
		MainActivity menu = launch();
		// Turning sound off writes key_sound false; a game started after that plays no flip sound
		// on a card click, and turning it back on brings the sound back.
		menu.findViewById(R.id.buttonSound).performClick();
		assertEquals("SOUND: OFF", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_sound_off, icon(menu, R.id.buttonSound));
		assertFalse(prefs.getBoolean("key_sound", true));
		GameActivity silent = GameActivityTest.fromMenu(menu);
		GameActivityTest.cards(silent).get(0).performClick();
		// mSoundPool is read from the game itself; its shadow records which raw resources were
		// played.
		assertFalse(shadowOf(silent.mSoundPool).wasResourcePlayed(R.raw.flipdown));

		menu.findViewById(R.id.buttonSound).performClick();
		assertEquals("SOUND: ON", ShadowToast.getTextOfLatestToast());
		GameActivity loud = GameActivityTest.fromMenu(menu);
		GameActivityTest.cards(loud).get(0).performClick();
		assertTrue(shadowOf(loud.mSoundPool).wasResourcePlayed(R.raw.flipdown));
	}

	@Test
	public void modeButtonPicksTheImageSetOfTheNextGame() throws Exception {
		MainActivity menu = launch();
		menu.findViewById(R.id.buttonGameMode).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(menu.getResources().getStringArray(R.array.gamemode), shadowOf(dialog).getItems());
		// Item 1 of the mode dialog picks small letters: key_mode 1, its icon, a toast and small_
		// images in the next game.
		shadowOf(dialog).clickOnItem(1);

		assertEquals(1, prefs.getInt("key_mode", 0));
		assertEquals(R.drawable.ic_mode_small, icon(menu, R.id.buttonGameMode));
		assertEquals("IMAGES: Small letters", ShadowToast.getTextOfLatestToast());
		Card card = GameActivityTest.cards(GameActivityTest.fromMenu(menu)).get(0);
		assertTrue(menu.getResources().getResourceEntryName(card.getCardImage()).startsWith("small_"));
	}

	@Test
	public void aboutShowsTheAppText() throws Exception {
		MainActivity menu = launch();
		menu.findViewById(R.id.buttonAbout).performClick();
		ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(menu.getString(R.string.app_name), about.getTitle().toString());
		// The message is compared as the plain text that the HTML of app_about renders to.
		assertEquals(Html.fromHtml(menu.getString(R.string.app_about)).toString(), about.getMessage().toString());
	}

	@Test
	public void interstitialsShowOnBackAndAfterEachGame() throws Exception {
		MainActivity menu = launch();
		// Each board click followed by a cancelled result should log one interstitial; the same
		// intent is handed back both times.
		menu.findViewById(R.id.btn4x4).performClick();
		Intent game = shadowOf(menu).getNextStartedActivityForResult().intent;
		shadowOf(menu).receiveResult(game, Activity.RESULT_CANCELED, null);
		menu.findViewById(R.id.btn4x4).performClick();
		shadowOf(menu).receiveResult(game, Activity.RESULT_CANCELED, null);
		assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());

		// Back on the menu logs one interstitial under the AppBrain tag and finishes the activity.
		menu.onBackPressed();
		assertEquals(1, ShadowLog.getLogsForTag("AppBrain").size());
		assertTrue(menu.isFinishing());
	}
}
