/*
 * Keeps one process-wide DataSource with a writable database from DatabaseHelper, and reads or
 * writes one high-score row per board and mode. setContext has to be called before the first
 * getInstance, which builds the helper from the stored context and opens the database once.
 * getHighScore returns a Score whose id stays 0 when no row matches. updateScore inserts when the
 * id is 0 and updates by id otherwise, so a read followed by an update creates or replaces the
 * row.
 */
package com.valtefen.app.matchpair.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valtefen.app.matchpair.GameActivity;

/**
 * This class provides the methods to get and update the high score
 * 
 */
public class DataSource {

  private static DataSource mInstance;
  // Database fields
  private SQLiteDatabase database;
  private DatabaseHelper dbHelper;
  /**
   * This order fixes the cursor indices used in getHighScore: 0 is the id, 3 the move and 4 the
   * time.
   */
  private String[] allScoreColumns = { DatabaseHelper.HighScoreTable.COLUMN_ID,
      DatabaseHelper.HighScoreTable.COLUMN_BOARD,
      DatabaseHelper.HighScoreTable.COLUMN_MODE,
      DatabaseHelper.HighScoreTable.COLUMN_MOVE,
      DatabaseHelper.HighScoreTable.COLUMN_TIME };

  private static Context mContext = null;

  private DataSource(Context context) {
    dbHelper = new DatabaseHelper(context);
  }

  public static void setContext(Context context) {
    mContext = context;
  }

  public static DataSource getInstance() {
    if (mInstance == null) {
      mInstance = new DataSource(mContext);
      mInstance.open();
    }
    return mInstance;
  }

  private void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  /**
   * Returns, Move and Time corresponding to the high score
   */
  public Score getHighScore(GameActivity.GameBoard board, GameActivity.GameMode mode) {
    Score score = new Score();
    score.setBoard(board);
    score.setMode(mode);

    // Board and mode are matched by enum ordinal, the same values updateScore stores.
    Cursor cursor = database.query(DatabaseHelper.HighScoreTable.TABLE_HIGHSCORE,
        allScoreColumns, DatabaseHelper.HighScoreTable.COLUMN_BOARD + " = " + board.ordinal()
            + " AND " + DatabaseHelper.HighScoreTable.COLUMN_MODE + " = " + mode.ordinal(), null,
        null, null, null);

    cursor.moveToFirst();
    // With no matching row the score keeps id 0 and its default move and time of 0.
    if (!cursor.isAfterLast()) {
      score.setId(cursor.getLong(0));
      score.setMove(cursor.getInt(3));
      score.setTime(cursor.getInt(4));
    }

    cursor.close();
    return score;
  }

  /**
   * Updates the high score
   */
  public void updateScore(Score score) {
    ContentValues values = new ContentValues();
    values.put(DatabaseHelper.HighScoreTable.COLUMN_BOARD, score.getBoard().ordinal());
    values.put(DatabaseHelper.HighScoreTable.COLUMN_MODE, score.getMode().ordinal());
    values.put(DatabaseHelper.HighScoreTable.COLUMN_MOVE, score.getMove());
    values.put(DatabaseHelper.HighScoreTable.COLUMN_TIME, score.getTime());

    // An id of 0 means the row was never read from the database, so a new row is inserted.
    if (score.getId() == 0) {
      database.insert(DatabaseHelper.HighScoreTable.TABLE_HIGHSCORE, null, values);
    } else {
      database.update(DatabaseHelper.HighScoreTable.TABLE_HIGHSCORE, values,
          DatabaseHelper.HighScoreTable.COLUMN_ID + " = " + score.getId(), null);
    }
  }
}
