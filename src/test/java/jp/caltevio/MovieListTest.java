/*
 * Covers the splash's three-second delay and the list load. Served entries show in rows with the
 * newest first, giving title, description, play time and category, and their thumbnails are stored
 * in the DB. A failed or partly broken fetch shows only what parsed, and the progress bar is
 * hidden afterwards.
 */
package jp.caltevio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 2: the splash, then the movie list fetched, stored and shown. */
public class MovieListTest extends AppHost
{
	private static String rowText(Activity_MovieList _Activity, int _Row, int _Id)
	{
		return ((TextView) row(_Activity, _Row).findViewById(_Id)).getText().toString();
	}

	@Test
	public void splashOpensTheListAfterThreeSeconds()
	{
		Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		// 2900 ms starts nothing, and 100 ms more reaches 3000 ms and starts the list. The delay
		// must therefore fall after 2900 ms and no later than 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Activity_MovieList.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void listShowsServedMoviesAndStoresTheirThumbnails() throws Exception
	{
		serve(movie(1, "ストリーミング"), movie(2, "ダウンロード"));
		Activity_MovieList activity = openList();

		// One fetch of the list and one download of its thumbnails, though onResume finds the DB empty.
		assertEquals(2, s_Started.get());
		// Row 0 is cid 2, the newer entry.
		assertEquals(2, countOf(activity));
		assertEquals("movie2", rowText(activity, 0, R.id.TextView_Title));
		assertEquals("about 2", rowText(activity, 0, R.id.TextView_Descliption));
		// len1 "3" and len2 "25" are joined as "3:25".
		assertEquals("3:25", rowText(activity, 0, R.id.TextView_PlayTime));
		assertEquals("cat2", rowText(activity, 0, R.id.TextView_Category));
		assertEquals("movie1", rowText(activity, 1, R.id.TextView_Title));
		List<stMovieData> stored = DBManager.GetInstance(activity).GetMovieList();
		// The DB order matches the list, so cid 2's "img2" comes first.
		assertArrayEquals("img2".getBytes(), stored.get(0).thumbnail_image);
		assertArrayEquals("img1".getBytes(), stored.get(1).thumbnail_image);
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void aFailedFetchLeavesTheListEmptyAndHidesTheProgressBar() throws Exception
	{
		serve();
		// serve() with no entries writes "[]", and deleting list.json makes the server answer 404.
		new File(m_Folder.getRoot(), "media/list.json").delete();
		Activity_MovieList activity = openList();

		assertEquals(0, countOf(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
	}

	/** ParseJson: an entry lacking a key keeps the entries before it; both play-time parts empty give "". */
	@Test
	public void parseKeepsEntriesBeforeABrokenOneAndBlanksAnEmptyPlayTime() throws Exception
	{
		// Entry 1 has both play-time parts empty and entry 2 lacks "caption". Entry 3 is whole but
		// follows the broken one, so only movie1 remains, in both the list and the DB.
		serve(movie(1, "x").replace("\"len1\": \"3\", \"len2\": \"25\"", "\"len1\": \"\", \"len2\": \"\""),
				movie(2, "x").replace("\"caption\": \"about 2\", ", ""),
				movie(3, "x"));
		Activity_MovieList activity = openList();

		assertEquals(1, countOf(activity));
		assertEquals("movie1", rowText(activity, 0, R.id.TextView_Title));
		assertEquals("", rowText(activity, 0, R.id.TextView_PlayTime));
		assertEquals(1, DBManager.GetInstance(RuntimeEnvironment.getApplication()).GetMovieList().size());
	}
}
