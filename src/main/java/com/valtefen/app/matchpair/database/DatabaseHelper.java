/*
 * Creates and versions the match-pair SQLite database through SQLiteOpenHelper. SQLiteOpenHelper
 * calls onCreate when the database file is first created and onUpgrade when the stored version is
 * below DATABASE_VERSION. Both hand off to HighScoreTable, which also holds the table and column
 * names that DataSource queries with.
 */
package com.valtefen.app.matchpair.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The class provides methods to create the database
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "matchpair.db";
  /**
   * Raising this runs onUpgrade, which drops the high-score table and loses every stored score.
   */
  private static final int DATABASE_VERSION = 1;

  public DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    HighScoreTable.onCreate(database);
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    HighScoreTable.onUpgrade(database, oldVersion, newVersion);
  }

  /**
   * Scheme for the table containing the high score specific to game board and
   * game mode
   */
  public static class HighScoreTable {

    public static final String TABLE_HIGHSCORE = "highscore";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_BOARD = "board";
    public static final String COLUMN_MODE = "mode";
    public static final String COLUMN_MOVE = "move";
    public static final String COLUMN_TIME = "time";

    /**
     * Board and mode are INTEGER columns filled with enum ordinals by DataSource, and every column
     * except the key is NOT NULL.
     */
    private static final String DATABASE_CREATE = "create table "
        + TABLE_HIGHSCORE + "(" + COLUMN_ID
        + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_BOARD
        + " INTEGER NOT NULL, " + COLUMN_MODE + " INTEGER NOT NULL, "
        + COLUMN_MOVE + " INTEGER NOT NULL, " + COLUMN_TIME
        + " INTEGER NOT NULL " + ");";

    public static void onCreate(SQLiteDatabase database) {
      database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
        int newVersion) {
      Log.w(HighScoreTable.class.getName(), "Upgrading database from version "
          + oldVersion + " to " + newVersion
          + ", which will destroy all old data");
      // Drops the table if present and recreates it empty, whatever the old and new versions are.
      database.execSQL("DROP TABLE IF EXISTS " + TABLE_HIGHSCORE);
      onCreate(database);
    }
  }
}
