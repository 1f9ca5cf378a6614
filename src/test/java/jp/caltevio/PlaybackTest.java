/*
 * Follows a movie from its thumbnail to playback. A streaming entry opens Activity_SelectMode with
 * its URL, and a download entry goes to the system as a view intent. The flat choice plays in
 * Activity_NormalPlayer's VideoView and the sphere choice in SimplePlayerActivity, and each choice
 * closes the chooser. Robolectric's ShadowMediaPlayer and ShadowVideoView replace real playback,
 * and the main looper's clock drives the sphere player's timing.
 */
package jp.caltevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Jobs 5 to 7: a thumbnail tap, then flat or sphere playback. */
public class PlaybackTest extends AppHost
{
	/**
	 * Same as movie(1, ...)'s movie_url, so it matches the streaming entry.
	 */
	private static final String URL = "http://media.example/files/1.mp4";

	private Activity_SelectMode selectMode()
	{
		Intent intent = new Intent().putExtra("strURL", URL);
		return Robolectric.buildActivity(Activity_SelectMode.class, intent).setup().get();
	}

	@Test
	public void thumbnailOpensTheModeChooserForAStreamAndHandsOtherTypesOn() throws Exception
	{
		serve(movie(1, "ストリーミング"), movie(2, "ダウンロード"));
		Activity_MovieList activity = openList();

		// Row 1 is cid 1, the streaming entry, because cid 2 sorts first.
		row(activity, 1).findViewById(R.id.Thumbnail).performClick();
		Activity_SelectMode chooser = openNext();
		assertEquals(URL, chooser.getIntent().getStringExtra("strURL"));

		// The download entry skips the chooser and goes straight to the system with ACTION_VIEW on
		// its own url.
		row(activity, 0).findViewById(R.id.Thumbnail).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://media.example/files/2.mp4", view.getDataString());
	}

	@Test
	public void flatPlaysTheUrlAndClosesWhenPlaybackEnds() throws Exception
	{
		Activity_SelectMode chooser = selectMode();
		chooser.findViewById(R.id.Button_Flat).performClick();
		assertTrue(chooser.isFinishing());

		Activity_NormalPlayer player = openNext();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.VideoView));
		assertEquals(URL, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// Pausing stops the video and resuming starts it again.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(player);
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(player);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// Called directly with null for the player, as the completion listener needs no player to
		// finish the screen.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void spherePlaysPausesStopsSeeksAndClosesAtTheEnd() throws Exception
	{
		// MediaInfo(10000, 0) describes a 10000 ms stream prepared with no delay, so onPrepared
		// fires on the next idle.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(10000, 0));
		MediaPlayer[] created = new MediaPlayer[1];
		// Keeps the most recently created player. After the pause and resume below, it holds the
		// second player, which the later checks read.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
		Activity_SelectMode chooser = selectMode();
		chooser.findViewById(R.id.Button_Sphere).performClick();
		assertTrue(chooser.isFinishing());

		SimplePlayerActivity activity = openNext();
		assertEquals(URL, activity.getIntent().getStringExtra("strURL"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.STARTED, shadowOf(created[0]).getState());

		// This pauses the first player, but onPause releases it and onResume prepares and starts a
		// new one. The state is therefore STARTED and the label reads "一時停止" again.
		activity.findViewById(R.id.playbutton).performClick();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowMediaPlayer player = shadowOf(created[0]);
		assertEquals(State.STARTED, player.getState());
		assertEquals("一時停止", ((Button) activity.findViewById(R.id.playbutton)).getText().toString());

		activity.findViewById(R.id.playbutton).performClick();
		assertEquals(State.PAUSED, player.getState());
		activity.findViewById(R.id.playbutton).performClick();
		assertEquals(State.STARTED, player.getState());

		SeekBar scrubber = (SeekBar) activity.findViewById(R.id.scrubber);
		// Two seconds of clock run the 500 ms polling, and the bound of 1500 allows for when the
		// first poll lands.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(10000, scrubber.getMax());
		assertTrue(scrubber.getProgress() >= 1500);
		// Stop pauses and seeks to 0 while keeping the player prepared, so a later play needs no
		// new prepare.
		activity.findViewById(R.id.stopbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.PAUSED, player.getState());
		assertEquals(0, created[0].getCurrentPosition());

		// The listener is called with fromUser true, as a drag would call it; the runnable's own
		// updates pass false and do not seek.
		shadowOf(scrubber).getOnSeekBarChangeListener().onProgressChanged(scrubber, 4000, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4000, created[0].getCurrentPosition());

		activity.findViewById(R.id.playbutton).performClick();
		// From 4000 ms, six seconds reach the 10000 ms end, so completion fires and the activity
		// finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(activity.isFinishing());
	}
}
