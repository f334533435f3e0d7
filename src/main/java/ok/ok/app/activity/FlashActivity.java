/*
 * Plays a Flash movie inside a WebView by loading a local HTML page from assets and driving it
 * with javascript: URLs (Play, Pause, SetWH, gotoFrame, getFlashInfo). The page reports back
 * through the CallJava bridge. A Handler loop ticks about once a second: each tick asks the page
 * for frame counts, which SetFlashInfo stores, and scales them onto a seek bar of 0 to 1000.
 * Dragging the bar converts its position back to a frame and posts message 0 to jump there. Below
 * the player, a ViewPager of fragment tabs stays in sync with a RadioGroup. Exiting needs
 * confirmation and saves flashName to the "config" preferences.
 */
package ok.ok.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;

import ok.ok.app.R;
import ok.ok.app.adpater.BttomMenuFragAdapter;

public class FlashActivity extends FragmentActivity {
	private final static int FADE_OUT = 1;
	private final static int SHOW_PROGRESS = 2;
	private final static int FLASH_NEXT = 2;
	private File[] files;
	private String swfName;
	private WebView wv;

	private ProgressDialog mProgressDialog;
	private boolean bFullScreen = false;
	private int m_width, m_height;
	private Button btnPlay, btnPause, btnFull, btnExit, btnPre, btnNext,
			btnStop;
	private Button btnFile;
	private ProgressBar mProgressBarHorizontal;
	private ImageView swf_dianzan_ioc;
	private ImageView swf_shuochan_ioc;
	private ImageView swf_download_ioc;

	private final static int PROGRESSBARSIZE = 0;

	private String strFile;
	private String flashName;
	private SeekBar mProgress;
    private TextView mEndTime, mCurrentTime;
	private boolean mShowing;
    private boolean mDragging;
    private boolean mInstantSeeking = false;
    private long mDuration;
    private AudioManager mAM;
    private TextView mInfoView;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().hide();
		setContentView(R.layout.main);

		getIntent();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		wv = (WebView) findViewById(R.id.webView01);
		mAM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// 播放
		btnPlay = (Button) findViewById(R.id.btnPlay);
		// 暂停
		btnPause = (Button) findViewById(R.id.btnPause);
		// 全屏
		btnFull = (Button) findViewById(R.id.btnFull);
		// 退出
		btnExit = (Button) findViewById(R.id.btnExit);
		//进度管
		mProgress = (SeekBar) findViewById(R.id.seekbar);
		//时间view
		mEndTime = (TextView) findViewById(R.id.time_total);
 		mCurrentTime = (TextView) findViewById(R.id.time_current);
 		//赞 收藏 下载
 		swf_dianzan_ioc=(ImageView) findViewById(R.id.swf_dianzan_ioc);
 		swf_shuochan_ioc=(ImageView) findViewById(R.id.swf_shuochan_ioc);
 		swf_download_ioc=(ImageView) findViewById(R.id.swf_download_ioc);
 		
 		swf_dianzan_ioc.setImageResource(R.drawable.playcenter_dianzhang_unpress24);
 		swf_shuochan_ioc.setImageResource(R.drawable.playcenter_shouchan_unpress24);
 		swf_download_ioc.setImageResource(R.drawable.playcenter_download__unpress);
 		
 		
		mProgress.setOnSeekBarChangeListener(mSeekListener);

		btnPlay.setOnClickListener(buttonListener);
		btnPause.setOnClickListener(buttonListener);
		btnFull.setOnClickListener(buttonListener);
		btnExit.setOnClickListener(buttonListener);

		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setAllowFileAccess(true);
		wv.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv.setWebChromeClient(new WebChromeClient());
		// Page script reaches the CallJava methods through the name given here.
		wv.addJavascriptInterface(new CallJava(), "CallJava");
		Display disp = getWindowManager().getDefaultDisplay();

