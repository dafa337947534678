/*
 * Holds the shared-preference keys for the sound switch and the game mode.
 */
package com.valtefen.app.matchpair;

public class Constants {

	static final String KEY_SOUND = "key_sound";
	static final String KEY_GAMEMODE = "key_mode";
}
