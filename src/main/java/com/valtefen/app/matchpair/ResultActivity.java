/*
 * Shows the outcome of a finished game and keeps the best score for its board and image mode.
 * Board, mode, tries and time come from the launching intent's extras. The stored high score is
 * fetched from the DataSource singleton. Tries and time are each overwritten when the new value
 * ties or beats the stored one, and the record is saved once if either changed. Play again
 * relaunches GameActivity with the same board and FLAG_ACTIVITY_CLEAR_TOP, then finishes; main
 * menu only finishes.
 */
package com.valtefen.app.matchpair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtefen.app.matchpair.GameActivity.GameBoard;
import com.valtefen.app.matchpair.GameActivity.GameMode;
import com.valtefen.app.matchpair.database.DataSource;
import com.valtefen.app.matchpair.database.Score;

import java.util.Locale;

public class ResultActivity extends Activity {
	TextView 
		mTVGameBoard, mTVTries, mTVTime, mTVBestTries, mTVBestTime
		, mTVBestTriesBlink, mTVBestTimeBlink;
	private GameBoard mGameBoard;
	private GameMode mGameMode;
	private int mTries, mBestTries;
	private long mTimeTaken, mBestTimeTaken;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity);
		
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			throw new IllegalArgumentException("Board not defined");
		}
		// A missing extra gives -1, and indexing values() with -1 throws
		// ArrayIndexOutOfBoundsException.
		int level = extras.getInt("DIFFICULT", -1);
		mGameBoard = GameBoard.values()[level];
		
		int mode = extras.getInt("MODE", -1);
		mGameMode = GameMode.values()[mode];
		
		mTries = extras.getInt("TRIES");
		// TIME is read as an int and widened to long. getTimeString treats it as seconds.
		mTimeTaken = extras.getInt("TIME");
		
		mTVGameBoard = (TextView)findViewById(R.id.textViewGameBoard);
		mTVTries = (TextView)findViewById(R.id.textViewTries);
		mTVTime = (TextView)findViewById(R.id.textViewTimeTaken);
		mTVBestTries = (TextView)findViewById(R.id.textViewBestTries);
		mTVBestTime = (TextView)findViewById(R.id.textViewBestTime);
		
		mTVBestTimeBlink = (TextView) findViewById(R.id.textViewBestTimeBlink);
		mTVBestTriesBlink = (TextView) findViewById(R.id.textViewBestTriesBlink);
		
		// update database with score
		DataSource.setContext(getApplicationContext());
		Score s = DataSource.getInstance().getHighScore(mGameBoard, mGameMode);
		
		// An id above 0 marks a stored record. Otherwise both bests stay 0, which means no score
		// yet.
		if (s.getId() > 0) {
			mBestTries = s.getMove();
			mBestTimeTaken = s.getTime();
		}
		// Compare the best scores
		Boolean change = false;
		// A best of 0 means nothing is recorded, so any result wins. Ties also count, so with a
		// best of 12 and 12 tries the score is saved and the blink label stays visible.
		if (mBestTries == 0 || mTries <= mBestTries) {
			s.setMove(mTries);
			change = true;
		} else {
			mTVBestTriesBlink.setVisibility(View.GONE);
		}
		// The rule is the same for time. With a best of 95 and 80 seconds taken, 80 is stored.
		if (mBestTimeTaken == 0 || mTimeTaken <= mBestTimeTaken) {
			s.setTime(mTimeTaken);
			change = true;
		} else {
			mTVBestTimeBlink.setVisibility(View.GONE);
		}
		if (change) {
			DataSource.getInstance().updateScore(s);
		}
		
		mTVGameBoard.setText(getGameBoardString(mGameBoard, mGameMode));
		mTVTries.setText(getTriesString(mTries));
		mTVTime.setText(getTimeString(mTimeTaken));
		
		// These fields still hold the bests loaded before this game, because setMove and setTime
		// only change s. A 0 shows as N/A.
		mTVBestTries.setText(getTriesString(mBestTries));
		mTVBestTime.setText(getTimeString(mBestTimeTaken));
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlayAgain:
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Only the board is passed on here.
			intent.putExtra("DIFFICULT", mGameBoard.ordinal());
	    	intent.setClass(getApplicationContext(), GameActivity.class);
			startActivity(intent);

    		finish();
    		break;
		
		case R.id.btnMainMenu:
			finish();
			break;
		}
	}
	
	private String getGameBoardString(GameBoard board, GameMode mode) {
		// Both arrays are indexed by enum ordinal, so their order must match GameBoard and
		// GameMode.
		return String.format("%s - %s", getResources()
				.getStringArray(R.array.gameboard)[board.ordinal()]
				, getResources().getStringArray(R.array.gamemode)[mode.ordinal()]);
	}
	
	private static String getTriesString(long tries) {
		// 0 shows as N/A, the same marker used when no best score exists.
		return (tries == 0) ? "N/A" : String.format(Locale.ENGLISH, "%d", tries);
	}
	
	/**
	 * Minutes are not capped. For example, 125 seconds gives 02:05 and 6000 seconds gives 100:00.
	 */
	private static String getTimeString(long seconds) {
		// format as 00:00 MM:SS
		return (seconds == 0) ? "N/A" : String.format(Locale.ENGLISH , "%02d:%02d", seconds/60, seconds % 60);
	}
}
