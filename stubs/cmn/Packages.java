package cmn;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the AppBrain SDK's package helper: asks the package manager.
 */
public final class Packages {
  public static boolean isInstalled(Context context, String packageName) {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
