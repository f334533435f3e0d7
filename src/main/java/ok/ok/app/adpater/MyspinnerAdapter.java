/*
 * Shows each string of the caller's list as one dropdown row, inflating a row only when no
 * recycled one is given. The list is not copied, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package ok.ok.app.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ok.ok.app.R;

/**
 * 课程分类下拉列表的适配器. The list is the caller's own, kept by reference.
 */
public class MyspinnerAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> list;

	public MyspinnerAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myspinner_dropdown_items,
					parent, false);
		}
		TextView txt = (TextView) convertView
				.findViewById(R.id.myspinner_dropdown_txt);
		// The text is set on every call, so a recycled row never keeps an earlier position's
		// label.
		txt.setText(list.get(position));
		return convertView;
	}
}
