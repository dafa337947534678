/*
 * Runs one round of the pair-matching game. It reads the board size from the launching intent and
 * the sound and mode settings from default shared preferences, then builds a grid of Card views
 * holding shuffled pairs. A click flips at most two cards; a second later mPostAction compares
 * them, hides a match or turns both back, and after the last pair mFinishGame opens ResultActivity
 * with board, mode, tries and time. A Handler loop redraws the clock each second while a
 * TimeCounter keeps the time. Pausing the activity or pressing back shows a popup that resumes,
 * restarts or exits.
 */
package com.valtefen.app.matchpair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class GameActivity extends Activity implements
		android.view.View.OnClickListener {

	/**
	 * Selects which texts and button actions showAlertWindow uses.
	 */
	private enum ActionDialog {
		EXIT,
		PAUSE;
	}

	/**
	 * The ordinal travels as the DIFFICULT extra; newGame maps each board to rows and columns, all
	 * with an even cell count (12 to 36).
	 */
	public enum GameBoard {
		g3x4, g4x4, g4x5, g4x6, g5x6, g6x6
	}

	/**
	 * The ordinal is read from preferences under KEY_GAMEMODE and passed on as MODE.
	 */
	public enum GameMode {
		BIG_ALPHABETS, SMALL_ALPHABETS, NUMBERS, ANIMALS, FLOWERS;
	}

	/**
	 * onClick and mPostAction both synchronize on this while reading and changing the two pending
	 * card fields.
	 */
	private static Object lock = new Object();

	private GameBoard mGameBoard = GameBoard.g3x4;
	private GameMode mGameMode = GameMode.BIG_ALPHABETS;
	private LinearLayout mGameLayout;

	/**
	 * Set by newGame; PAIR_COUNT is half the cells, e.g. 4x5 gives 10.
	 */
	private int ROW_COUNT = -1, COL_COUNT = -1, PAIR_COUNT = -1;

	/**
	 * Indexed [column][row]; each entry is an index into mImages, and each picked index appears
	 * twice.
	 */
	private int[][] mCards;

	private int[] mImages;

	/**
	 * The pair awaiting comparison; null means the slot is free, and mPostAction clears both.
	 */
	private Card mFirstCard;
	private Card mSeconedCard;

	final SoundPool mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
	int mFlipSound;
	int mMatchSound;
	int mNoMatchSound;

	PopupWindow mActionWindow;

	/**
	 * Matched pairs so far; the game ends when it equals PAIR_COUNT.
	 */
	int mCurrentProgress;

	/**
	 * Counts only second flips, so one try is one pair attempt.
	 */
	int mCurrentTries;

	TextView mTriesInfo;
	TextProgressBar mProgressInfo;
	TextView mTimerText;

	private TimeCounter timeCounter;
	private Handler timerHandler;

	private boolean timerIsRunning = false;
	private boolean paused = false;
	private SharedPreferences mSharedPrefs;
	private boolean mSoundOn;

	private Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			// Reposts itself every second while the timer runs; onPause, stopTimer and a new game
			// remove it.
			int second = timeCounter.getTimeSeconds();
			mTimerText.setText(getTimeString(second));
			timerHandler.postDelayed(timerRunnable, 1000);
		}
	};

	/**
	 * Runs one second after the second card opens, giving the player time to see both faces; cards
	 * match when their image resource ids are equal, not their positions.
	 */
	private Runnable mPostAction = new Runnable() {
		@Override
		public void run() {
			try {
				synchronized (lock) {
					if (mFirstCard.getCardImage() == mSeconedCard
							.getCardImage()) {
						playSound(mMatchSound);
						mFirstCard.HideCard();
						mSeconedCard.HideCard();
						mProgressInfo.setProgress(++mCurrentProgress);
						if (mCurrentProgress == PAIR_COUNT) {
							mGameLayout.postDelayed(mFinishGame, 500);
						}
					} else {
						// Both cards are still Opened here, so TurnCard closes them.
						mSeconedCard.TurnCard();
						mFirstCard.TurnCard();
						playSound(mNoMatchSound);
					}
					// Freeing both slots lets onClick accept a new first card.
					mFirstCard = null;
					mSeconedCard = null;
				}
			} catch (Exception e) {
				// Any exception, such as a card in an unexpected state for HideCard, is only
				// logged under the tag E1.
				Log.e("E1", e.getMessage());
			}
		}
	};

	private Runnable mFinishGame = new Runnable() {

		@Override
		public void run() {
			// Passes board and mode as ordinals, plus tries and elapsed seconds, then closes this
			// activity.
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("DIFFICULT", mGameBoard.ordinal());
			intent.putExtra("MODE", mGameMode.ordinal());
			intent.putExtra("TRIES", mCurrentTries);
			intent.putExtra("TIME", timeCounter.getTimeSeconds());
			intent.setClass(getApplicationContext(), ResultActivity.class);
			startActivity(intent);
			finish();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_activity);

		mGameLayout = (LinearLayout) findViewById(R.id.gameLayout);

		Bundle extras = getIntent().getExtras();
		// Without extras the activity throws; a missing DIFFICULT value gives -1, which fails when
		// indexing values().
		if (extras != null) {
			int level = extras.getInt("DIFFICULT", -1);
			mGameBoard = GameBoard.values()[level];

			mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			mSoundOn = mSharedPrefs.getBoolean(Constants.KEY_SOUND, true);
			int mode = mSharedPrefs.getInt(Constants.KEY_GAMEMODE, 0);
			mGameMode = GameMode.values()[mode];

			mTimerText = (TextView) findViewById(R.id.tv2);
			mProgressInfo = (TextProgressBar) findViewById(R.id.progressInfo);
			mTriesInfo = (TextView) findViewById(R.id.lifeInfo);
			// The views and the TimeCounter must exist before newGame, which resets the counter
			// and writes progress and tries.
			timeCounter = new TimeCounter();
			timerHandler = new Handler();
			mTimerText.setText(getTimeString(0));
			newGame();

			mFlipSound = mSoundPool.load(this, R.raw.flipdown, 1);
			mMatchSound = mSoundPool.load(this, R.raw.match, 1);
			mNoMatchSound = mSoundPool.load(this, R.raw.nomatch, 1);
		} else {
			throw new IllegalArgumentException("Board not defined");
		}
	}

	/**
	 * Formats seconds as minutes and seconds, e.g. 125 gives "02:05"; Locale.ENGLISH keeps ASCII
	 * digits.
	 */
	private static String getTimeString(long second) {
		return String.format(Locale.ENGLISH, "%02d:%02d", second / 60,
				second % 60);

	}

	@Override
	public void onPause() {
		super.onPause();
		timeCounter.pause();
		// The flag is set only once the timer has started, so the pause popup appears only after
		// the first click.
		if (timerIsRunning) {
			paused = true;
			timerHandler.removeCallbacks(timerRunnable);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (paused) {
			paused = false;
			showAlertWindow(ActionDialog.PAUSE);
		}
		// Only the display loop restarts here; the counter resumes when the popup is dismissed.
		if (timerIsRunning) {
			timerHandler.postDelayed(timerRunnable, 1000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSoundPool.release();
	}

	/**
	 * Called on every click; the flag makes only the first click of a game start the clock.
	 */
	public void startTimer() {
		if (!timerIsRunning) {
			timerHandler.postDelayed(timerRunnable, 1000);
			timeCounter.start();
			timerIsRunning = true;
		}
	}

	public void stopTimer() {
		if (timerIsRunning) {
			timerIsRunning = false;
			timeCounter.stop();
			timerHandler.removeCallbacks(timerRunnable);
		}
	}

	/**
	 * Rebuilds the whole board from mGameBoard, replacing any previous cards and resetting
	 * counters.
	 */
	private void newGame() {
		timeCounter.reset();
		switch (mGameBoard) {
		case g3x4:
			ROW_COUNT = 3;
			COL_COUNT = 4;
			break;
		case g4x4:
			ROW_COUNT = 4;
			COL_COUNT = 4;
			break;
		case g4x5:
			ROW_COUNT = 4;
			COL_COUNT = 5;
			break;
		case g4x6:
			ROW_COUNT = 4;
			COL_COUNT = 6;
			break;
		case g5x6:
			ROW_COUNT = 5;
			COL_COUNT = 6;
			break;
		case g6x6:
			ROW_COUNT = 6;
			COL_COUNT = 6;
			break;
		default:
			throw new IllegalArgumentException("Board not defined");
		}
		PAIR_COUNT = ((ROW_COUNT * COL_COUNT) / 2);
		mFirstCard = null;

		loadCards();

		mGameLayout.removeAllViews();
		for (int y = 0; y < ROW_COUNT; y++) {
			LinearLayout row = new LinearLayout(this);
			row.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, 100, 1.0f));
			for (int x = 0; x < COL_COUNT; x++) {
				Card button = new Card(this);
				// The stored index picks the drawable id from mImages.
				button.setCardImage(mImages[mCards[x][y]]);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						100, LayoutParams.MATCH_PARENT, 1.0f);
				params.setMargins(2, 2, 2, 2);

				button.setLayoutParams(params);
				// Id is column*100 + row, e.g. column 2 row 3 gives 203; unique because rows stay
				// below 100, and onClick compares ids to ignore a repeat click on the first card.
				button.setId(x * 100 + y);
				button.setScaleType(ImageView.ScaleType.FIT_CENTER);
				button.setOnClickListener(this);
				row.addView(button);
			}
			mGameLayout.addView(row);
		}
		// Initialize tries
		mCurrentTries = 0;
		// Initialize progress
		mProgressInfo.setMax(PAIR_COUNT);
		mCurrentProgress = 0;
		mProgressInfo.setProgress(mCurrentProgress);
		// Initialize tries
		mCurrentTries = 0;
		mTriesInfo.setText(String.valueOf(mCurrentTries));
	}

	/**
	 * The lists hold 26, 26 and 18 images; PAIR_COUNT must not exceed the list length, or the
	 * picking loop in loadCards cannot finish (6x6 needs exactly 18).
	 */
	private void loadImages() {
		switch (mGameMode) {
		case BIG_ALPHABETS:
			mImages = new int[] { R.drawable.capital_a, R.drawable.capital_b,
					R.drawable.capital_c, R.drawable.capital_d,
					R.drawable.capital_e, R.drawable.capital_f,
					R.drawable.capital_g, R.drawable.capital_h,
					R.drawable.capital_i, R.drawable.capital_j,
					R.drawable.capital_k, R.drawable.capital_l,
					R.drawable.capital_m, R.drawable.capital_n,
					R.drawable.capital_o, R.drawable.capital_p,
					R.drawable.capital_q, R.drawable.capital_r,
					R.drawable.capital_s, R.drawable.capital_t,
					R.drawable.capital_u, R.drawable.capital_v,
					R.drawable.capital_w, R.drawable.capital_x,
					R.drawable.capital_y, R.drawable.capital_z };
			break;
		case SMALL_ALPHABETS:
			mImages = new int[] { R.drawable.small_a, R.drawable.small_b,
					R.drawable.small_c, R.drawable.small_d, R.drawable.small_e,
					R.drawable.small_f, R.drawable.small_g, R.drawable.small_h,
					R.drawable.small_i, R.drawable.small_j, R.drawable.small_k,
					R.drawable.small_l, R.drawable.small_m, R.drawable.small_n,
					R.drawable.small_o, R.drawable.small_p, R.drawable.small_q,
					R.drawable.small_r, R.drawable.small_s, R.drawable.small_t,
					R.drawable.small_u, R.drawable.small_v, R.drawable.small_w,
					R.drawable.small_x, R.drawable.small_y, R.drawable.small_z };
			break;
		case NUMBERS:
			mImages = new int[] { R.drawable.number_1, R.drawable.number_2,
					R.drawable.number_3, R.drawable.number_4,
					R.drawable.number_5, R.drawable.number_6,
					R.drawable.number_7, R.drawable.number_8,
					R.drawable.number_9, R.drawable.number_10,
					R.drawable.number_11, R.drawable.number_12,
					R.drawable.number_13, R.drawable.number_14,
					R.drawable.number_15, R.drawable.number_16,
					R.drawable.number_17, R.drawable.number_18, };
			break;
		default:
			throw new IllegalArgumentException("Not Implemented");
		}
	}

	/**
	 * Picks PAIR_COUNT distinct image indexes by retrying random draws, duplicates the list to
	 * form pairs, then fills cells from last to first by removing random elements.
	 */
	private void loadCards() {
		try {
			loadImages();
			mCards = new int[COL_COUNT][ROW_COUNT];

			ArrayList<Integer> numBucket = new ArrayList<Integer>();

			// Generate list
			Random pickRandom = new Random();
			int curr;
			int count = 0;
			do {
				curr = pickRandom.nextInt(mImages.length);
				if (!numBucket.contains(curr)) {
					numBucket.add(curr);
					count++;
				}
			} while (count != PAIR_COUNT);
			// Appends a copy of the list to itself, e.g. [5, 2] becomes [5, 2, 5, 2].
			numBucket.addAll(numBucket.size(), numBucket);

			// Shuffle list
			Random shuffleRandom = new Random();

			for (int i = (PAIR_COUNT * 2 - 1); i >= 0; i--) {
				curr = 0;
				if (i > 0) {
					// At step i the list holds i+1 elements; at i = 0 the last remaining one is
					// taken.
					curr = shuffleRandom.nextInt(i);
				}
				// Cell i maps to column i % COL_COUNT and row i / COL_COUNT, e.g. with 4 columns i
				// = 6 goes to column 2, row 1.
				mCards[i % COL_COUNT][i / COL_COUNT] = numBucket.remove(curr);
			}
		} catch (Exception e) {
			Log.e("loadCards()", "" + e);
		}
	}

	private void playSound(int sound) {
		if (mSoundOn) {
			// Equal left and right volume, priority 0, no loop, normal rate.
			mSoundPool.play(sound, 0.99f, 0.99f, 0, 0, 1f);
		}
	}

	@Override
	public void onClick(View v) {
		synchronized (lock) {
			startTimer();
			Card c = (Card) v;
			// Clicks on matched cards are ignored, and so are clicks while a pair waits for
			// comparison, because mSeconedCard is then set.
			if (c.getState() != Card.State.Done) {
				if (mFirstCard == null) {
					mFirstCard = c;
					mFirstCard.TurnCard();
					playSound(mFlipSound);
				} else {
					if ((mFirstCard.getId() != c.getId())
							&& (mSeconedCard == null)) {
						mSeconedCard = c;
						mSeconedCard.TurnCard();
						playSound(mFlipSound);
						mTriesInfo.setText(String.valueOf(++mCurrentTries));
						// Posted on the layout so the comparison runs on the UI thread after one
						// second.
						mGameLayout.postDelayed(mPostAction, 1000);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		showAlertWindow(ActionDialog.EXIT);
	}

	private void showAlertWindow(final ActionDialog dialog) {
		// Shows nothing while a popup is already open.
		if (mActionWindow == null || !mActionWindow.isShowing()) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.activitydialog, null, false);

			mActionWindow = new PopupWindow(layout,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			TextView dialogTitle = (TextView) layout
					.findViewById(R.id.dialogTitle);
			TextView dialogSubTitle = (TextView) layout
					.findViewById(R.id.dialogSubTitle);
			Button dialogAction1 = (Button) layout
					.findViewById(R.id.dialogAction1);
			Button dialogAction2 = (Button) layout
					.findViewById(R.id.dialogAction2);

			switch (dialog) {
			case EXIT:
				// The EXIT dialog pauses the clock itself; PAUSE comes after onPause has already
				// paused it.
				timeCounter.pause();
				dialogTitle.setText(R.string.game_exit);
				dialogSubTitle.setText(R.string.game_exit_desc);
				dialogAction1.setText(R.string.action_yes);
				dialogAction2.setText(R.string.action_no);
				break;
			case PAUSE:
				dialogTitle.setText(R.string.game_paused);
				dialogSubTitle.setText(R.string.game_paused_desc);
				dialogAction1.setText(R.string.action_resume);
				dialogAction2.setText(R.string.action_new);
				break;
			default:
				break;
			}
			dialogAction1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActionWindow.dismiss();
					switch (dialog) {
					case EXIT:
						// Yes, exit game
						finish();
						break;
					case PAUSE:
						// Resume game
						timeCounter.resume();
						break;
					default:
						break;
					}
				}
			});

			// For EXIT the second button means no; for PAUSE it starts a new board and stops the
			// display loop so the next click restarts the timer.
			dialogAction2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActionWindow.dismiss();
					switch (dialog) {
					case EXIT:
						// Resume game
						timeCounter.resume();
						break;
					case PAUSE:
						// New game
						newGame();
						timerIsRunning = false;
						timerHandler.removeCallbacks(timerRunnable);
						break;
					default:
						break;
					}
				}
			});
			mActionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// A touch outside or back closes the dialog too; the clock goes on either way.
					timeCounter.resume();
				}
			});
			// Touches outside close the popup, which also fires the dismiss listener.
			mActionWindow.setOutsideTouchable(true);
			mActionWindow.setFocusable(true);
			mActionWindow.setAnimationStyle(R.style.AnimationPopup);
			// Anchored to the timer text only to reach the window; the popup is centred on screen.
			mActionWindow.showAtLocation(mTimerText, Gravity.CENTER, 0, 0);
		}
	}
}
