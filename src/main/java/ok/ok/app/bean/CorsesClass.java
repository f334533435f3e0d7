/*
 * Holds a course category name and its sort number, and parses a "result" array into a list of
 * them. Unlike the other parsers here, para does not return null after a JSONException. It logs
 * the error and returns whatever categories were added before the failure, possibly none.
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
 * 课程分类
 * 
 */
public class CorsesClass extends Entity implements Serializable {

	String className;

	int sort;

	/**
	 * para never sets this.
	 */
	List<CorsesClass> classlist;

	public List<CorsesClass> getClasslist() {
		return classlist;
	}

	public void setClasslist(List<CorsesClass> classlist) {
		this.classlist = classlist;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public static List<CorsesClass> para(String jsonstr) {
		List<CorsesClass> corsesli = new ArrayList<CorsesClass>();
		try {
			JSONObject mInjson = new JSONObject(jsonstr);
			JSONArray result = mInjson.getJSONArray("result");
			for (int i = 0; i < result.length(); i++) {
				CorsesClass corses = new CorsesClass();
				JSONObject rs = result.getJSONObject(i);
				corses.setClassName(rs.getString("className"));
				corses.setSort(rs.getInt("sort"));

				corsesli.add(corses);
				Log.e("corsesli.add", rs.getString("className"));
			}
			return corsesli;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("parase class error", e.getMessage());
		}

		// For example, if the third element lacks "sort", the first two categories are returned.
		return corsesli;
	}
}
