/*
 * Plays one course video in a Vitamio VideoView, with like, favourite and download actions and a
 * four-page ViewPager of course tabs under the player. onCreate reads the course extras and sets
 * the video source only if the wifi setting allows it. It then builds the favourite and download
 * dialogs and wires the tabs, buttons and like handler. Layout switches between a fitted portrait
 * player and a full-screen landscape one, driven by both the orientation sensor and the
 * controller's HandleProces callback. Those two paths share the flags mIsLand, mClick, mClickLand
 * and mClickPort, plus the saved player height. A like request runs on a worker thread and reports
 * its result code through the Handler.
 */
package ok.ok.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import ok.ok.app.R;
import ok.ok.app.adpater.BttomMenuFragAdapter;
import ok.ok.app.api.ApiContent;
import ok.ok.app.api.URIS;
import ok.ok.app.app.UILApplication;
import ok.ok.app.bean.CorsesInfo;
import ok.ok.app.bean.DBRecord;
import ok.ok.app.db.DBService;
import ok.ok.app.until.NetworkUtil;

public class VideoPlayActivity extends FragmentActivity implements View.OnClickListener ,MediaController.HandleProces{

	private static final String DATABASE_FILENAME = "testTWO.mp4";
	// 获得SD卡路径
	private static final String DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/my";
	private ImageButton playbutn;
	private ImageButton pausebutn;
	private ImageView dianzan_ioc;
	private ImageView shuochan_ioc;
	private ImageView download_ioc;
	private RadioGroup main_tab_RadioGroup;
	private MediaController mediaControl;
	
	private RadioButton tab_corserinfo;
	private RadioButton tab_commentinfo;
	private RadioButton tab_mycomment;
	private RadioButton tab_shareinfo;
	
