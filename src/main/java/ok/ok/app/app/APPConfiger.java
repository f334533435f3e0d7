/*
 * Gives access to the app's default SharedPreferences through a Context stored statically by
 * getAppConfig, which must run before getSharedPreferences.
 */
package ok.ok.app.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class APPConfiger {
	
	static Context mContext;
	/**
	 * Each call returns a new instance and overwrites the context shared by all instances.
	 */
	public static APPConfiger getAppConfig(Context context){
		
		 
		APPConfiger appConfig=null; 
		if (appConfig==null) {
			appConfig=new APPConfiger(); 
			mContext=context;
		}
		return appConfig;
		
	}
	
	
	
	public  SharedPreferences getSharedPreferences(){

		
		
		SharedPreferences prefrences=PreferenceManager.getDefaultSharedPreferences(mContext);
	return prefrences;
	}
	

}
