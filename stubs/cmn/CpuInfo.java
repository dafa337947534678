package cmn;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Stand-in for the AppBrain SDK's device check: this machine's cores, and their summed top clock
 * in MHz where the system tells it (-1 where it doesn't). alwaysShow lets banners show on any
 * device.
 */
public final class CpuInfo {
  public static boolean alwaysShow = false;
  public final int coreCount;
  public final int speed;

  private CpuInfo(int coreCount, int speed) {
    this.coreCount = coreCount;
    this.speed = speed;
  }

  public static CpuInfo get(Context context) {
    int cores = Runtime.getRuntime().availableProcessors();
    int speed = -1;
    try (BufferedReader in = new BufferedReader(
        new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
      speed = cores * (Integer.parseInt(in.readLine().trim()) / 1000);
    } catch (Exception e) {
      // The system doesn't tell the clock.
    }
    return new CpuInfo(cores, speed);
  }
}