	private RelativeLayout console_line_bottom;
	private ViewPager viewPager; // viewPager
    private boolean isOnclickPORT =false;
    private boolean isOnclickLAND =false;
	private VideoView playerview;
	private LinearLayout playvideolay;
	private FrameLayout frameLay;
	private int videolayout;
	private DBService dbservice;
	private Handler handler;
	public static final int  TAB_CORSESINFO  =R.id.tab_corsesinfo;
	/**
	 * ViewPager page indexes for tab_corsesinfo (0), tab_cominfo (1), tab_mycomment (2) and
	 * tab_shareinfo (3); onClick and onPageSelected both use them, so both must change together.
	 */
	public static final  int TAB_commnetinfo =1;
	public static final int TAB_corserinfo = 0;
	public static final int TAB_mycomt = 2;
	public static final int TAB_shareclass = 3;
	private boolean isclick = false;
    private NetworkUtil networkutil;
	private Toast mToast;
	private CorsesInfo corsinfo;
	/**
	 * True while the activity requests landscape; both the sensor listener and the button handlers
	 * read and update it.
	 */
	private boolean mIsLand = false;
	/**
	 * Set by a button-driven rotation; while true the sensor listener does not rotate and waits
	 * for the device to reach the orientation the button chose.
	 */
	private boolean mClick = false;
	/**
	 * Portrait height of playvideolay, saved before going full screen and reapplied when returning
	 * to the fitted layout.
	 */
	private  int height;
	/**
	 * Cleared by a button switch to landscape; together with mClickPort it decides when the sensor
	 * takes control again.
	 */
	private boolean mClickLand = true;
	private boolean mClickPort = true;
	private OrientationEventListener mOrientationListener;
    private UILApplication ac;
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		this.setContentView(R.layout.videoplay_lay);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		startListener();
		ac=(UILApplication) getApplication();
		networkutil = new NetworkUtil(getApplicationContext());
		// If the Vitamio libraries are not ready, onCreate stops here, so no views, dialogs or
		// listeners below are set up.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		Bundle bundle = this.getIntent().getExtras();
		// The course list puts the id as an int; history, favourites and downloads put a String. The
		// string form goes into the download URLs and records; initCommentView gets it back as an int.
		final String corsesId = String.valueOf(bundle.get("corsesId"));
		final String corsesName =bundle.getString("corsesName");
		final String teacherName = bundle.getString("teacherName");
		final String picSmall = bundle.getString("picSmall");
		final String videoUrl = bundle.getString("videourl");
		dianzan_ioc = (ImageView) this.findViewById(R.id.dianzan_ioc);
		shuochan_ioc = (ImageView) this.findViewById(R.id.btnshuocang);
		download_ioc = (ImageView)this.findViewById(R.id.download_ioc);
		dianzan_ioc.setImageResource(R.drawable.playcenter_dianzhang_unpress24);
		shuochan_ioc.setImageResource(R.drawable.playcenter_shouchan_unpress24);
		download_ioc.setImageResource(R.drawable.playcenter_download__unpress);
		playerview = (VideoView) this.findViewById(R.id.player_view);		
		playvideolay = (LinearLayout)this.findViewById(R.id.playvideo_lay);
		mediaControl = new MediaController(VideoPlayActivity.this);
		playerview.setMediaController(mediaControl);
		mediaControl.setHandleProcess(VideoPlayActivity.this);
		playerview.requestFocus();
		// Each time a source is prepared, playback speed is reset to normal.
		playerview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
			}
		});
		// With the wifi-only flag set to "true", a video path is set only when getNetworkType()
		// returns TYPE_WIFI. Otherwise the player gets no source and only a toast is shown.
		if(ApiContent.isWifi.equals("true")){
			Log.e("isWifi",">>>>>"+ApiContent.isWifi);
			if(networkutil.getNetworkType()==ConnectivityManager.TYPE_WIFI){
			  playerview.setVideoPath(videoUrl);
			}else{
				Toast.makeText(VideoPlayActivity.this, "当前的网络状态不是wifi，请先设置", Toast.LENGTH_LONG).show();
			}
			
		}else{
			playerview.setVideoPath(videoUrl);
		}
		Log.e("videoUrl>>", videoUrl);
		dbservice = new DBService(getApplicationContext());
		// Must follow setContentView: initCommentView looks up the ViewPager and tab views, and
		// addListener below needs viewPager set.
		initCommentView(Integer.valueOf(corsesId));
		//---------收藏提醒对话框----------						
		final AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
		builder.setMessage("确定收藏该课程")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DBRecord dbrecord = new DBRecord();
								dbrecord.setCorsesId(corsesId);
								dbrecord.setCorsesName(corsesName);
								dbrecord.setCoverImge(picSmall);
								dbrecord.setTeacherName(teacherName);
								dbrecord.setFilepath(videoUrl);
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								String currentime = sdf.format(new Date());
								dbrecord.setTime(currentime);
								Toast.makeText(VideoPlayActivity.this, corsesId, Toast.LENGTH_SHORT).show();
								dbservice.insertShuoCangRecord(dbrecord);
							}
						})
				.setNeutralButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		//下载课程的对话框
				final AlertDialog.Builder downloadBuil = new AlertDialog.Builder(VideoPlayActivity.this);
				downloadBuil.setMessage("确定下载该课程")
						.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										String downloadUrl = null;
										String getlaodsize=null;
											//默认下载课程
										downloadUrl = URIS.DOWNLOADERFILE+"?corsesId="+corsesId+"&userId="+ApiContent.UserId;
										getlaodsize  = URIS.GETLOADERFILESIZE+"?"
												+"corsesId="+corsesId+"&userId="+ApiContent.UserId;
										//判断是否仅在wifi下下载
										if(ApiContent.isDownInwifi.equals("true")){
											Log.e("isDownInwifi", ">>>>>"+ApiContent.isDownInwifi);
											 // With the download-in-wifi setting "true", any
											 // network type other than TYPE_WIFI stops here with a
											 // toast, and no dialog or activity is started.
											 if(networkutil.getNetworkType()==ConnectivityManager.TYPE_WIFI){
												 // The extras given here ("add", "downloadUrl",
												 // "getlaodsize", "name", "teacher", "corsesId",
												 // "imgPath") are the ones DownloadManageActivity
												 // receives; the branch below sends the same set.
												 if(!dbservice.isExitLocalinfobyUrl(downloadUrl)){
														Intent intent = new Intent(VideoPlayActivity.this,DownloadManageActivity.class);
														intent.putExtra("add", true);
														intent.putExtra("downloadUrl", downloadUrl);
														intent.putExtra("getlaodsize", getlaodsize);
														intent.putExtra("name", corsesName);
														intent.putExtra("teacher", teacherName);
														intent.putExtra("corsesId", corsesId);
														intent.putExtra("imgPath", picSmall);
														
														Log.e("go", corsesId+">>>>>"+downloadUrl);
														startActivity(intent);
													}else{
														Toast.makeText(VideoPlayActivity.this,"该课程已在下载列表中",Toast.LENGTH_LONG).show();
												      }
												}else{
													Toast.makeText(VideoPlayActivity.this,"当前的网络状态不是wifi，请先设置",Toast.LENGTH_LONG).show();
												  }
											       }else{
											    	   if(!dbservice.isExitLocalinfobyUrl(downloadUrl)){
													Intent intent = new Intent(VideoPlayActivity.this,DownloadManageActivity.class);
													intent.putExtra("add", true);
													intent.putExtra("downloadUrl", downloadUrl);
													intent.putExtra("getlaodsize", getlaodsize);
													intent.putExtra("name", corsesName);
													intent.putExtra("teacher", teacherName);
													intent.putExtra("corsesId", corsesId);
													intent.putExtra("imgPath", picSmall);
													Log.e("go", corsesId+">>>>>"+downloadUrl);
													startActivity(intent);
												}else{
													Toast.makeText(VideoPlayActivity.this,"该课程已在下载列表中",Toast.LENGTH_LONG).show();
											      }
											  
										}
									}
								})
						.setNeutralButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});

		final AlertDialog alert = builder.create(); 
		final AlertDialog downalert = downloadBuil.create();
		// The dialog is a window of this screen, which needs no overlay permission.
		//得到当前界面的窗口,并给窗口设置类型
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		alert.setCanceledOnTouchOutside(false);
		addListener();		
		// Created on the main thread, so it runs handleMessage there and can show toasts for
		// results posted from the like thread. Codes 1, 2 and 3 each map to one message; any other
		// code shows nothing.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==2){
					showToast("网络不给力,数据异常请重试");
				}
				if(msg.what==3){
					showToast("没有找到相关接口,服务器异常请等待");
				}
				if(msg.what==1){
					showToast("今天你点赞可该课程");
				}
				
			}

		};
		dianzan_ioc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dianzang(corsesId);
				
			}
		});
		
		shuochan_ioc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When AuthorId equals the fixed value compared here, a toast and LoginActivity
				// are shown instead of the favourite dialog.
				if (ApiContent.AuthorId != null
						&& ApiContent.AuthorId
								.equals("00000000-0000-0000-0000-000000000000_0000000000000")){
				
				Toast.makeText(VideoPlayActivity.this,"你还没有登录帐号,请登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(VideoPlayActivity.this,LoginActivity.class);
				startActivity(intent);
			        }else{
			        	alert.show();
				}
				
				
			}
		});
		
		download_ioc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				downalert.show();		
			}
		});
	  	  
	}
	
	/**
	 * updateUserDianZan runs off the main thread; its int result becomes msg.what and reaches the
	 * handler built in onCreate, which turns it into a toast.
	 */
	private void dianzang(final String corsesId){
		new Thread(){
			@Override
			public void run() {
				int result = ac.updateUserDianZan(corsesId);
				 Message msg = Message.obtain();
				 msg.what=result;
				 handler.sendMessage(msg);	
				}
		}.start();
		
	}
	
	/**
	 * Reuses one Toast, so back-to-back messages replace the shown text rather than stacking
	 * separate toasts.
	 */
	private void showToast(final String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
	
	
	
	/**
	 * Tab clicks go to onClick, which moves the pager; page changes go to onPageSelected, which
	 * checks the matching radio button, so the two stay in step.
	 */
	private void initCommentView(final int corsesId) {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		main_tab_RadioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		console_line_bottom = (RelativeLayout)findViewById(R.id.console_line_bottom);
		tab_corserinfo = (RadioButton) findViewById(R.id.tab_corsesinfo);		
		tab_commentinfo = (RadioButton) findViewById(R.id.tab_cominfo);	
		tab_mycomment = (RadioButton)findViewById(R.id.tab_mycomment);
		tab_shareinfo = (RadioButton)findViewById(R.id.tab_shareinfo);
		tab_corserinfo.setOnClickListener(this);
		tab_commentinfo.setOnClickListener(this);
		tab_mycomment.setOnClickListener(this);
		tab_shareinfo.setOnClickListener(this);
		BttomMenuFragAdapter bttommenuadpater =  new BttomMenuFragAdapter(getSupportFragmentManager());
		viewPager.setAdapter(bttommenuadpater);
		 // The course id reaches the adapter after it is attached; corsinfo is then read straight
		 // back from the adapter.
		 bttommenuadpater.setCorsesId(corsesId);
		corsinfo = bttommenuadpater.getCorsesinfo();
		
		
	}

	
    private void addListener(){
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int id) {
				// Pages map to the tabs in the same order onClick uses; TAB_CORSESINFO is a view id.
				switch (id) {
					case TAB_corserinfo:
						main_tab_RadioGroup.check(R.id.tab_corsesinfo);
						break;
					case TAB_commnetinfo:
						main_tab_RadioGroup.check(R.id.tab_cominfo);
						break;
					case TAB_mycomt:
						main_tab_RadioGroup.check(R.id.tab_mycomment);
						break;
					case TAB_shareclass:
						main_tab_RadioGroup.check(R.id.tab_shareinfo);
						break;
					
					default:
						break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
    	
    }
	
    
    
    @Override
	public void onClick(View v) {
		if(v.getId()==R.id.tab_corsesinfo){
			viewPager.setCurrentItem(TAB_corserinfo);
		}
		if(v.getId()==R.id.tab_cominfo){
			viewPager.setCurrentItem(TAB_commnetinfo);	
		}
		if(v.getId()==R.id.tab_mycomment){
			viewPager.setCurrentItem(TAB_mycomt);
		}
		if(v.getId()==R.id.tab_shareinfo){
			viewPager.setCurrentItem(TAB_shareclass);
		}
			
    	
	}
    
	/**
	 * Readings from 0 to 90 or from 330 up count as portrait, and 230 to 310 count as landscape.
	 * All other readings are ignored, including -1 (unknown, as when the device lies flat), 180
	 * and 320. For example, 45 takes the portrait branch, 270 the landscape branch, and 180 does
	 * nothing.
	 */
	private final void startListener() {
		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int rotation) {
				if (((rotation >= 0) && (rotation <= 90)) || (rotation >= 330)) {
					// After a button tap, the sensor only clears mClick once the device physically
					// matches. For example, a tap to portrait while held in landscape leaves
					// mIsLand false and mClickPort false. A reading of 270 then fails this test's
					// landscape counterpart and changes nothing; a reading of 10 passes !mIsLand,
					// so mClick is cleared and sensor control resumes.
					if (mClick) {
						if (!mIsLand || mClickLand) {
							mClickPort = true;
							mClick = false;
							mIsLand = false;
						}
					} else {
						// Sensor-driven path: rotates to portrait only when currently landscape,
						// so repeated portrait readings do not re-apply the layout.
						if (mIsLand) {
							setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							changeParentLayToFit();
							mIsLand = false;
							mClick = false;
						}
					}
				} else if (((rotation >= 230) && (rotation <= 310))) {
					if (mClick) {
						// For example, a tap to landscape while held upright sets mIsLand true and
						// mClickLand false. A portrait reading then fails !mIsLand || mClickLand
						// and leaves the screen landscape. Turning the device to 270 passes this
						// test, sets mClickLand true and clears mClick, so a later portrait
						// reading rotates back.
						if (mIsLand || mClickPort) {
							mClickLand = true;
							mClick = false;
							mIsLand = true;
						}
					} else {
						if (!mIsLand) {
							setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							changeParentLayToFull();
							mIsLand = true;
							mClick = false;
						}
					}
				}

			}
		};
		mOrientationListener.enable();
		}

	@Override
	protected void onDestroy() {
		// startListener runs in every onCreate, before the library check, so the sensor is
		// released here on every way out.
		mOrientationListener.disable();
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	private void changeParentLayToFull(){
		// The height is saved before the layout params are replaced with fill-parent, because
		// changeParentLayToFit restores this value later.
		height = playvideolay.getHeight();
		RelativeLayout.LayoutParams layoutpare =null;
		 layoutpare= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT); 
		// The controller is told to use its full-screen mode (1) and button state 2;
		// changeParentLayToFit sends 3 and 1 to reverse this.
		mediaControl.changeToScreen(1);
		mediaControl.changeToButoonState(2);
		playvideolay.setLayoutParams(layoutpare);	
		console_line_bottom.setVisibility(View.GONE);
	}
	@SuppressWarnings("deprecation")
	private void chageSrceenToLANDSCAPE() {
		// Button path to landscape: mClick is set first so the sensor listener will not rotate
		// back while the device is still upright. The orientation request and the mClickLand reset
		// happen only if the activity is not already landscape.
		mClick = true;
		isOnclickPORT=true;
		isclick=true;
		if (isOnclickPORT) {
			height = playvideolay.getHeight();
			RelativeLayout.LayoutParams layoutpare = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			playvideolay.setLayoutParams(layoutpare);
			console_line_bottom.setVisibility(View.GONE);
			if(!mIsLand){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mIsLand = true;
				mClickLand = false;
			Log.e("do set up", "SCREEN_ORIENTATION_LANDSCAPE");
	         }		
		}	
	}
	@SuppressWarnings("deprecation")
	private void changeParentLayToFit(){
		playvideolay = (LinearLayout)this.findViewById(R.id.playvideo_lay);
		RelativeLayout.LayoutParams layoutpare = null;
		// Reapplies the height saved when going full screen and shows the bottom tab area again.
		layoutpare = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,height);
		mediaControl.changeToScreen(3);
		mediaControl.changeToButoonState(1);
		playvideolay.setLayoutParams(layoutpare);	
		console_line_bottom.setVisibility(View.VISIBLE);
		
	}
	@SuppressWarnings("deprecation")
	private  void changeParentLayToPORTRAIT() {
		playvideolay = (LinearLayout)this.findViewById(R.id.playvideo_lay);
		RelativeLayout.LayoutParams layoutpare = null;
			layoutpare = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,height);
			playvideolay.setLayoutParams(layoutpare);	
			console_line_bottom.setVisibility(View.VISIBLE);
			// Button path to portrait: clearing mClickPort and setting mClick makes the sensor
			// ignore landscape readings until the device is turned upright.
			mClick = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mIsLand = false;
			mClickPort = false;
	}
	/** 
	 * 获取SD卡的路径 
	 */  
   public String getSDPath(){  
       // Returns the external storage root as a string only when its state is MEDIA_MOUNTED; in
       // any other state it returns null.
       File sdDir = null;  
       boolean sdCardExist = Environment.getExternalStorageState()  
               .equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在  
       if(sdCardExist){                                
           sdDir = Environment.getExternalStorageDirectory();//获取根目录  
       }   
       return sdDir == null ? null : sdDir.toString(); 
       
   }

   @Override
   public void changeParentSize(int vlayout) {
	   if(vlayout==1){
			chageSrceenToLANDSCAPE();
		}

		if (vlayout == 3) {
			changeParentLayToPORTRAIT();

		}
	}
}
