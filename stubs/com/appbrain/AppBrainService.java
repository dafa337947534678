package com.appbrain;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the AppBrain SDK's service, started after a banner impression with the ad code
 * ("b1") and rate exponent ("b2"): there is no ad server to report to, so it logs and stops.
 */
public class AppBrainService extends Service {
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.i("AppBrainService", "impression of ad " + intent.getIntExtra("b1", 0));
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
