/*
 * Holds one service entry's number and online flag, both kept as the raw strings from the JSON,
 * and parses a "result" array into a list of them.
 */
package ok.ok.app.bean;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSer {

	String customerNum;

	String online;

	/**
	 * parses never fills this field.
	 */
	List<CustomerSer> customerli;

	public List<CustomerSer> getCustomerli() {
		return customerli;
	}

	public void setCustomerli(List<CustomerSer> customerli) {
		this.customerli = customerli;
	}

	public String getCustomerNum() {
		return customerNum;
	}

	public void setCustomerNum(String customerNum) {
		this.customerNum = customerNum;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}
   /*
    * json数据结构解析
    */
	public List<CustomerSer> parses(String jsonStr) {
		// parses is an instance method, but it ignores its receiver's fields and returns a new
		// list. After a JSONException it returns the entries read before the failure, not null.
		List<CustomerSer> lis = new ArrayList<CustomerSer>();

		try {
			JSONArray result = new JSONObject(jsonStr).getJSONArray("result");

			for (int i = 0; i < result.length(); i++) {
				JSONObject rs = result.getJSONObject(i);
				CustomerSer customerser = new CustomerSer();
				customerser.setCustomerNum(rs.getString("serverNum"));
				// Logs through the Vitamio Log class imported here, not android.util.Log.
				Log.i("customerser>>", rs.getString("serverNum"));
				customerser.setOnline(rs.getString("isOnline"));
				lis.add(customerser);
			}
			return lis;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lis;
	}
}
