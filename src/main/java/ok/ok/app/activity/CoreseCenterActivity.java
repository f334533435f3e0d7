/*
 * Declares an activity subclass with no behaviour of its own.
 */
package ok.ok.app.activity;

import android.app.Activity;

public class CoreseCenterActivity extends Activity{
}
