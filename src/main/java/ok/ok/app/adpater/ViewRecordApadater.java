/*
 * Builds the watch-history rows: a cover image through the shared ImageLoader, the course and
 * teacher names, and the last watch time as formatted by StringUtils.fromToday. Each row's left
 * part is set to full width and its right part to mRightWidth. Clicks on the right part go to the
 * registered onRightItemClickListener with the row's position.
 */
package ok.ok.app.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ok.ok.app.R;
import ok.ok.app.bean.DBRecord;
import ok.ok.app.until.StringUtils;

/**
 * 观看历史列表的适配器: each row is the course (left) and a delete area rightWidth pixels wide
 * (right) that SwipeListView slides into view. The list is the caller's, kept by reference.
 */
public class ViewRecordApadater extends BaseAdapter {
	private Context mContext;
	private List<DBRecord> data;
	/**
	 * Width in pixels of each row's right-hand area, fixed at construction and applied to every
	 * row.
	 */
	private int mRightWidth;
	private onRightItemClickListener mListener = null;
	/**
	 * Placeholders for loading, an empty URL and a failed load. Images are cached in memory and on
	 * disk, and one instance serves all rows.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.boobookeshare).cacheInMemory(true)
			.cacheOnDisc(true).build();

	public ViewRecordApadater(Context ctx, List<DBRecord> data, int rightWidth) {
		mContext = ctx;
		this.data = data;
		mRightWidth = rightWidth;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_myviewrecord, parent, false);
		}
		// item_left and item_right sit directly in the row's LinearLayout
		convertView.findViewById(R.id.item_left).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		View right = convertView.findViewById(R.id.item_right);
		// With the left part at full width, this fixed width makes the row wider than the list, so
		// the right area begins out of view.
		right.setLayoutParams(new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT));

		DBRecord record = data.get(position);
		ImageLoader.getInstance().displayImage(record.getCoverImge(),
				(ImageView) convertView.findViewById(R.id.cover), options);
		((TextView) convertView.findViewById(R.id.sound_name)).setText(record
				.getCorsesName());
		((TextView) convertView.findViewById(R.id.username)).setText(record
				.getTeacherName());
		((TextView) convertView.findViewById(R.id.last_time)).setText(StringUtils
				.fromToday(record.getTime()));

		// A new listener is set on each bind, so the captured position matches the item currently
		// shown in this row.
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before a listener is registered are ignored.
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Receives the clicked right-hand view and the position its row was bound to.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
}
