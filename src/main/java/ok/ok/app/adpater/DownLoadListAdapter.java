/*
 * Binds a list of DBRecord download records to rows split into a left content area and a right
 * action area of fixed width. getView inflates a row once, caches its child views in a ViewHolder
 * stored as the row's tag, and reuses it for recycled rows. On every bind it resizes both areas,
 * fills the texts from the record at that position, and wires the right area to report clicks with
 * the row position. The listener is set by setOnRightItemClickListener.
 */
package ok.ok.app.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ok.ok.app.R;
import ok.ok.app.bean.DBRecord;
import ok.ok.app.until.StringUtils;
import ok.ok.app.until.Utils;

/**
*@Description:下载列表的适配器
*
 */
public class DownLoadListAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<DBRecord> data;
	/**
	 * Width of the right action area in pixels, the unit LayoutParams takes.
	 */
	private int mRightWidth = 0;
	/**
	 * Stays null until set; right-area clicks are ignored while it is null.
	 */
	private onRightItemClickListener mListener = null;
	protected ImageLoader imageLoader;
	
	private DisplayImageOptions options;
	
	
	

	/**
	 * The list is kept as passed, and getCount and getView read it directly, so it must not be
	 * null.
	 */
	public DownLoadListAdapter(Context ctx, List<DBRecord> data, int rightWidth) {
		mContext = ctx;
		this.data = data;
		mRightWidth = rightWidth;
		imageLoader = ImageLoader.getInstance();
		
		
		// Shows stub, empty and fail drawables for the three image states, caches in memory and on
		// disk, and decodes as RGB_565 at 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.boobookeshare).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		
	}

	@Override
	public int getCount() {
		 return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item, so callers must index the data list themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(mContext);
			// Passing the parent with false gives the root layout params from that parent without
			// attaching the row; the list attaches it.
			convertView = inflater.inflate(R.layout.item_download_list, parent,
					false);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.down_item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.down_item_right);
			
			holder.down_cover = (ImageView) convertView.findViewById(R.id.down_cover);
			
			holder.down_play = (ImageView) convertView.findViewById(R.id.down_play_icon);
			
			holder.downvideoauthor = (TextView) convertView.findViewById(R.id.downvideoauthor);
			holder.downvideoinfo = (TextView) convertView.findViewById(R.id.downvideoinfo);
			holder.downvideotime = (TextView) convertView.findViewById(R.id.downvideotime);
			holder.downvideosize = (TextView) convertView.findViewById(R.id.downVideosize);
			
			
			holder.item_right_txt = (TextView) convertView
					.findViewById(R.id.item_right_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so recycled rows also get the split: the left area fills the row and
		// the right area is exactly mRightWidth wide, for example 200 px.
		ViewGroup.LayoutParams lp1 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);

		ViewGroup.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		
		DBRecord mDbRecord = data.get(position);
		holder.downvideoauthor.setText(mDbRecord.getTeacherName());
		holder.downvideoinfo.setText(mDbRecord.getCorsesName());
		holder.downvideotime.setText(StringUtils.fromToday(mDbRecord.getTime()));
		holder.downvideosize.setText(Utils.getFormatSize(mDbRecord.getFilesize()));
		
		// A new listener per bind captures this call's final position, so a recycled row reports
		// its current position, not the one it was first built for.
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
	 * Holds the looked-up child views so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		RelativeLayout item_left;
		RelativeLayout item_right;
		TextView item_right_txt;
		
		ImageView down_cover;
		ImageView down_play;
		
		TextView downvideoauthor;
		TextView downvideoinfo;
		TextView downvideotime;
		TextView downvideosize;
		
		
	}

	/**
	 * Receives the clicked right-area view and its row position.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
		
	}
	
	
	

}
