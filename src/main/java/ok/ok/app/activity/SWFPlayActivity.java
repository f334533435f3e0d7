/*
 * Hosts a WebView that loads a page from the app's assets with JavaScript, file access and plugins
 * enabled, and drives it from native buttons. Play and pause run the page's Play() and Pause()
 * JavaScript functions. The full button enlarges the player container and hides the bottom
 * console, and changeParentLayToFit restores both in portrait. The height field is shared between
 * these two methods: the full switch stores the container's height, and the fit switch reuses it,
 * so fit is meant to follow full. A CallJava object is exposed to the page for its callbacks.
 */
package ok.ok.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.io.File;

import ok.ok.app.R;

public class SWFPlayActivity extends Activity implements View.OnClickListener{
	private RelativeLayout console_line_bottom;
	private  FrameLayout  frameLay;
    private int videolayout;
    private LinearLayout playvideolay;
    /**
     * Holds the player container's height as it was just before the last switch to full size, and
     * is read back when returning to the fitted size.
     */
    private int height;
    private ProgressDialog mProgressDialog;
    
    public static final int TAB_CORSESINFO = R.id.tab_corsesinfo;
	/**
	 * Values 0 to 3. changeParentSize treats 1 and 2 as full size and 0 and 3 as fitted.
	 */
	public final static int TAB_corserinfo = 0;
	public final static int TAB_commnetinfo = 1;
	public final static int TAB_mycomnt = 2;
	public final static int TAB_shareclass = 3;
	
    private ImageView download_ioc;
    private ImageView dianzan_ioc;
    private ImageView shuochan_ioc;
    
    private RadioGroup main_tab_RadioGroup;
    private ViewPager viewPager;
    private RadioButton tab_corserinfo;
    private RadioButton tab_commentinfo;
    private RadioButton tab_mycomment;
    private RadioButton tab_shareinfo;
    
    private WebView playerview;
    private Button     playbutn;
    private Button     pausebutn;
    private Button     fullbutn;
    
    private static final String DATABASE_FILENAME ="testTWO.mp4"; 
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.swfplay_lay);
		
		// Must run before the listeners below are attached, since it assigns the buttons they are
		// set on.
		initplaymenu();
		playbutn.setOnClickListener(buttonListener);
		pausebutn.setOnClickListener(buttonListener);
		fullbutn.setOnClickListener(buttonListener);
		
		playerview = (WebView) findViewById(R.id.web_view);
		playerview.getSettings().setJavaScriptEnabled(true);
		playerview.getSettings().setAllowFileAccess(true);
		// Turns on plugin support so the page can run its embedded content.
		playerview.getSettings().setPluginState(WebSettings.PluginState.ON);
		playerview.setWebChromeClient(new WebChromeClient());
		// Makes the CallJava instance reachable from the page's scripts under the global name
		// CallJava.
		playerview.addJavascriptInterface(new CallJava(), "CallJava");
		playerview.loadUrl("file:///android_asset/88.swf");
		playerview.loadUrl("file:///android_asset/myflash.html");
		
		
	}
	
	private void initplaymenu(){
		playbutn = (Button)findViewById(R.id.btnPlay);
		pausebutn = (Button)findViewById(R.id.btnPause);
		fullbutn = (Button)findViewById(R.id.btnFull);
		playvideolay = (LinearLayout)findViewById(R.id.playvideo_lay);
		console_line_bottom = (RelativeLayout)findViewById(R.id.console_line_bottom);
	}
	
    public void addImagButtonListener(){
    	frameLay.setOnClickListener(this);
    	playbutn.setOnClickListener(buttonListener);
    	pausebutn.setOnClickListener(buttonListener);
    	fullbutn.setOnClickListener(buttonListener);
       
    }
    
	  private void initCommentView(){
		  tab_corserinfo.setOnClickListener(this);
		  tab_commentinfo.setOnClickListener(this);
		  tab_mycomment.setOnClickListener(this);
		  tab_shareinfo.setOnClickListener(this);
	    }
	  
	  
	  /**
	   * Dispatches on the tapped view's id. Loading a javascript: URL runs that function inside
	   * the currently loaded page, so these buttons act only once the page defines Play and Pause.
	   */
	  View.OnClickListener buttonListener = new View.OnClickListener() { 
	        @Override 
	        public void onClick(View v) { 
	            int buttonID = v.getId(); 
	            switch(buttonID) { 
	            case R.id.btnPlay:
	            	playerview.loadUrl("javascript:Play()");
	            	break; 
	            case R.id.btnPause: 
	            	playerview.loadUrl("javascript:Pause()");
	                break; 
	            case R.id.btnFull:
	            	changeParentLayToFull();
	            	break; 
	            } 
	        } 
	    };
	   
	  @Override
		public void onConfigurationChanged(Configuration newConfig) {
			// Calls super first, as the framework requires, and only logs the change.
			super.onConfigurationChanged(newConfig);
			Log.i("--Main--", "onConfigurationChanged");
		}
	  
	  /**
	   * For example, 2 enlarges the player and 3 restores it. Values outside 0 to 3 change
	   * nothing.
	   */
	  public void changeParentSize(int vlayout){
			if(vlayout==1 || vlayout==2){
				changeParentLayToFull();
			}
			if(vlayout==0 || vlayout==3){
				changeParentLayToFit();
			}
		}
	    
		
		private void changeParentLayToFull() {
			// Lets the device sensor choose the orientation while the player is enlarged.
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			// Read before the new parameters are applied, so it records the fitted height that
			// changeParentLayToFit restores.
			height = playvideolay.getHeight();
			// RelativeLayout parameters only take effect if the container's parent is a
			// RelativeLayout.
			RelativeLayout.LayoutParams layoutpare = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			playvideolay.setLayoutParams(layoutpare);
			console_line_bottom.setVisibility(View.GONE);
		}
		
		private void changeParentLayToFit(){
			// Forces portrait when returning to the fitted layout.
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			playvideolay = (LinearLayout)findViewById(R.id.playvideo_lay);
			// Uses the height saved by the last full switch. Before any full switch the field is
			// still 0, so the container would get zero height.
			RelativeLayout.LayoutParams layoutpare = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			playvideolay.setLayoutParams(layoutpare);
			console_line_bottom.setVisibility(View.VISIBLE);
		}
	   	   
   /**
    * Exposed to the page as CallJava to receive frame counts, loading progress and a loaded
    * notice. The method bodies are empty, so these calls have no effect.
    */
   private final class CallJava{
	    //JavaScript direct Java method
        public void SetFlashInfo(long totalFrames,long curentFrames){
        }
      //JavaScript direct Java method
        public void consoleFlashProgress(float progressSize){ 
        } 
      //JavaScript direct Java method
        public void FlashLoaded(){ 

        } 

		
 }
   
   
   /**
    * Returns the external storage root as a path string when storage is mounted, or null
    * otherwise.
    */
   public String getSDPath(){ 
	   File sdDir = null; 
	   boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	   if(sdCardExist)  { 
		   sdDir = Environment.getExternalStorageDirectory();
		   
	   }
	   return sdDir == null ? null : sdDir.toString(); 
	   
	} 

	/**
	 * Any view routed to this activity's listener gets no response, since the body is empty.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
