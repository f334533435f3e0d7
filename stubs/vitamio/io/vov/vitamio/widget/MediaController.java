/*
 * Stand-in for the video player library (as changed by the project), written for this project: it
 * hands the work to Android's own VideoView/MediaPlayer and gives only the members the app calls.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import ok.ok.app.R;

/**
 * Android's MediaController (floating window, show/hide, touch and keys) with the project's own
 * bar, layout mediacontroller: play/pause, times, seek bar, file name and the screen-size button.
 */
public class MediaController extends android.widget.MediaController {

	/** Told by the screen-size button which size the player's parent should take. */
	public interface HandleProces {
		void changeParentSize(int vlayout);
	}

	private static final int SCREEN_FULL = 1;
	private static final int SCREEN_FIT = 3;
	private static final int SHOW_TIME = 3000;

	private MediaPlayerControl mPlayer;
	private HandleProces mHandleProces;
	private ImageButton mPauseButton;
	private ImageButton mScreenButton;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private TextView mFileName;
	private String mName;
	private boolean mDragging;
	private int mScreen = SCREEN_FIT;
	private int mButtonState = 1;

	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			setProgress();
			if (!mDragging && isShowing() && mPlayer.isPlaying()) {
				postDelayed(mShowProgress, 1000);
			}
		}
	};

	public MediaController(Context context) {
		super(context);
	}

	public void setHandleProcess(HandleProces handleProces) {
		mHandleProces = handleProces;
	}

	/** The size the player has now: 1 full, 3 fit. The next tap on the button asks for the other. */
	public void changeToScreen(int screen) {
		mScreen = screen;
	}

	/** The screen-size button's picture: 2 while full (back to fit), 1 while fit (to full). */
	public void changeToButoonState(int state) {
		mButtonState = state;
		updateScreenButton();
	}

	/**
	 * Package-private in this stub, unlike Vitamio, where setFileName is public; here the stub's
	 * VideoView.setVideoPath calls it with the last segment of the path.
	 */
	void setFileName(String name) {
		mName = name;
		if (mFileName != null) {
			mFileName.setText(name);
		}
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		super.setMediaPlayer(player);
		updatePausePlay();
	}

	@Override
	protected View makeControllerView() {
		View root = LayoutInflater.from(getContext()).inflate(R.layout.mediacontroller, null);
		mPauseButton = (ImageButton) root.findViewById(R.id.mediacontroller_play_pause);
		mCurrentTime = (TextView) root.findViewById(R.id.mediacontroller_time_current);
		mProgress = (SeekBar) root.findViewById(R.id.mediacontroller_seekbar);
		mEndTime = (TextView) root.findViewById(R.id.mediacontroller_time_total);
		mFileName = (TextView) root.findViewById(R.id.mediacontroller_file_name);
		mScreenButton = (ImageButton) root.findViewById(R.id.mediacontroller_screen_size);
		mProgress.setMax(1000);
		mFileName.setText(mName);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
				updatePausePlay();
				show(SHOW_TIME);
			}
		});
		mScreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeToScreen(mScreen == SCREEN_FULL ? SCREEN_FIT : SCREEN_FULL);
				changeToButoonState(mScreen == SCREEN_FULL ? 2 : 1);
				if (mHandleProces != null) {
					mHandleProces.changeParentSize(mScreen);
				}
				show(SHOW_TIME);
			}
		});
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				show(3600000);
				mDragging = true;
				removeCallbacks(mShowProgress);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (!fromUser) {
					return;
				}
				int position = (int) ((long) mPlayer.getDuration() * progress / 1000L);
				mPlayer.seekTo(position);
				mCurrentTime.setText(stringForTime(position));
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				show(SHOW_TIME);
			}
		});
		updateScreenButton();
		updatePausePlay();
		return root;
	}

	@Override
	public void show(int timeout) {
		super.show(timeout);
		updatePausePlay();
		removeCallbacks(mShowProgress);
		post(mShowProgress);
	}

	@Override
	public void hide() {
		removeCallbacks(mShowProgress);
		super.hide();
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (mPauseButton != null) {
			mPauseButton.setEnabled(enabled);
			mProgress.setEnabled(enabled);
			mScreenButton.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

	private void setProgress() {
		if (mPlayer == null || mProgress == null || mDragging) {
			return;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (duration > 0) {
			mProgress.setProgress((int) (1000L * position / duration));
		}
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		mCurrentTime.setText(stringForTime(position));
		mEndTime.setText(stringForTime(duration));
	}

	private void updatePausePlay() {
		if (mPauseButton == null || mPlayer == null) {
			return;
		}
		mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.mediacontroller_pause
				: R.drawable.mediacontroller_play);
	}

	private void updateScreenButton() {
		if (mScreenButton != null) {
			mScreenButton.setImageResource(mButtonState == 2 ? R.drawable.mediacontroller_screen_fit
					: R.drawable.mediacontroller_screen_size);
		}
	}

	private static String stringForTime(int ms) {
		int seconds = Math.max(ms, 0) / 1000;
		int hours = seconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
