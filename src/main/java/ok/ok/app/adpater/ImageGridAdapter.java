/*
 * Feeds a waterfall grid of course items held in an ArrayList of CorsesDiscListok. Each cell shows
 * the course name, the play, favourite and comment counts, the course time, and a large picture.
 * The shared ImageLoader loads that picture asynchronously into a ScaleImageView using display
 * options built once in the constructor. Inflated cells keep their child views in a ViewHolder
 * tag, so recycled cells skip the lookups.
 */
package ok.ok.app.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ok.ok.app.R;
import ok.ok.app.bean.CorsesDiscListok;
import ok.ok.app.view.ScaleImageView;

/**
*@Description:视频的瀑布流
*
 */
public class ImageGridAdapter extends BaseAdapter {

	private static final boolean DEBUG = true;
	private static final String TAG = "ImageGridAdapter";
	protected ImageLoader imageLoader;
	private LayoutInflater mLayoutInflater;
	private ArrayList<CorsesDiscListok> corseslist;
	private DisplayImageOptions options;
	
	/**
	 * Uses the process-wide ImageLoader singleton.
	 */
	private ImageLoader mLoader = ImageLoader.getInstance();
	public ImageGridAdapter(Context context,ArrayList<CorsesDiscListok> list) {
		this.corseslist=list;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		mLayoutInflater = LayoutInflater.from(context);
		
		
		// The same placeholder, caching and RGB_565 settings apply to every cell's picture.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.boobookeshare).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		
		
	}

	@Override
	public int getCount() {
		return corseslist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item and id 0 for every position, so callers must read corseslist directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "position = " + position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_waterfllow,
					null);
			ViewHolder holder = new ViewHolder();
			holder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.imageView);

			holder.textview = (TextView) convertView.findViewById(R.id.ItemText);

			
			holder.alltimes = (TextView) convertView.findViewById(R.id.itemflow_alltimes);
			holder.likes_num = (TextView) convertView.findViewById(R.id.itemflow_likes_num);
			holder.comments_num = (TextView) convertView.findViewById(R.id.itemflow__comments_num);
			holder.playtime = (TextView) convertView.findViewById(R.id.itemflow_playtime);
			
			

			convertView.setTag(holder);
		}

		// Read from the tag for new and recycled cells alike, since a new cell stores its holder
		// just above.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The plain float overload takes scaled pixels, so this is 11sp.
		holder.textview.setTextSize(11);
		holder.textview.setText(corseslist.get(position).getCorsesName());
		
		// String.valueOf makes the int go to setText(CharSequence); setText(int) would treat a
		// count such as 42 as a string resource id.
		holder.alltimes.setText(String.valueOf(corseslist.get(position).getPlaytime()));
		holder.likes_num.setText(String.valueOf(corseslist.get(position).getForavatetime()));
		holder.comments_num.setText(String.valueOf(corseslist.get(position).getCommenttime()));
		holder.playtime.setText(corseslist.get(position).getCorsestime());
		
		
		Log.d("mLoader","mLoader"+corseslist.get(position).getPicBig());
		
		///渲染图片
		mLoader.displayImage(corseslist.get(position).getPicBig().trim(), holder.imageView,options);
		
		

		
		
		return convertView;
	}

	static class ViewHolder {
		ScaleImageView imageView;
		TextView textview;
		
		
		TextView alltimes;
		TextView likes_num;
		TextView comments_num;
		TextView playtime;
	}

}
