/*
 * Settings screen with two Wi-Fi toggles, a cache size display with a clear action, and a link to
 * ModifyPassWActivity. Each toggle is seeded from a static ApiContent string. On change, it writes
 * the new value back to that field and into the app's shared preferences. The cache size is the
 * formatted sum of the cache folder and the boobook folder, recomputed after clearing.
 */
package ok.ok.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import ok.ok.app.R;
import ok.ok.app.api.ApiContent;
import ok.ok.app.app.APPConfiger;
import ok.ok.app.until.Utils;
import ok.ok.app.view.SlideButton;
import ok.ok.app.view.internal.OnToggleStateChangeListener;

/**
 * 我的设置
 * */
@SuppressLint("NewApi")
public class MySetUpActivity extends Activity {
	private RelativeLayout modifypass_lay,clearcache;
	private TextView cacheinfo;
	private ImageView backimageview;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.setup_lay);
		modifypass_lay = (RelativeLayout) findViewById(R.id.modifypass);
		clearcache = (RelativeLayout) findViewById(R.id.clearcache);
		backimageview = (ImageView) findViewById(R.id.setup__head_btn);
		cacheinfo = (TextView) findViewById(R.id.cacheInfo);
		wifiselector = (SlideButton) findViewById(R.id.wifiselector_slidebutton);
		wifidownselector = (SlideButton) findViewById(R.id.wifidown_slidebutton);
		
		
		Log.e("new ApiContent.isWifi", ">>>>>" + ApiContent.isWifi);
		// The toggle shows the inverse of the stored string: "true" sets the toggle off, and any
		// other value sets it on.
		if (ApiContent.isWifi.equals("true")) {
			wifiselector.setToggleState(false);

		} else {
			wifiselector.setToggleState(true);

		}
		if (ApiContent.isDownInwifi.equals("true")) {
			wifidownselector.setToggleState(false);
			Log.e("isDownInwifi", ">>>>>" + ApiContent.isDownInwifi);
		} else {
			wifidownselector.setToggleState(true);
			Log.e("isDownInwifi", ">>>>>" + ApiContent.isDownInwifi);
		}
		

		
		// The size shown is the app's external cache plus the boobook folder on external storage,
		// summed and then formatted. If sizing throws, the text stays unchanged. Without external
		// storage there is no external cache, and the image cache is kept in the internal one.
		final File cachefile = getApplicationContext().getExternalCacheDir() != null
				? getApplicationContext().getExternalCacheDir() : getApplicationContext().getCacheDir();
		Log.e("cachefile>>", cachefile.getAbsolutePath());
		// The boobook folder is at the root of external storage and is counted and cleared with
		// the cache.
		final File file = new File(Environment.getExternalStorageDirectory().getPath()+"/boobook");
		try {
			long cachesize = Utils.getFolderSize(cachefile);
			long filesize = Utils.getFolderSize(file);
			long totalsize = cachesize+filesize;
			
			cacheinfo.setText(String.valueOf(Utils.getFormatSize(totalsize)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		modifypass_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MySetUpActivity.this,ModifyPassWActivity.class);
				startActivity(intent);
			}
		});
		clearcache.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both folders are emptied first, then measured again, so the label shows whatever
				// size remains.
				Utils.deleteFolderFiles(file.getAbsolutePath(), true);
				Utils.deleteFolderFiles(cachefile.getAbsolutePath(), true);
				try {
					long cachesize = Utils.getFolderSize(cachefile);
					long filesize = Utils.getFolderSize(file);
					long totalsize = cachesize+filesize;
					cacheinfo.setText(String.valueOf(Utils.getFormatSize(totalsize)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		wifiselector.setOnToggleStateChangeListener(new OnToggleStateChangeListener() {
			
			@Override
			public void onToggleStateChange(boolean b) {
				Log.e("onToggleStateChange1", ">>>>>" + b);
				// Inverse mapping: an off toggle stores "true" and an on toggle stores "false",
				// matching how the state was seeded above.
				if (!b) {
					ApiContent.isWifi = "true";
				} else {
					ApiContent.isWifi = "false";
				}
				// The static field is updated before the write, so code reading ApiContent sees
				// the value at once; commit writes synchronously under key isWifi.
				APPConfiger.getAppConfig(getApplicationContext())
						.getSharedPreferences().edit()
						.putString("isWifi", ApiContent.isWifi).commit();
			}
		});
		wifidownselector.setOnToggleStateChangeListener(new OnToggleStateChangeListener() {
			
			@Override
			public void onToggleStateChange(boolean b) {
				Log.e("onToggleStateChange2", ">>>>>" + b);
				// Same inverse mapping as the first toggle, stored under key isDownInwifi.
				if (!b) {
					ApiContent.isDownInwifi = "true";
					Log.e("isDownInwifi", ">>>>>" + ApiContent.isDownInwifi);
				} else {
					ApiContent.isDownInwifi = "false";
					Log.e("isDownInwifi", ">>>>>" + ApiContent.isDownInwifi);
				}
				APPConfiger.getAppConfig(getApplicationContext())
						.getSharedPreferences().edit()
						.putString("isDownInwifi", ApiContent.isDownInwifi)
						.commit();
			}
		});
		backimageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Declared after onCreate but assigned there before their listeners are attached.
	 */
	private SlideButton wifiselector,wifidownselector;
	Context context;
	
}
