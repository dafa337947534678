/*
 * Holds one high-score record, with its row id, board, mode, move count and time, passed between
 * DataSource and its callers. An id of 0 marks a record not yet stored, which
 * DataSource.updateScore inserts instead of updating.
 */
package com.valtefen.app.matchpair.database;

import com.valtefen.app.matchpair.GameActivity;

/**
 * The class which contains the best score for each game board and game mode
 * 
 */
public class Score {

  private long mId;
  /**
   * Stored by ordinal, so reordering GameBoard or GameMode constants changes which saved rows
   * match.
   */
  private GameActivity.GameBoard mBoard;
  private GameActivity.GameMode mMode;
  private int mMove;
  /**
   * Kept as a long here, though getHighScore reads it from the database with getInt.
   */
  private long mTime;

  public long getId() {
    return mId;
  }

  public void setId(long id) {
    this.mId = id;
  }

  public GameActivity.GameBoard getBoard() {
    return mBoard;
  }

  public void setBoard(GameActivity.GameBoard board) {
    this.mBoard = board;
  }

  public GameActivity.GameMode getMode() {
    return mMode;
  }

  public void setMode(GameActivity.GameMode mode) {
    this.mMode = mode;
  }

  public int getMove() {
    return mMove;
  }

  public void setMove(int move) {
    this.mMove = move;
  }

  public long getTime() {
    return mTime;
  }

  public void setTime(long time) {
    this.mTime = time;
  }
}
