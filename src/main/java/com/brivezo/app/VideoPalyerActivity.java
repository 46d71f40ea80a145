/*
 * Full-screen player for the video URI passed in EXTRA_VIDEO_URI. It shows a loading panel until
 * the media is prepared, saves the playback position on pause and seeks back to it on the next
 * resume. It closes itself when playback completes, fails, or the back key is pressed.
 */
package com.brivezo.app;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.TextUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPalyerActivity extends ActivityBase implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	public static final String EXTRA_VIDEO_URI = "extra_video_uri";

	private VideoView mVideoView;
	private LinearLayout layProgress;
	// 播放暂停时将此设置为TRUE
	private AtomicBoolean mPaused = new AtomicBoolean(false);
	// 暂停时的播放位置
	private int mPausedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so the title and fullscreen
		// settings come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.lib_cias_activity_video_player);

		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(this);

		layProgress = (LinearLayout) findViewById(R.id.lay_progress);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A saved pause takes priority over the intent URI. With no pause and a missing or empty
		// URI, nothing is played.
		String _videoURI = getIntent().getStringExtra(EXTRA_VIDEO_URI);

		// 如果是之前暂停的，则从暂停处继续播放
		if (mPaused.get() && mVideoView != null) {
			mVideoView.resume();
			mVideoView.seekTo(mPausedPosition);
			mVideoView.start();
			mPaused.set(false);
		} else if (!TextUtil.isEmpty(_videoURI) && mVideoView != null) {
			// 显示进度条
			layProgress.setVisibility(View.VISIBLE);
			// 否则开始播放
			mVideoView.setVideoURI(Uri.parse(_videoURI));
			mVideoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 挂起播放并记录
		if (mVideoView != null && mVideoView.canPause()) {
			// Position is saved only when the VideoView reports it can pause. Otherwise the next
			// resume starts the URI again from the beginning.
			mPausedPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
			mPaused.set(true);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// 隐藏进度条
		layProgress.setVisibility(View.GONE);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		exit();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false lets MediaPlayer call onCompletion after an error, so a failed video
		// also exits.
		return false;
	}

	private void exit() {
		mVideoView.pause();
		mVideoView.stopPlayback();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		// Back is handled by exit and returns false; other keys get the default handling.
		return result;
	}
}
