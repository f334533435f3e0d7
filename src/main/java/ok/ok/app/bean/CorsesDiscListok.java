/*
 * Describes one course in a listing (id, names, pictures, video URL and play, like and comment
 * counts) and parses a paged listing reply. parse reads the "result" array inside the "results"
 * object into new instances. It then stores the "totalPage" integer in totalbum on the returned
 * instance. The list lives in a static field, so setCorseslist on any instance replaces it for
 * every instance. getCorseslist returns whatever the latest setCorseslist call stored, and parse
 * makes that call on each run.
 */
package ok.ok.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程描述信息
 * 
 * 
 */
public class CorsesDiscListok implements Serializable {

	private static final long serialVersionUID = 3642201225765950712L;

	private int corsesId;

	private String corsesName;

	private String teacherName;

	private String picSmal;

	private String picBig;

	private String corsestime;

	/**
	 * Filled from totalPage, so it counts pages, not courses.
	 */
	private int totalbum;

	/**
	 * foravatetime holds the likes count, commenttime the commmentNum count and playtime the
	 * playTimes count.
	 */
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

	public int getTotalbum() {
		return totalbum;
	}

	public void setTotalbum(int totalbum) {
		this.totalbum = totalbum;
	}

	public String getVidoUrl() {
		return vidoUrl;
	}

	public void setVidoUrl(String vidoUrl) {
		this.vidoUrl = vidoUrl;
	}

	public int getCorsesId() {
		return corsesId;
	}

	public void setCorsesId(int corsesId) {
		this.corsesId = corsesId;
	}

	public String getPicSmal() {
		return picSmal;
	}

	public void setPicSmal(String picSmal) {
		this.picSmal = picSmal;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getPicBig() {
		return picBig;
	}

	public void setPicBig(String picurl) {
		this.picBig = picurl;
	}

	private static List<CorsesDiscListok> corseslist;

	public List<CorsesDiscListok> getCorseslist() {
		return corseslist;
	}

	public void setCorseslist(List<CorsesDiscListok> corseslist) {
		CorsesDiscListok.corseslist = corseslist;
	}
	/**
	 * 功能描述：json数据结构解析
	 * @param jsonstr
	 * @return CorsesDiscListok
	 */
	public static CorsesDiscListok parse(String jsonstr) {
		CorsesDiscListok corsesdisli = new CorsesDiscListok();
		List<CorsesDiscListok> corsesdislist = new ArrayList<CorsesDiscListok>();
		try {
			JSONObject mInJson = new JSONObject(jsonstr);

			JSONObject result = mInJson.getJSONObject("results");
			JSONArray rs = result.getJSONArray("result");
			// result.length() is the number of keys in the "results" object, not the number of
			// courses.
			System.out.println("length" + result.length());
			for (int i = 0; i < rs.length(); i++) {
   
				CorsesDiscListok corsesdis = new CorsesDiscListok();

				System.out.println("length" + result.length());

				JSONObject li = rs.getJSONObject(i);
				System.out.println("name:" + li.getString("corsesName"));
				corsesdis.setCorsesId(li.getInt("id"));
				corsesdis.setCorsesName(li.getString("corsesName"));
				corsesdis.setCorsestime(li.getString("corsesTime"));
				corsesdis.setTeacherName(li.getString("teacher"));
				corsesdis.setPlaytime(li.getInt("playTimes"));
				corsesdis.setForavatetime(li.getInt("likes"));
				corsesdis.setCommenttime(li.getInt("commmentNum"));
				corsesdis.setPicBig(li.getString("picBig"));
				corsesdis.setPicSmal(li.getString("picSmal"));
				corsesdis.setVidoUrl(li.getString("videoURL"));

				corsesdislist.add(corsesdis);
			}
			System.out.println("corsesdislist ok" + corsesdislist.size());
			// If totalPage is missing, the catch still stores the courses parsed so far, and
			// totalbum stays 0.
			int total = result.getInt("totalPage");
			corsesdisli.setTotalbum(total);
			corsesdisli.setCorseslist(corsesdislist);

		} catch (JSONException e) {
			e.printStackTrace();
			// After a JSONException the static list is still replaced with the partial list. The
			// returned instance therefore never sees a null list, and a failed parse wipes any
			// earlier results.
			corsesdisli.setCorseslist(corsesdislist);
		}

		return corsesdisli;
	}

}
