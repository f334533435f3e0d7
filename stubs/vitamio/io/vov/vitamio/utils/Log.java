/*
 * Stand-in for the video player library (as changed by the project), written for this project: it
 * hands the work to Android's own VideoView/MediaPlayer and gives only the members the app calls.
 */
package io.vov.vitamio.utils;

public class Log {

	public static final String TAG = "Vitamio[Player]";

	/** msg is a format when args are given, as in String.format. */
	public static void i(String msg, Object... args) {
		android.util.Log.i(TAG, args.length == 0 ? msg : String.format(msg, args));
	}
}
