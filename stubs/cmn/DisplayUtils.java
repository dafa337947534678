package cmn;

import android.content.res.Resources;

/**
 * Stand-in for the AppBrain SDK's display helper.
 */
public final class DisplayUtils {
  public static float dpToPx(float dp) {
    return dp * Resources.getSystem().getDisplayMetrics().density;
  }
}
