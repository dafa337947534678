/*
 * Robolectric tests of a game, which start the activity with a board index in the DIFFICULT extra,
 * read the cards row by row from the game layout and move time on by idling the main looper so
 * delayed card turns and the clock run. The static helpers are also used by the banner and menu
 * tests. The tests cover a whole game ending on the result screen, the deal for every board and
 * image set, a single try, the clock across pauses and popups, leaving, a new game from the pause
 * popup and missing extras.
 */
package com.valtefen.app.matchpair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * setup() runs create, start and resume, so the board is dealt and shown on return; indexes 0
	 * to 5 match the board sizes in the deal test.
	 */
	public static ActivityController<GameActivity> start(int board) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		return Robolectric.buildActivity(GameActivity.class, intent.putExtra("DIFFICULT", board)).setup();
	}

	/** The game that the menu's 3x4 button starts. */
	static GameActivity fromMenu(MainActivity menu) {
		// The click starts the game for result, so the intent is taken from the shadow's queue and
		// launched here, as Robolectric does not start it.
		menu.findViewById(R.id.btn3x4).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	static List<Card> cards(Activity game) {
		List<Card> cards = new ArrayList<Card>();
		LinearLayout layout = game.findViewById(R.id.gameLayout);
		// Row-major order, so index 0 is the top-left card.
		for (int y = 0; y < layout.getChildCount(); y++) {
			LinearLayout row = (LinearLayout) layout.getChildAt(y);
			for (int x = 0; x < row.getChildCount(); x++) {
				cards.add((Card) row.getChildAt(x));
			}
		}
		return cards;
	}

	/** The first card after the given one whose image is (or is not) the given card's. */
	static Card find(List<Card> cards, Card card, boolean same) {
		// The search runs from the list's head, skipping only the given card itself; with same
		// true it returns the card's pair, with false the first card of another image.
		for (Card c : cards) {
			if (c != card && (c.getCardImage() == card.getCardImage()) == same) {
				return c;
			}
		}
		throw new AssertionError("no such card");
	}

	/**
	 * Delayed posts, such as turning cards back or updating the clock text, run only once the
	 * looper is idled past their time.
	 */
	static void tick(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static View popupView(int id) {
		// Takes the latest popup the app opened and asserts it is still showing, so a dismissed
		// popup fails the test.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id);
	}

	@Test
	public void wholeGameFromMenuOpensResult() {
		GameActivity game = fromMenu(Robolectric.setupActivity(MainActivity.class));
		List<Card> cards = cards(game);
		assertEquals(12, cards.size());

		cards.get(0).performClick();
		// The first card click starts the clock, so 3000 ms later it reads 00:03.
		tick(3000);
		assertEquals("00:03", text(game, R.id.tv2));
		// Card 0 is already open from above, so its click in the first pass is ignored and only
		// its pair's click counts; each pass is one matching try.
		for (Card card : cards) {
			if (card.getState() != Card.State.Done) {
				card.performClick();
				find(cards, card, true).performClick();
				tick(1000);
			}
		}
		// Six pairs take six tries, and 3 s plus six 1 s ticks give the TIME of at least 9 checked
		// below.
		assertEquals("6", text(game, R.id.lifeInfo));
		assertEquals(6, ((TextProgressBar) game.findViewById(R.id.progressInfo)).getProgress());
		tick(500);

		Intent result = shadowOf(game).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		Bundle extras = result.getExtras();
		assertEquals(0, extras.getInt("DIFFICULT", -1));
		assertEquals(0, extras.getInt("MODE", -1));
		assertEquals(6, extras.getInt("TRIES"));
		assertTrue(extras.getInt("TIME") >= 9);
		assertTrue(game.isFinishing());
	}

	@Test
	public void dealPutsEachImageOfTheSetOnTwoCards() {
		// Cards per board index; each board must hold half as many images as cards, e.g. 36 cards
		// give 18 images, each on two cards.
		int[] sizes = {12, 16, 20, 24, 30, 36};
		String[] sets = {"capital_", "small_", "number_"};
		for (int mode = 0; mode < sets.length; mode++) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putInt(Constants.KEY_GAMEMODE, mode).commit();
			for (int board = 0; board < sizes.length; board++) {
				GameActivity game = start(board).get();
				Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
				for (Card card : cards(game)) {
					assertTrue(game.getResources().getResourceEntryName(card.getCardImage()).startsWith(sets[mode]));
					counts.merge(card.getCardImage(), 1, Integer::sum);
				}
				assertEquals(sizes[board] / 2, counts.size());
				assertTrue(counts.values().stream().allMatch(n -> n == 2));
			}
		}
	}

	@Test
	public void aTryTurnsTwoCardsThenHidesAPairOrTurnsAMissBack() {
		GameActivity game = start(0).get();
		List<Card> cards = cards(game);
		Card card = cards.get(0), miss = find(cards, card, false), pair = find(cards, card, true);

		// A second click on the open card is not a try, so the count stays 0.
		card.performClick();
		card.performClick();
		assertEquals("0", text(game, R.id.lifeInfo));
		// miss completes a try; a third card clicked while two are open is ignored, so pair stays
		// NeverOpened.
		miss.performClick();
		pair.performClick();
		assertEquals("1", text(game, R.id.lifeInfo));
		assertEquals(Card.State.NeverOpened, pair.getState());
		tick(1000);
		assertEquals(Card.State.Closed, card.getState());
		assertEquals(Card.State.Closed, miss.getState());

		card.performClick();
		pair.performClick();
		// A match is Done after 1000 ms, but its card only becomes invisible after another 1000
		// ms.
		tick(1000);
		assertEquals("2", text(game, R.id.lifeInfo));
		assertEquals(Card.State.Done, pair.getState());
		assertEquals(1, ((TextProgressBar) game.findViewById(R.id.progressInfo)).getProgress());
		tick(1000);
		assertEquals(View.INVISIBLE, card.getVisibility());
	}

	@Test
	public void clockLeavesOutPausesAndStartsOnlyOnTheFirstClick() {
		ActivityController<GameActivity> controller = start(0);
		GameActivity game = controller.get();
		// dialogAction2 of the exit popup returns to the game; the 5 s that follow are not
		// counted, as the clock starts only on the first card click.
		game.onBackPressed();
		popupView(R.id.dialogAction2).performClick();
		tick(5000);
		cards(game).get(0).performClick();
		tick(2000);
		assertEquals("00:02", text(game, R.id.tv2));

		// Pausing for 10 s and resuming shows the paused popup; dialogAction1 goes on, and 2 + 3 s
		// giving 00:05 shows the 10 s left out.
		controller.pause();
		tick(10000);
		controller.resume();
		assertEquals(game.getString(R.string.game_paused), ((TextView) popupView(R.id.dialogTitle)).getText());
		popupView(R.id.dialogAction1).performClick();
		tick(3000);
		assertEquals("00:05", text(game, R.id.tv2));

		game.onBackPressed();
		// Dismissing the exit popup by a touch outside it lets the clock go on: 5 + 2 s give
		// 00:07.
		popupView(R.id.dialogTitle).getRootView()
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		tick(2000);
		assertEquals("00:07", text(game, R.id.tv2));
	}

	@Test
	public void backAsksBeforeLeaving() {
		GameActivity game = start(0).get();
		game.onBackPressed();
		assertEquals(game.getString(R.string.game_exit), ((TextView) popupView(R.id.dialogTitle)).getText());
		popupView(R.id.dialogAction1).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void newGameAfterAPauseDealsAFreshBoard() {
		// Board 1 has 16 cards; after a miss and a pause, dialogAction2 of the pause popup deals
		// new Card views and resets tries to 0.
		ActivityController<GameActivity> controller = start(1);
		GameActivity game = controller.get();
		Card card = cards(game).get(0);
		card.performClick();
		find(cards(game), card, false).performClick();
		tick(1000);
		controller.pause().resume();
		popupView(R.id.dialogAction2).performClick();

		assertEquals("0", text(game, R.id.lifeInfo));
		assertEquals(16, cards(game).size());
		assertNotEquals(card, cards(game).get(0));
		assertEquals(Card.State.NeverOpened, cards(game).get(0).getState());
	}

	@Test
	public void gameAndResultNeedTheirExtras() {
		assertThrows(IllegalArgumentException.class, () -> Robolectric.setupActivity(GameActivity.class));
		assertThrows(IllegalArgumentException.class, () -> Robolectric.setupActivity(ResultActivity.class));
	}
}
