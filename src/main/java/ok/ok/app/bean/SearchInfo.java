/*
 * Holds one course search hit (id, name, time, small picture, video URL and play, like and comment
 * counts) and parses the "result" array of a search reply. parase assigns a new list to the static
 * searchlist on every call and returns that same list. A list a caller kept from an earlier call
 * stays as it was, while getSearchlist gives the latest one. After a JSONException it returns the
 * items read before the failure, not null.
 */
package ok.ok.app.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索列表
 * 
 * 
 */
public class SearchInfo {

	private int corsesId;

	private String corsesName;

	private String picSmal;

	private String corsestime;

	private int foravatetime;

	private int commenttime;

	private int playtime;

	private String vidoUrl;

	public String getCorsesName() {
		return corsesName;
	}

	public void setCorsesName(String corsesName) {
		this.corsesName = corsesName;
	}

	/**
	 * Shared by all callers; parase replaces it before reading anything, so even a failed parse
	 * clears old results.
	 */
	private static List<SearchInfo> searchlist;

	public static List<SearchInfo> getSearchlist() {
		return searchlist;
	}

	public static void setSearchlist(List<SearchInfo> searchlist) {
		SearchInfo.searchlist = searchlist;
	}

	public String getCorsestime() {
		return corsestime;
	}

	public void setCorsestime(String corsestime) {
		this.corsestime = corsestime;
	}

	public int getForavatetime() {
		return foravatetime;
	}

	public void setForavatetime(int foravatetime) {
		this.foravatetime = foravatetime;
	}

	public int getCommenttime() {
		return commenttime;
	}

	public void setCommenttime(int commenttime) {
		this.commenttime = commenttime;
	}

	public int getPlaytime() {
		return playtime;
	}

	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}

	public String getPicSmal() {
		return picSmal;
	}

	public void setPicSmal(String picSmal) {
		this.picSmal = picSmal;
	}

	public int getCorsesId() {
		return corsesId;
	}

	public void setCorsesId(int corsesId) {
		this.corsesId = corsesId;
	}

	public String getVidoUrl() {
		return vidoUrl;
	}

	public void setVidoUrl(String vidoUrl) {
		this.vidoUrl = vidoUrl;
	}
     /*
      * json数据结构解析
      */
	public static List<SearchInfo> parase(String jsonstr) {
		JSONArray jsli;
		searchlist = new ArrayList<SearchInfo>();
		try {
			JSONObject obj2 = new JSONObject(jsonstr);
			jsli = obj2.getJSONArray("result");
			for (int i = 0; i < jsli.length(); i++) {
				JSONObject obj = jsli.getJSONObject(i);
				SearchInfo seachinfo = new SearchInfo();
				// id, playTimes, likes and commmentNum (spelled with three m's) must be numbers or
				// numeric strings, or getInt throws.
				seachinfo.setCorsesId(obj.getInt("id"));
				seachinfo.setCorsesName(obj.getString("corsesName"));
				seachinfo.setCorsestime(obj.getString("corsesTime"));
				seachinfo.setPlaytime(obj.getInt("playTimes"));
				seachinfo.setForavatetime(obj.getInt("likes"));
				seachinfo.setCommenttime(obj.getInt("commmentNum"));
				seachinfo.setPicSmal(obj.getString("picSmal"));
				seachinfo.setVidoUrl(obj.getString("videoURL"));

				Log.e("seachinfo", seachinfo.getCorsesId() + "");

				searchlist.add(seachinfo);

			}

			return searchlist;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return searchlist;

	}

}
