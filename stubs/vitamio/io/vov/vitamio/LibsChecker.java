/*
 * Stand-in for the video player library (as changed by the project), written for this project: it
 * hands the work to Android's own VideoView/MediaPlayer and gives only the members the app calls.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	/** Android's own player needs no native libraries to be unpacked: they are always ready. */
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
