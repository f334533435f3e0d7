/*
 * Holds a scrolling picture's URL and sort number, and parses a "result" array into a container
 * whose list holds one FlowPic per element.
 */
package ok.ok.app.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 滚动图片
 */
public class FlowPic {

	String flowpicurl;

	int sort;

	List<FlowPic> flowpiclist;

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public List<FlowPic> getFlowpiclist() {
		return flowpiclist;
	}

	public void setFlowpiclist(List<FlowPic> flowpiclist) {
		this.flowpiclist = flowpiclist;
	}

	public String getFlowpicurl() {
		return flowpicurl;
	}

	public void setFlowpicurl(String flowpicurl) {
		this.flowpicurl = flowpicurl;
	}

	public static FlowPic parase(String jsonstr) {

		FlowPic flowpics = new FlowPic();
		List<FlowPic> flowpicli = new ArrayList<FlowPic>();

		try {
			JSONObject jsobj = new JSONObject(jsonstr);
			JSONArray result = jsobj.getJSONArray("result");
			for (int i = 0; i < result.length(); i++) {
				FlowPic flowpic = new FlowPic();
				JSONObject rs = result.getJSONObject(i);

				flowpic.setFlowpicurl(rs.getString("picUrl"));
				// Nothing sorts by this value; items keep the order of the array.
				flowpic.setSort(rs.getInt("sort"));

				flowpicli.add(flowpic);
			}
			flowpics.setFlowpiclist(flowpicli);
			return flowpics;

		} catch (Exception e) {
			// The catch takes every Exception, not just JSONException. Any failure, such as a
			// missing picUrl or sort, yields null and prints no stack trace.
			flowpics = null;
		}
		return flowpics;
	}
}
