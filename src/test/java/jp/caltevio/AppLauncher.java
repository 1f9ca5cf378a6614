/*
 * Runs the app as a user would start it. It serves the folder named by the "media" property, or
 * stubs/media if unset, builds the splash and advances the main clock three seconds so the splash
 * starts the list. It then opens that list, waits for its downloads and prints one line per movie.
 */
package jp.caltevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: mvn -q test -Dtest=AppLauncher [-Dmedia=folder]. Serves the folder as the movie-list
 * API and the media host, runs the app from its launcher under Robolectric and prints the list.
 */
public class AppLauncher extends AppHost
{
	@Test
	public void launch() throws Exception
	{
		serveFolder(new File(System.getProperty("media", "stubs/media")));
		Robolectric.buildActivity(Activity_Splash.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity list = openNext();
		waitIdle();

		ListView listView = (ListView) list.findViewById(R.id.MovieListView);
		System.out.println(list.getClass().getSimpleName() + ": " + countOf(list) + " movies");
		for (int i = 0; i < countOf(list); i++)
		{
			// Each row's item is its stMovieData, and a star marks a favourite.
			stMovieData movie = (stMovieData) listView.getItemAtPosition(i);
			System.out.println((movie.isfavorite ? "★ " : "  ") + movie.title + " [" + movie.category + "] "
					+ movie.playtime + " - " + movie.descliption);
		}
	}
}
