package jp.caltevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, shared by the start and the tests: waits for the app's background work, and
 * opens the screen that the app started, as Android would.
 */
final class AppHost
{
	private AppHost()
	{
	}

	/** Runs the main looper until no AsyncTask is running or queued and nothing is left to post. */
	static void waitIdle() throws InterruptedException
	{
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long deadline = System.currentTimeMillis() + 60000;
		for (int idleRounds = 0; idleRounds < 3; Thread.sleep(20))
		{
			shadowOf(Looper.getMainLooper()).idle();
			boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
			idleRounds = idle ? idleRounds + 1 : 0;
			if (System.currentTimeMillis() > deadline)
			{
				throw new AssertionError("background work did not finish in 60 s");
			}
		}
	}

	/** Opens the activity that the app started last, with its intent. */
	static Activity openNext() throws ClassNotFoundException
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