		m_width = disp.getWidth();
		m_height = disp.getHeight();
		wv.loadUrl("file:///android_asset/88.swf");
		wv.loadUrl("file:///android_asset/myflash.html");
		initCommentView();
		// Starts the polling loop; each SHOW_PROGRESS message schedules the next one while no drag
		// is in progress.
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
	}
 
	private ViewPager swf_viewPager;
	private RadioGroup tab_RadioGroup;
	private RadioGroup swf_tab_RadioGroup;
	
	private RadioButton swf_tab_corserinfo;
	private RadioButton swf_tab_commentinfo;
	private RadioButton swf_tab_mycomment;
	private RadioButton swf_tab_shareinfo;

	private void initCommentView() {
		swf_viewPager = (ViewPager) findViewById(R.id.swf_viewpager);

		swf_tab_RadioGroup = (RadioGroup) findViewById(R.id.swf_tab_group);

		swf_tab_corserinfo = (RadioButton) findViewById(R.id.swf_tab_corsesinfo);
		swf_tab_commentinfo = (RadioButton) findViewById(R.id.swf_tab_cominfo);
		swf_tab_mycomment = (RadioButton) findViewById(R.id.swf_tab_mycomment);
		swf_tab_shareinfo = (RadioButton) findViewById(R.id.swf_tab_shareinfo);

		BttomMenuFragAdapter bttommenuadpater = new BttomMenuFragAdapter(
				getSupportFragmentManager());
		swf_viewPager.setAdapter(bttommenuadpater);
		addListener();
	}

	public static final int TAB_CORSESINFO = R.id.tab_corsesinfo;
	public static final int TAB_corserinfo = 0;
	public static final int TAB_commnetinfo = 1;
	public static final int TAB_mycomnt = 2;
	public static final int TAB_shareclass = 3;

	// 页面切换时同步选中对应的标签
	private void addListener() {
		swf_viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

						// Page indexes 0 to 3 each select their matching radio button; any other
						// index leaves the selection unchanged.
						switch (position) {
						case TAB_corserinfo:
							swf_tab_RadioGroup.check(R.id.swf_tab_corsesinfo);
							break;
						case TAB_commnetinfo:
							swf_tab_RadioGroup.check(R.id.swf_tab_cominfo);
							break;
						case TAB_mycomnt:
							swf_tab_RadioGroup.check(R.id.swf_tab_mycomment);
							break;
						case TAB_shareclass:
							swf_tab_RadioGroup.check(R.id.swf_tab_shareinfo);
							break;

						default:
							break;
						}

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
	}
	
	/**
	 * This is the reverse of the page listener: it maps a tab view id to a page index.
	 */
	public void onClick(View v){
		if(v.getId()==R.id.swf_tab_corsesinfo){
			swf_viewPager.setCurrentItem(TAB_corserinfo);
		}

		if(v.getId()==R.id.swf_tab_cominfo){
			swf_viewPager.setCurrentItem(TAB_commnetinfo);
		}
		
		if(v.getId()==R.id.swf_tab_mycomment){
			swf_viewPager.setCurrentItem(TAB_mycomnt);
		}
		
		if(v.getId()==R.id.swf_tab_shareinfo){
			swf_viewPager.setCurrentItem(TAB_shareclass);
		}
	}

	View.OnClickListener buttonListener = new View.OnClickListener() {

		public void onClick(View v) {

			int buttonID = v.getId();
			switch (buttonID) {
			case R.id.btnPlay:
				wv.loadUrl("javascript:Play()");
				break;
			case R.id.btnPause:
				wv.loadUrl("javascript:Pause()");
				break;
			// The WebView is stretched to the full display height and the movie is resized through
			// SetWH. bFullScreen makes the next exit or back press restore the normal size instead
			// of quitting.
			case R.id.btnFull:
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) wv
						.getLayoutParams(); // 取WebView当前的布局参数
				linearParams.height = m_height;// 高度设为全屏
				wv.setLayoutParams(linearParams);
				wv.loadUrl("javascript:SetWH(" + m_width + "," + m_height + ")");
				bFullScreen = true;
				break;
			case R.id.btnExit:
				quitDialog();
				break;
			}

		}
	};

	// 用指定的swf替换页面模板中的flash，并按全屏状态调整高度
	private void setFlashPath(String swf) {

		// Outside full screen, 72 is taken off the display height. For example, an 800-pixel
		// display gives "height=728" in place of "height=400" in the template.
		int h = m_height;
		if (!bFullScreen)
			h = m_height - 72;
		wv.loadDataWithBaseURL(null, strFile.replace("flash.swf", swf)
				.replace("height=400", "height=" + h), "text/html", "UTF-8",
				null);

	}
	
	/**
	 * This is the target frame: the seek listener writes it and message 0 reads it.
	 */
	private int newposition=0;
	
	
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler()
    {
        @Override
		public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 0:         	
            	// Message 0 jumps the movie to newposition.
            	wv.loadUrl("javascript:gotoFrame("+newposition+")");
                break;
            case SHOW_PROGRESS:
                long pos = setProgress();
                if (!mDragging) {
                    // The delay lines up the next tick with the reported position. A position of
                    // 150 gives 850 ms, and 0 gives a full 1000 ms. During a drag no tick is
                    // scheduled, so the loop stops until onStopTrackingTouch restarts it.
                    sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
                }
                break;
            }
        }
    };
    
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			mDragging = true;
			// Pending ticks are dropped so that polling does not move the bar under the user's
			// finger.
			mHandler.removeMessages(SHOW_PROGRESS);
			if (mInstantSeeking){
				mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
			if (mInfoView != null) {
				mInfoView.setText("");
				mInfoView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// The bar is read as a fraction of 1000 of the total frames. With 600 frames and
			// progress 250, the target is 150. A jump is sent on each change only when instant
			// seeking is on.
			newposition = (int) (mDuration * progress) / 1000;
			if (mInstantSeeking){
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			
			if (!mInstantSeeking){
				newposition = (int) (mDuration * bar.getProgress() / 1000);
			}
			Message message = new Message();
			message.what = 0;
			mHandler.sendMessage(message);
			// Any queued tick is cleared before a new one is scheduled 1 second later, so only one
			// polling chain runs after a drag.
			mHandler.removeMessages(SHOW_PROGRESS);
			mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
			mDragging = false;
			mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
		}
	};
	/**
	 * The bridge writes these frame counts and setProgress reads them. Bridge calls from page
	 * script arrive on a WebView thread, not the main thread.
	 */
	long totalFrames;
	long curentFrames;
	/**
	 * The float is truncated and written straight to the bar without scaling, unlike setProgress,
	 * which scales frames to a fraction of 1000.
	 */
	public void showFlashProgress(float preprogress) {
		int progress = (int) preprogress;
		 mProgress.setProgress(progress);
	}

	/**
	 * A frame report is requested first, but loadUrl does not wait for the script, so the counts
	 * used here may come from an earlier reply. With 150 of 600 frames the bar is set to 250. A
	 * duration of zero leaves the bar untouched, which avoids dividing by zero.
	 */
	private long setProgress() {    	
        if (mDragging ) {
            return 0;
        }
        getFlashInfo();      
        
        long position = curentFrames; 
        long duration = totalFrames;
        
        if (mProgress != null) {
            if (duration > 0) {
                long pos = 1000 * position / duration;
                mProgress.setProgress( (int) pos);
            }                       
        }
 
        mDuration = duration;

        return position;
	}

    // 设置观看时间
    public void 	setFramesInfo(long frames, long currentFrame) {
        totalFrames = frames;
        curentFrames = currentFrame;
    }
    // 获取观看时间
	public void getFlashInfo() {
		wv.loadUrl("javascript:getFlashInfo()");      	

	}

	/**
	 * Exiting takes two stages: in full screen it only shrinks the player back to the display
	 * height minus 72; otherwise it asks for confirmation, then saves flashName and finishes.
	 */
	private void quitDialog() {
		if (bFullScreen) {
			int h = m_height - 72;
			wv.loadUrl("javascript:SetWH(" + m_width + "," + h + ")");
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) wv
					.getLayoutParams(); // 取WebView当前的布局参数
			linearParams.height = h;// 恢复非全屏高度
			wv.setLayoutParams(linearParams);
			bFullScreen = false;
		} else {
			new AlertDialog.Builder(this)
					.setMessage("确定要退出？！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									savePara("file", flashName);
									finish();
								}
							}).setNegativeButton("取消", null).show();

		}

	}

	/**
	 * The back key goes through quitDialog; false is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			quitDialog();
			break;
		}
		return false;

	}

	private void displayToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The stream is copied in 1024-byte chunks. An IOException is ignored and whatever was read so
	 * far is returned, decoded with the platform default charset.
	 */
	private String readTextFile(InputStream inputStream) {

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
		}
		return outputStream.toString();
	}

	File[] getSD(String path) {
		File file = new File(path);
		File[] name = file.listFiles(new FileFilter() {
					public boolean accept(File pathname) {
						// A name is accepted if ".swf" occurs after its first character. "a.swf"
						// and "a.swf.bak" pass; ".swf" does not, because the index is 0. listFiles
						// returns null when the path is not a readable directory.
						return pathname.getName().lastIndexOf(".swf") > 0;
					}
				});
		return name;
	}

	// 存入参数(key-value形式)到配置文件
	void savePara(String sKey, String str) {
		// savePara and readPara share the private "config" preferences file; commit writes
		// synchronously.
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(sKey, str);
		editor.commit();
	}

	// 通过key获取value
	String readPara(String sKey, String defValue) {
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		return sp.getString(sKey, defValue);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers affects every WebView in the process. When finishing, the page is blanked
		// and the content view replaced, so the WebView leaves the window.
		wv.pauseTimers();
		if (isFinishing()) {
			wv.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
	}

	/**
	 * 注意：pauseTimers仅仅只能暂停定时器，JavaScript的解析是由WebKit的主线程来执行的。 因此需要你为每一个WebView都
	 * 调用其onPause方法。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		wv.resumeTimers();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 2.重新显示到屏幕前调用的方法 Activity由stop状态变为runing状态前回调
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 3.暂停被停止 Activity被遮挡时回调
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 4.在Activity被回收之前调用的方法，因为Android的内存管理机制，Activity可能会不经过
	 * 后台直接就从stop状态直接变为destory状态。 Actvity被系统回收之前回调
	 */
	@Override
	protected void onDestroy() {
		// The progress ticks stop and the page is blanked before the superclass tears the
		// activity down.
		mHandler.removeMessages(SHOW_PROGRESS);
		wv.loadUrl("about:blank");
		super.onDestroy();
	}

	private final class CallJava {
		public void consoleFlashProgress(float progress) {
			showFlashProgress(progress);
		}

		public void FlashLoaded() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
		/**
		 * Stores the counts that the next setProgress tick scales onto the bar.
		 */
		public void SetFlashInfo(long totoframes,long curentFrames){
			setFramesInfo(totoframes, curentFrames);
		}
		
	}

    Handler myMessageHandler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

        }

    };
}
