/*
 * Holds a teacher's name, description and image plus a course description, all read from the
 * "result" object of a JSON reply.
 */
package ok.ok.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程信息
 */
public class CorsesInfo implements Serializable {

	private String teachername;

	private String teacherInfo;

	private String corsesInfo;

	private String teacherImage;

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public String getTeacherInfo() {
		return teacherInfo;
	}

	public void setTeacherInfo(String teacherInfo) {
		this.teacherInfo = teacherInfo;
	}

	public String getCorsesInfo() {
		return corsesInfo;
	}

	public void setCorsesInfo(String corsesInfo) {
		this.corsesInfo = corsesInfo;
	}

	public String getTeacherImage() {
		return teacherImage;
	}

	public void setTeacherImage(String teacherImage) {
		this.teacherImage = teacherImage;
	}

	public static CorsesInfo parases(String jsonStr) {

		CorsesInfo corsesinfo = new CorsesInfo();
		try {
			// All four keys are required; if any is missing, the catch discards the partly filled
			// object and parases returns null.
			JSONObject rs = new JSONObject(jsonStr).getJSONObject("result");
			// JSON keys differ from field names: teacherNic fills teachername, teacherDisc fills
			// teacherInfo, corsesDisctr fills corsesInfo and teacherImge fills teacherImage.
			corsesinfo.setTeachername(rs.getString("teacherNic"));
			corsesinfo.setTeacherInfo(rs.getString("teacherDisc"));
			corsesinfo.setCorsesInfo(rs.getString("corsesDisctr"));
			corsesinfo.setTeacherImage(rs.getString("teacherImge"));
		} catch (JSONException e) {
			e.printStackTrace();
			corsesinfo = null;
		}
		return corsesinfo;
	}
}
