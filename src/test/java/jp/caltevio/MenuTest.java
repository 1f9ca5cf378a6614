/*
 * Exercises the shared menu bar from the notice screen, which is opened with MenuType 2. The
 * current screen's button is selected, and pressing it starts nothing. The list and favourites
 * buttons start their screens with MenuType 1 or 3, and the official button sends a view intent.
 * The back key asks before quitting, and the official site screen loads the site into its WebView.
 */
package jp.caltevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 8 to 11: the menu bar, the quit dialog, the notice and official site screens. */
public class MenuTest extends AppHost
{
	private static Activity_Notice notice()
	{
		Intent intent = new Intent().putExtra("MenuType", 2);
		return Robolectric.buildActivity(Activity_Notice.class, intent).setup().get();
	}

	@Test
	public void menuButtonsSwitchScreensAndMarkTheCurrentOne() throws Exception
	{
		Activity_Notice activity = notice();
		assertTrue(activity.findViewById(R.id.Button_notice).isSelected());
		assertFalse(activity.findViewById(R.id.Button_List).isSelected());
		// Layout_Main was filled with the screen's content.
		assertTrue(((ViewGroup) activity.findViewById(R.id.Layout_Main)).getChildCount() > 0);

		activity.findViewById(R.id.Button_notice).performClick();
		// Tapping the current screen's own button starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.Button_List).performClick();
		// getNextStartedActivity removes what it returns, so each check sees only the start made
		// by the tap just before it.
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity_MovieList.class.getName(), list.getComponent().getClassName());
		assertEquals(1, list.getIntExtra("MenuType", 0));

		activity.findViewById(R.id.Button_Official).performClick();
		Intent official = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, official.getAction());
		// The official button hands the site to the system as a view intent rather than opening
		// Activity_Officialsite.
		assertEquals("https://official-site.example/", official.getDataString());

		activity.findViewById(R.id.Button_Favorite).performClick();
		// Built from the started intent, so its own menu bar can be checked.
		Activity_FavoriteList favorites = openNext();
		assertEquals(3, favorites.getIntent().getIntExtra("MenuType", 0));
		assertTrue(favorites.findViewById(R.id.Button_Favorite).isSelected());
		assertFalse(favorites.findViewById(R.id.Button_notice).isSelected());
	}

	@Test
	public void backAsksBeforeQuitting()
	{
		Activity_Notice activity = notice();
		// Only a key-down is sent, and the dialog appears on it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		activity.dispatchKeyEvent(back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("アプリを終了しますか？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Running the looper lets the dismissal take effect before isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(back);
		// The second back press shows a new dialog, so it is looked up again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void officialSiteLoadsTheSiteInItsWebView()
	{
		Activity_Officialsite activity = Robolectric.buildActivity(Activity_Officialsite.class).setup().get();

		WebView web = (WebView) activity.findViewById(R.id.WebView);
		assertEquals("https://official-site.example/", shadowOf(web).getLastLoadedUrl());
	}
}
