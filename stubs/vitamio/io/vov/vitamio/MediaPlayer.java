/*
 * Stand-in for the video player library (as changed by the project), written for this project: it
 * hands the work to Android's own VideoView/MediaPlayer and gives only the members the app calls.
 */
package io.vov.vitamio;

import android.media.PlaybackParams;
import android.os.Build;

/** Wraps the android.media.MediaPlayer that VideoView prepared. */
public class MediaPlayer {

	private final android.media.MediaPlayer mMediaPlayer;
	// a freshly prepared player runs at normal speed
	private float mSpeed = 1.0f;

	public MediaPlayer(android.media.MediaPlayer mediaPlayer) {
		mMediaPlayer = mediaPlayer;
	}

	/**
	 * PlaybackParams exist from API 23 on; below that the speed stays normal. Only a change is
	 * applied, because a non-zero speed given to a paused player starts it.
	 */
	public void setPlaybackSpeed(float speed) {
		if (Build.VERSION.SDK_INT >= 23 && speed != mSpeed) {
			mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
			mSpeed = speed;
		}
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}
}
