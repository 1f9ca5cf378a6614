/*
 * Presses the favourite button on rows built by the list adapter and checks the stored flag, the
 * toast, the star and the button image. It then checks the favourites screen, which holds only
 * flagged movies, drops one as soon as it is unflagged, and shows a dialog when none are flagged.
 */
package jp.caltevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: the favourite toggle on a row, and the favourites screen. */
public class FavoriteTest extends AppHost
{
	private static boolean storedFlag(Activity _Activity, int _Row)
	{
		// Reads index _Row of the stored list; with one movie served, row 0 of both lists is the
		// same movie.
		return DBManager.GetInstance(_Activity).GetMovieList().get(_Row).isfavorite;
	}

	@Test
	public void toggleFlipsTheFlagStarAndButtonAndALaterDownloadKeepsIt() throws Exception
	{
		serve(movie(1, "x"));
		Activity_MovieList activity = openList();

		row(activity, 0).findViewById(R.id.Button_Favorite).performClick();
		assertTrue(storedFlag(activity, 0));
		assertEquals("お気に入りに追加しました。", ShadowToast.getTextOfLatestToast());
		// The row is built again after the click, to read the state the adapter now gives.
		View row = row(activity, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.Favrite).getVisibility());
		ImageView button = (ImageView) row.findViewById(R.id.Button_Favorite);
		assertEquals(R.drawable.favoritebutton_minus, shadowOf(button.getDrawable()).getCreatedFromResId());

		// A second load fetches and stores the list again, and the flag must survive it.
		activity = openList();
		assertTrue(storedFlag(activity, 0));

		row(activity, 0).findViewById(R.id.Button_Favorite).performClick();
		assertFalse(storedFlag(activity, 0));
		assertEquals("お気に入りから削除しました。", ShadowToast.getTextOfLatestToast());
		row = row(activity, 0);
		assertEquals(View.GONE, row.findViewById(R.id.Favrite).getVisibility());
		button = (ImageView) row.findViewById(R.id.Button_Favorite);
		assertEquals(R.drawable.favoritebutton_plus, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void favouritesShowOnlyFlaggedMoviesAndDropAnUnflaggedOne() throws Exception
	{
		serve(movie(1, "x"), movie(2, "x"));
		Activity_MovieList list = openList();
		// Row 1 is movie1 because cid 2 sorts first, so the favourites screen should hold movie1.
		row(list, 1).findViewById(R.id.Button_Favorite).performClick();

		// Checked straight after setup with no waitIdle, so the favourites screen fills its list
		// during setup.
		Activity_FavoriteList favorites = Robolectric.buildActivity(Activity_FavoriteList.class).setup().get();
		assertEquals(1, countOf(favorites));
		assertEquals("movie1", ((TextView) row(favorites, 0).findViewById(R.id.TextView_Title)).getText().toString());

		row(favorites, 0).findViewById(R.id.Button_Favorite).performClick();
		// The row goes at once, without reopening the screen.
		assertEquals(0, countOf(favorites));
	}

	@Test
	public void noFavouritesShowsTheDialog()
	{
		// Nothing was served or stored in this test, so no movie is flagged.
		Robolectric.buildActivity(Activity_FavoriteList.class).setup();

		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("お気に入りが１つも登録されていません。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
