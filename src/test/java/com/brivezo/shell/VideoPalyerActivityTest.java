/*
 * Runs the trailer player through its life: built from an intent carrying the video URI, then
 * taken through prepare, a pause and return, and back. The VideoView is read through Robolectric's
 * ShadowVideoView, which records the URI, play state and position, and the test fires the prepared
 * listener itself.
 */
package com.brivezo.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.brivezo.app.VideoPalyerActivity;
import com.brivezo.lib.special.movie.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

public class VideoPalyerActivityTest extends ShellTestBase {

	/** The player plays the URI it is given, hides the progress once prepared, plays on where it was left, and stops on back. */
	@Test
	public void playsGivenUri() {
		// Only compared as a string below; the shadow records the URI without fetching it.
		String uri = "http://127.0.0.1:18090/trailer/1.mp4";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPalyerActivity.class)
				.putExtra(VideoPalyerActivity.EXTRA_VIDEO_URI, uri);
		ActivityController<VideoPalyerActivity> ctl = Robolectric.buildActivity(VideoPalyerActivity.class, intent).setup();
		VideoPalyerActivity a = ctl.get();
		VideoView video = (VideoView) a.findViewById(R.id.video_view);
		ShadowVideoView shadow = shadowOf(video);
		View progress = a.findViewById(R.id.lay_progress);
		assertEquals(uri, shadow.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Until prepared the progress panel stays visible; the prepared callback is what hides it.
		shadow.getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, progress.getVisibility());

		// The position is set before the pause so the resume can be checked to go on from 4000 ms
		// rather than start again at 0.
		video.seekTo(4000);
		ctl.pause().stop().restart().resume();
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		assertEquals(4000, video.getCurrentPosition());

		// Back stops the video as well as finishing, so playback does not outlive the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
		assertTrue(a.isFinishing());
	}
}
