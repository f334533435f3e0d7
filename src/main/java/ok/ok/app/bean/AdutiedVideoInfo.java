/*
 * Holds one uploaded video's name, size, upload time and review result, all as strings, and turns
 * a JSON reply into a list of such records. The static parase method reads the top-level "result"
 * array and builds one new instance per element. If the text is not valid JSON or any element
 * lacks a key, it returns null rather than a partial list.
 */
package ok.ok.app.bean;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已上传视频的审核信息
 */
public class AdutiedVideoInfo implements Serializable{

	private static final long serialVersionUID = 4896714083354413126L;

	private String videoname;

	private String videosize;

	private String videotime;

	private String adutiedResult;
	
	/**
	 * parase never fills this field; the parsed records come back only as its return value.
	 */
	private List<AdutiedVideoInfo> AdutiedVideoList;

	public String getVideotime() {
		return videotime;
	}

	public void setVideotime(String videotime) {
		this.videotime = videotime;
	}
	
	public String getVideosize() {
		return videosize;
	}

	public void setVideosize(String videosize) {
		this.videosize = videosize;
	}
	
	public String getVideoname() {
		return videoname;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}
	
	public String getAdutiedResult() {
		return adutiedResult;
	}

	public void setAdutiedResult(String adutiedResult) {
		this.adutiedResult = adutiedResult;
	}
	
	public List<AdutiedVideoInfo> getAdutiedVideoList() {
		return AdutiedVideoList;
	}

	public void setAdutiedVideoList(List<AdutiedVideoInfo> adutiedVideoList) {
		AdutiedVideoList = adutiedVideoList;
	}
	
	/**
	 * 
	 *功能描述：遍历jsonStr中的result数组，将每一项的数据设置到 AdutiedVideoInfo类中。
	 *
	 * @param jsonStr
	 * @return List<AdutiedVideoInfo>
	 *
	 */
	public static List<AdutiedVideoInfo> parase(String jsonStr) {
		List<AdutiedVideoInfo> list = new ArrayList<AdutiedVideoInfo>();
		JSONArray jsli;
		try {
			// Every element must carry videoName, videoSize, upTime and aduted; getString throws
			// on a missing key, and that ends the whole parse.
			jsli = new JSONObject(jsonStr).getJSONArray("result");
			for (int i = 0; i < jsli.length(); i++) {
				JSONObject obj = jsli.getJSONObject(i);
				AdutiedVideoInfo adutiedinfo = new AdutiedVideoInfo();
				adutiedinfo.setVideoname(obj.getString("videoName"));
				Log.e("videoName", obj.getString("videoName"));
				adutiedinfo.setVideosize(obj.getString("videoSize"));
				adutiedinfo.setVideotime(obj.getString("upTime"));
				adutiedinfo.setAdutiedResult(obj.getString("aduted"));
				list.add(adutiedinfo);				
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, so the caller gets null and loses the entries
		// already read.
		return null;
		
	}
}
