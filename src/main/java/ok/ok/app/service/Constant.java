package ok.ok.app.service;

import android.os.Environment;

/**
 * Folder the downloaded videos are saved in; MySetUpActivity measures and clears the same folder.
 */
public class Constant {
	public static String LOCALPATH = Environment.getExternalStorageDirectory().getPath() + "/boobook";
}
