/*
 * Holds one review (user name, avatar, text and time) and, on a container instance, the list of
 * reviews plus a total count. parase expects an object with a "results" object that holds a
 * "result" array and an integer "totalNum". It fills one container whose items are fresh
 * CommentList objects with only the review fields set. Any JSON error, including a missing key in
 * one item, yields null.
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
 * 评论
 */
public class CommentList implements Serializable {

	private String commentMsg;

	private String commentTime;

	private String userName;

	private String userImage;

	/**
	 * Only the container returned by parase sets this list and totalNum; item instances leave both
	 * unset.
	 */
	private List<CommentList> commentlist;

	private int totalNum;

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public List<CommentList> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<CommentList> commentlist) {
		this.commentlist = commentlist;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getCommentMsg() {
		return commentMsg;
	}

	public void setCommentMsg(String commentMsg) {
		this.commentMsg = commentMsg;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	/**
	 * 功能描述：json数据解析
	 * 
	 * @param jsonStr
	 * @return CommentList
	 */
	public static CommentList parase(String jsonStr) {

		CommentList commemtli = new CommentList();
		List<CommentList> list = new ArrayList<CommentList>();
		try {
			JSONObject result = new JSONObject(jsonStr)
					.getJSONObject("results");
			JSONArray rsli = result.getJSONArray("result");

			for (int i = 0; i < rsli.length(); i++) {
				JSONObject rs = rsli.getJSONObject(i);
				CommentList commemt = new CommentList();

				commemt.setUserName(rs.getString("userName"));
				commemt.setUserImage(rs.getString("userImage"));
				// The JSON key reviewContent fills commentMsg, and reviewTime fills commentTime.
				commemt.setCommentMsg(rs.getString("reviewContent"));
				commemt.setCommentTime(rs.getString("reviewTime"));

				Log.e("reviewContent", rs.getString("reviewContent"));
				list.add(commemt);

			}
			commemtli.setCommentlist(list);
			// totalNum is read after the loop, so a full set of items with no totalNum still makes
			// the whole parse return null.
			int totalnum = result.getInt("totalNum");
			commemtli.setTotalNum(totalnum);
			return commemtli;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
