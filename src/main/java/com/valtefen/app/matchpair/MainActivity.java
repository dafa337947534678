/*
 * Runs the start menu. It loads the sound flag and the image mode from the default shared
 * preferences, shows each on its toggle icon and writes any change back at once. A board button
 * launches GameActivity for a result, passing the board's ordinal as the DIFFICULT extra and using
 * request code 1. When that activity returns, onActivityResult shows an interstitial if one is
 * loaded and then requests the next one. onClick handles every menu button by switching on the
 * view id.
 */
package com.valtefen.app.matchpair;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valtefen.app.matchpair.GameActivity.GameBoard;
import com.valtefen.app.matchpair.GameActivity.GameMode;
import com.appbrain.AppBrain;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public class MainActivity extends Activity {

	//save default preferences in this shared preferences
	private SharedPreferences mSharedPrefs;
	private ImageView mSound;
	private boolean mSoundEnabled;
	private ImageView mGameMode;
	private InterstitialAd mInterstitialAd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		// init appbrain
		AppBrain.initApp(this);
		// These views must be looked up before EnableSound and setGameMode run, because both set
		// images on them.
		mSound = (ImageView)findViewById(R.id.buttonSound);
		mGameMode = (ImageView)findViewById(R.id.buttonGameMode);
		
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// read the global preference
		mSoundEnabled = mSharedPrefs.getBoolean(Constants.KEY_SOUND, true);
		// EnableSound also saves the value, so on first run the default of true is written to
		// preferences.
		EnableSound(mSoundEnabled);
		//read the global preference
		int mode = mSharedPrefs.getInt(Constants.KEY_GAMEMODE, 0);
		// With no stored mode the default is 0, which shows the capital-letters icon.
		setGameMode(mode);
		
		//init ads
		// Create an ad.
	    mInterstitialAd = new InterstitialAd(this, getString(R.string.adMobMeditationId));
	    AdRequest adRequest = new AdRequest();
	    mInterstitialAd.loadAd(adRequest);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1 is the request code that StartActivity passes, so only returns from a game reach the
		// ad logic.
		if (requestCode == 1) {
			// Show the ad (if available) when returning from a game.
	        if (mInterstitialAd.isReady()) {
	            mInterstitialAd.show();
	        }

	        // Reload the ad.
	        mInterstitialAd.loadAd(new AdRequest());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn3x4: StartActivity(GameBoard.g3x4);  break;
		case R.id.btn4x4: StartActivity(GameBoard.g4x4);  break;
		case R.id.btn4x5: StartActivity(GameBoard.g4x5);  break;
		case R.id.btn4x6: StartActivity(GameBoard.g4x6);  break;
		case R.id.btn5x6: StartActivity(GameBoard.g5x6);  break;
		case R.id.btn6x6: StartActivity(GameBoard.g6x6);  break;
		
		case R.id.buttonSound:
			ToggleSound();
			// ToggleSound has already flipped mSoundEnabled, so the toast shows the new state.
			Toast.makeText(this, String.format("SOUND: %s", ((mSoundEnabled)?"ON":"OFF"))
					, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.buttonGameMode:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Images to play")
					.setItems(R.array.gamemode,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// which is the tapped index in R.array.gamemode. It is stored
									// as the mode and also indexes GameMode.values(), so the array
									// and the enum must list modes in the same order.
									mSharedPrefs.edit().putInt(Constants.KEY_GAMEMODE, which).commit();
									Toast.makeText(getApplicationContext(),
											"IMAGES: " + getGameModeString(GameMode.values()[which]),
											Toast.LENGTH_SHORT).show();
									setGameMode(which);
								}
							});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			break;
		
		case R.id.buttonAbout:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.app_name));
			String msg = getString(R.string.app_about);
			
			alert.setMessage(Html.fromHtml(msg));
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.show();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		AppBrain.getAds().showInterstitial(getApplicationContext());
		super.onBackPressed();
	}
	
	private void StartActivity(GameBoard board) {
		Intent in = new Intent();
		in.setClass(this, GameActivity.class);
		// The board travels as its ordinal, and the receiving side rebuilds it with values(), so
		// reordering GameBoard changes which board an index means.
		in.putExtra("DIFFICULT", board.ordinal());
		startActivityForResult(in, 1);
	}
	
	private void ToggleSound() {
		EnableSound(!mSoundEnabled);
	}
	
	/**
	 * Every call commits the flag right away, keeping the icon, the field and the stored
	 * preference in step.
	 */
	private void EnableSound(boolean enable) {
		mSoundEnabled = enable;
		mSound.setImageResource((mSoundEnabled) ? R.drawable.ic_sound_on : R.drawable.ic_sound_off);
		//Store game settings
		mSharedPrefs.edit().putBoolean(Constants.KEY_SOUND, mSoundEnabled).commit();
	}
	
	private void setGameMode(int mode) {
		switch (mode) {
		// Only 0 to 2 have icons. Any other value leaves the icon as it was and shows a toast
		// instead.
		case 0: mGameMode.setImageResource(R.drawable.ic_mode_capital); break;
		case 1: mGameMode.setImageResource(R.drawable.ic_mode_small); break;
		case 2: mGameMode.setImageResource(R.drawable.ic_mode_number); break;
		default: 
			Toast.makeText(getApplicationContext(), "Not implemented", Toast.LENGTH_SHORT).show();
		}
	}
	
	private String getGameModeString(GameMode mode) {
		// The array is indexed by the enum ordinal, so its order must match GameMode.
		return getResources().getStringArray(R.array.gamemode)[mode.ordinal()];
	}
}
