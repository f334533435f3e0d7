package ok.ok.app.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import ok.ok.app.api.ApiContent;
import ok.ok.app.api.ResultCode;
import ok.ok.app.api.URIS;
import ok.ok.app.bean.AdutiedVideoInfo;
import ok.ok.app.bean.CommentList;
import ok.ok.app.bean.CorsesClass;
import ok.ok.app.bean.CorsesDiscListok;
import ok.ok.app.bean.CorsesInfo;
import ok.ok.app.bean.CustomerSer;
import ok.ok.app.bean.FlowPic;
import ok.ok.app.bean.SearchInfo;
import ok.ok.app.bean.UserInfo;
import ok.ok.app.until.NetworkUtil;

/**
 * The application: sets up the image loader and the saved settings, and makes the calls to the
 * app's server (URIS). Every call blocks, so callers run it on a worker thread. Parameters go
 * form-encoded (UTF-8) in a POST; calls about the user send ApiContent.UserId as userId.
 * Int results are ResultCode values: 0 no network, 1 done, 2 empty or unreadable reply, 3 HTTP
 * error or no connection, 4 refused by the server.
 */
public class UILApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ApiContent.isWifi = prefs.getString("isWifi", "false");
		ApiContent.isDownInwifi = prefs.getString("isDownInwifi", "false");
	}

	public boolean isNetworkConnected() {
		return new NetworkUtil(this).isNetworkConnected();
	}

	public int logIn(String userNick, String passWord) {
		return code(call(URIS.LOGIN, null, form("userNick", userNick, "passWord", passWord)));
	}

	public int register(String userNick, String passWord, String email, String thirdId) {
		return code(call(URIS.REGSITER, null, form("userNick", userNick, "passWord", passWord, "email", email, "thirdId", thirdId)));
	}

	/** 1 also when the id is bound to nobody: then UserId becomes "". */
	public int queryLogingId(String userID) {
		return code(call(URIS.QUERYTHRIDID, null, form("thirdId", userID)));
	}

	/** isUpdate is the caller's login flag; the info is always fetched anew. */
	public UserInfo getUserInfo(boolean isUpdate) {
		if (ApiContent.UserId.isEmpty()) {
			return null;
		}
		try {
			JSONObject rs = new JSONObject(call(URIS.GETUSERINFO, null, form("userId", ApiContent.UserId))).getJSONObject("result");
			UserInfo info = new UserInfo();
			info.setUserNick(rs.getString("userNick"));
			info.setUesrPhone(rs.getString("uesrPhone"));
			info.setUserEmail(rs.getString("userEmail"));
			info.setUserDisc(rs.getString("userDisc"));
			info.setUserImage(rs.getString("userImage"));
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	public int updateUserInfo(String userNick, String selfyinfo, String email, String phone) {
		return code(call(URIS.UPUSERINFO, null, form("userId", ApiContent.UserId, "userNick", userNick, "userDisc", selfyinfo, "userEmail", email, "uesrPhone", phone)));
	}

	public int updateUserPass(String oldpass, String newpass) {
		return code(call(URIS.USERMODFYPASS, null, form("userId", ApiContent.UserId, "oldPassWord", oldpass, "passWord", newpass)));
	}

	public int upUserImage(File image) {
		return code(call(URIS.UPUSERNICK, image, form("userId", ApiContent.UserId)));
	}

	public String getTeacherInfo() {
		String reply = call(URIS.GETTEACHERINFO, null, form());
		return reply == null ? "" : reply;
	}

	public String getAddTeachInfo() {
		String reply = call(URIS.GETADDTEACHINFO, null, form());
		return reply == null ? "" : reply;
	}

	/** "pass" when the user may upload videos; null when the call failed. */
	public String getUPvideoRight() {
		return call(URIS.GETUPVIDEORIGHT, null, form("userId", ApiContent.UserId));
	}

	public int updateTeachApply(Map<String, Object> params) {
		return code(call(URIS.UPTEACHAPLLY, null, params));
	}

	public int upLoadTeachVideo(Map<String, Object> params) {
		return code(call(URIS.UPTEACHVIDEOINFO, null, params));
	}

	/** null when the call failed; a null list when the reply was empty. */
	public AdutiedVideoInfo getAdutiedVideoInfo() {
		String reply = call(URIS.GETVIDEOADUTEDIFO, null, form("userId", ApiContent.UserId));
		if (reply == null) {
			return null;
		}
		AdutiedVideoInfo info = new AdutiedVideoInfo();
		info.setAdutiedVideoList(reply.isEmpty() ? null : AdutiedVideoInfo.parase(reply));
		return info;
	}

	public CustomerSer getCustomer() {
		String reply = call(URIS.GETCUSTOMER, null, form());
		if (reply == null) {
			return null;
		}
		CustomerSer customer = new CustomerSer();
		customer.setCustomerli(customer.parses(reply));
		return customer;
	}

	/** Never null; the class list is null when the call failed. */
	public CorsesClass getCoreseClass() {
		String reply = call(URIS.CLASS, null, form());
		CorsesClass corsesclass = new CorsesClass();
		corsesclass.setClasslist(reply == null ? null : CorsesClass.para(reply));
		return corsesclass;
	}

	/** One page (pageIndex from 1) of a class's courses, or of all for "全部课程"; null on failure. */
	public CorsesDiscListok getCorsesDisc(int pageIndex, int pageSize, String corsesClass) {
		String reply = call(URIS.CORSESDIS, null, form("pageIndex", pageIndex, "pageSize", pageSize, "corsesClass", corsesClass));
		return reply == null ? null : CorsesDiscListok.parse(reply);
	}

	public CorsesInfo getCorsesInfo(int corsesId) {
		String reply = call(URIS.CORSESINFO, null, form("corsesId", corsesId));
		return reply == null ? null : CorsesInfo.parases(reply);
	}

	/** The list found goes to the static SearchInfo.getSearchlist(); null when the call failed. */
	public SearchInfo getSearchInfo(String keyword, String type) {
		String reply = call(URIS.GETSEARCHINFO, null, form("keyword", keyword, "type", type));
		if (reply == null) {
			return null;
		}
		SearchInfo.parase(reply);
		return new SearchInfo();
	}

	public int updateUserPlay(String corsesId) {
		return code(call(URIS.USERPLAYTIEM, null, form("corsesId", corsesId)));
	}

	public int updateUserDianZan(String corsesId) {
		return code(call(URIS.USERDIANZANG, null, form("corsesId", corsesId, "userId", ApiContent.UserId)));
	}

	public FlowPic getFlowPic() {
		String reply = call(URIS.FLOWPIC, null, form());
		return reply == null ? null : FlowPic.parase(reply);
	}

	public CommentList getCommentList(int corsesId, int pageIndex, int pageSize) {
		String reply = call(URIS.CORSESCOMMENT, null, form("corsesId", corsesId, "pageIndex", pageIndex, "pageSize", pageSize));
		return reply == null ? null : CommentList.parase(reply);
	}

	public int sendComment(int corsesId, String comment) {
		return code(call(URIS.UserComment, null, form("corsesId", corsesId, "userId", ApiContent.UserId, "comment", comment)));
	}

	private static Map<String, Object> form(Object... pairs) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put((String) pairs[i], pairs[i + 1]);
		}
		return params;
	}

	/**
	 * One round trip: the parameters as the POST body, or, with a file to send, in the query and
	 * the file's bytes as the body. The reply text; null when offline or on an HTTP or I/O error.
	 */
	private String call(String url, File body, Map<String, Object> params) {
		if (!isNetworkConnected()) {
			return null;
		}
		try {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, Object> param : params.entrySet()) {
				query.append(query.length() == 0 ? "" : "&").append(param.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(body == null ? url : url + "?" + query).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", body == null ? "application/x-www-form-urlencoded; charset=UTF-8" : "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			if (body == null) {
				out.write(query.toString().getBytes("UTF-8"));
			} else {
				InputStream in = new FileInputStream(body);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			out.close();
			Scanner reply = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			String text = reply.hasNext() ? reply.next() : "";
			reply.close();
			return text;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The ResultCode value of a reply {"result":1|4}. A reply that names a userId (login,
	 * third-party id) makes that user the logged-in one.
	 */
	private int code(String reply) {
		if (reply == null) {
			return isNetworkConnected() ? ResultCode.IsSERVERERROR : ResultCode.ISNOTNET;
		}
		try {
			JSONObject json = new JSONObject(reply);
			int result = json.getInt("result");
			if (result == ResultCode.ISSUCCESS && json.has("userId")) {
				ApiContent.UserId = json.getString("userId");
				ApiContent.AuthorId = ApiContent.UserId;
			}
			return result == ResultCode.ISSUCCESS || result == ResultCode.ISREFUSED ? result : ResultCode.ISDATAERROR;
		} catch (JSONException e) {
			return ResultCode.ISDATAERROR;
		}
	}
}
