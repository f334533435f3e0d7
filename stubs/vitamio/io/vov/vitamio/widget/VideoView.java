/*
 * Stand-in for the video player library (as changed by the project), written for this project: it
 * hands the work to Android's own VideoView/MediaPlayer and gives only the members the app calls.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	private MediaController mMediaController;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
		super.setMediaController(controller);
	}

	/** The listener gets the prepared player wrapped in the library's MediaPlayer. */
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				listener.onPrepared(new MediaPlayer(mp));
			}
		});
	}

	/** Also shows the file's name in the controller. */
	@Override
	public void setVideoPath(String path) {
		super.setVideoPath(path);
		if (mMediaController != null) {
			mMediaController.setFileName(Uri.parse(path).getLastPathSegment());
		}
	}
}
