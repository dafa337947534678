package cmn;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppBrain SDK's background task: execute() runs doInBackground() through
 * AsyncRunner, then onPostExecute(result) on the main thread.
 */
public abstract class AsyncTaskBase {
  protected abstract Object doInBackground();

  protected abstract void onPostExecute(Object result);

  public final void execute() {
    final Handler main = new Handler(Looper.getMainLooper());
    AsyncRunner.execute(new Runnable() {
      @Override
      public void run() {
        final Object result = doInBackground();
        main.post(new Runnable() {
          @Override
          public void run() {
            onPostExecute(result);
          }
        });
      }
    });
  }
}
