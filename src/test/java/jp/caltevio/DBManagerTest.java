/*
 * Stores two rows, then deletes the second through a new object that shares only its id and time.
 * It releases the instance and reads back through the one GetInstance reopens, expecting row "1"
 * alone.
 */
package jp.caltevio;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 12: deleting a movie, and reopening the DB after Release. */
public class DBManagerTest extends AppHost
{
	private static stMovieData data(String _Id)
	{
		stMovieData data = new stMovieData();
		data.idoga_id = _Id;
		// Only idoga_id and utime are set; every other field stays null, 0 or false.
		data.utime = _Id;
		return data;
	}

	@Test
	public void deleteRemovesTheMovieAndReleaseReopensTheSameData()
	{
		Context context = RuntimeEnvironment.getApplication();
		DBManager.GetInstance(context).InsertMovieList(data("1"));
		DBManager.GetInstance(context).InsertMovieList(data("2"));

		// A new object, not the inserted one, so the row must be matched by its values.
		DBManager.GetInstance(context).DeleteMovieList(data("2"));
		DBManager.GetInstance(context).Release();

		List<stMovieData> stored = DBManager.GetInstance(context).GetMovieList();
		assertEquals(1, stored.size());
		assertEquals("1", stored.get(0).idoga_id);
	}
}
