package cmn;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the AppBrain SDK's helper that runs work off the main thread.
 */
public final class AsyncRunner {
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

  public static void execute(Runnable task) {
    EXECUTOR.execute(task);
  }
}
