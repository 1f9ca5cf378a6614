/*
 * Base for the app's tests. Before each test, the AsyncTask executor is replaced by one that
 * counts tasks and runs them in order on one background thread. waitIdle alternates between
 * running the main looper and sleeping until no task is pending and the looper is idle. serve
 * writes a list and thumbnails into a fresh temporary folder and starts a FileServer on it, and
 * releaseHost stops that server.
 */
package jp.caltevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.FileServer;

/**
 * The host's part, shared by the start and the tests: waits for the app's background work, opens
 * the screen that the app started, as Android would, and serves a folder of the test's own as the
 * movie-list API and media host. The DB singleton outlives a test, so each test releases it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost
{
	/**
	 * Tasks handed to the executor that have not yet finished.
	 */
	private static final AtomicInteger s_Pending = new AtomicInteger();
	/** How many AsyncTasks the app has started in this test. */
	protected static final AtomicInteger s_Started = new AtomicInteger();
	/**
	 * With one thread, tasks run one after another in the order they were started.
	 */
	private static final ExecutorService s_Background = Executors.newSingleThreadExecutor();

	/**
	 * A fresh folder for each test, deleted afterwards. Its newFolder throws if the folder already
	 * exists, so serve works only once per test.
	 */
	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();
	private FileServer m_Server = null;

	/** Serves list.json with these entries (cid 1, 2, …), and a thumbnail "<cid>.png" holding "img<cid>" for each. */
	protected void serve(String... _Entries) throws Exception
	{
		// For example, serve(movie(1, "x"), movie(2, "x")) writes files/1.png holding "img1",
		// files/2.png holding "img2", and list.json holding both entries. Each entry's "fname"
		// names its thumbnail, and no .mp4 is written. With no entries, list.json is "[]".
		File root = m_Folder.newFolder("media");
		new File(root, "files").mkdir();
		for (int cid = 1; cid <= _Entries.length; cid++)
		{
			Files.write(new File(root, "files/" + cid + ".png").toPath(), ("img" + cid).getBytes());
		}
		String json = "[" + String.join(",", _Entries) + "]";
		Files.write(new File(root, "list.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
		serveFolder(root);
	}

	/** Serves the folder until the test ends. */
	protected void serveFolder(File _Root) throws IOException
	{
		m_Server = new FileServer(_Root);
	}

	/** A list entry with every key ParseJson reads: title "movie<cid>", play time 3:25; newer cid sorts first. */
	protected static String movie(int _Cid, String _Type)
	{
		// cname becomes the row title, vname the category and caption the description, as the list
		// tests read them. seq is a JSON number and every other value is a string.
		return "{\"cid\": \"" + _Cid + "\", \"display\": \"1\", \"vname\": \"cat" + _Cid + "\", \"seq\": " + _Cid
				+ ", \"cname\": \"movie" + _Cid + "\", \"movie_url\": \"http://media.example/files/" + _Cid + ".mp4\""
				+ ", \"len1\": \"3\", \"len2\": \"25\", \"caption\": \"about " + _Cid + "\", \"fname\": \"" + _Cid + ".png\""
				+ ", \"movie_type\": \"" + _Type + "\", \"udate\": \"2012-10-0" + _Cid + "\"}";
	}

	@After
	public void releaseHost()
	{
		if (m_Server != null)
		{
			m_Server.stop();
		}
		// Runs after a failed test too, as any @After does.
		DBManager.GetInstance(RuntimeEnvironment.getApplication()).Release();
	}

	/**
	 * Runs the app's AsyncTasks one at a time on a background thread, as Android does, counting
	 * those not yet done, so that waitIdle knows when they all are. Robolectric drops this after each test.
	 */
	@Before
	public void trackBackground()
	{
		// Reset per test, so a count such as MovieListTest's 2 covers this test alone.
		s_Started.set(0);
		ShadowPausedAsyncTask.overrideExecutor(task ->
		{
			s_Started.incrementAndGet();
			// Counted before submission, so waitIdle cannot see zero in the gap between execute
			// and the task's start.
			s_Pending.incrementAndGet();
			s_Background.execute(() ->
			{
				try
				{
					task.run();
				}
				finally
				{
					// In finally, so a task that throws still counts down and waitIdle can end.
					s_Pending.decrementAndGet();
				}
			});
		});
	}

	/** Runs the main looper until every AsyncTask is done and nothing is left to post. */
	static void waitIdle() throws InterruptedException
	{
		long deadline = System.currentTimeMillis() + 60000;
		// Both checks are needed: a finished task posts onPostExecute to the main looper, and
		// main-thread work may start a new task.
		while (s_Pending.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle())
		{
			// idle runs what is posted, and the short sleep gives the background thread time to
			// work.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			if (System.currentTimeMillis() > deadline)
			{
				throw new AssertionError("background work did not finish in 60 s");
			}
		}
	}

	/** Opens the movie list as the splash does, and waits until it has loaded. */
	protected static Activity_MovieList openList() throws InterruptedException
	{
		Activity_MovieList list = Robolectric.buildActivity(Activity_MovieList.class).setup().get();
		waitIdle();
		return list;
	}

	/** How many rows the screen's movie list has. */
	protected static int countOf(Activity _Activity)
	{
		return ((ListView) _Activity.findViewById(R.id.MovieListView)).getCount();
	}

	/** The view of a row of the screen's movie list, as its adapter makes it. */
	protected static View row(Activity _Activity, int _Row)
	{
		ListView list = (ListView) _Activity.findViewById(R.id.MovieListView);
		// A null convertView makes a fresh row from the adapter's current data, not a child the
		// list already shows.
		return list.getAdapter().getView(_Row, null, list);
	}

	/** Opens the activity that the app started last, with its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T openNext() throws ClassNotFoundException
	{
		// The intent is taken off Robolectric's record of starts, so the next call sees a
		// different one. With none, intent is null and the next line throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The cast is unchecked: if T differs from the started class, the caller's assignment
		// throws ClassCastException.
		return (T) Robolectric.buildActivity(type, intent).setup().get();
	}
}
