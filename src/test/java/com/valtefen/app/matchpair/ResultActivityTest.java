/*
 * Robolectric tests of the result screen, built with board, mode, tries and seconds as extras,
 * which read back the shown values, the best values stored before this game and whether each
 * new-best label blinks. Within a test, results build on each other in the highscore table of
 * matchpair.db, one row per board and mode. The database singleton is cleared before each test.
 */
package com.valtefen.app.matchpair;

import static com.valtefen.app.matchpair.GameActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.valtefen.app.matchpair.database.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

	@Before
	public void freshDatabase() throws Exception {
		// Clears DataSource's static mInstance by reflection, so an instance opened in an earlier
		// test isn't reused with this test's database.
		Field instance = DataSource.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static ResultActivity result(int board, int mode, int tries, int time) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
				.putExtra("DIFFICULT", board).putExtra("MODE", mode).putExtra("TRIES", tries).putExtra("TIME", time);
		return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
	}

	/** Tries, best tries, time, best time, and whether each blink label shows. */
	private static String shown(ResultActivity r) {
		return text(r, R.id.textViewTries) + " " + text(r, R.id.textViewBestTries) + " "
				+ text(r, R.id.textViewTimeTaken) + " " + text(r, R.id.textViewBestTime) + " "
				+ (r.findViewById(R.id.textViewBestTriesBlink).getVisibility() == View.VISIBLE) + " "
				+ (r.findViewById(R.id.textViewBestTimeBlink).getVisibility() == View.VISIBLE);
	}

	@Test
	public void resultShowsAndStoresTheBest() {
		ResultActivity first = result(0, 2, 10, 65);
		// Board 0 with mode 2 reads as 3 x 4 - Numbers, and 65 s shows as 01:05.
		assertEquals("3 x 4 - Numbers", text(first, R.id.textViewGameBoard));
		assertEquals("10 N/A 01:05 N/A true true", shown(first));
		// Each best column shows the record before this game, and a label blinks when the game
		// equals or beats it: 12 tries after 10 doesn't, 10 after 10 does; 50 s after 65 does, 70
		// after 50 doesn't, 50 after 50 does.
		assertEquals("12 10 00:50 01:05 false true", shown(result(0, 2, 12, 50)));
		assertEquals("10 10 01:10 00:50 true false", shown(result(0, 2, 10, 70)));
		assertEquals("9 10 00:50 00:50 true true", shown(result(0, 2, 9, 50)));
	}

	@Test
	public void bestsAreKeptPerBoardAndModeInOneRowEach() {
		result(0, 0, 10, 60);
		result(0, 0, 8, 70);
		// Best 8 on board 0 with mode 0 is not shown for another board or another mode, which have
		// no best yet.
		assertEquals("N/A", text(result(1, 0, 9, 50), R.id.textViewBestTries));
		assertEquals("N/A", text(result(0, 1, 9, 50), R.id.textViewBestTries));
		assertEquals("8", text(result(0, 0, 9, 65), R.id.textViewBestTries));

		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("matchpair.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// Three pairs of board and mode give three rows; the later results for board 0 with mode 0
		// update its row rather than adding rows.
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "highscore"));
		db.close();
	}

	@Test
	public void resultButtonsPlayAgainOrGoBack() {
		ResultActivity again = result(3, 1, 20, 90);
		// Play again starts a game of the same board and finishes the result screen; the main menu
		// button only finishes it.
		again.findViewById(R.id.btnPlayAgain).performClick();
		Intent game = shadowOf(again).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(3, game.getIntExtra("DIFFICULT", -1));
		assertTrue(again.isFinishing());

		ResultActivity menu = result(3, 1, 20, 90);
		menu.findViewById(R.id.btnMainMenu).performClick();
		assertTrue(menu.isFinishing());
	}
}
