/*
 * Shows search results as rows of the item_search layout. Each row shows the course name, the
 * play, favourite and comment counts, the course time, and a small picture. The shared ImageLoader
 * loads that picture with no options passed. Rows keep their child views in a ViewHolder tag and
 * reuse it when a row is recycled.
 */
package ok.ok.app.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ok.ok.app.R;
import ok.ok.app.bean.SearchInfo;

/**
*@Description:搜索页面的适配器
*
 */
public class SearchInfoListAdapter extends BaseAdapter {

	private Context listContext = null;
	/**
	 * Read directly by getCount and getView, so it must not be null.
	 */
	private List<SearchInfo>searchlist;
	private ImageLoader mLoader;
	

	public SearchInfoListAdapter(Context context,List<SearchInfo>searchlist) {
		this.listContext = context;
		this.searchlist = searchlist;
		mLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return searchlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item and id 0 for every position; callers must index searchlist themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(listContext);
			// Inflating with the parent and false applies the parent's layout params without
			// attaching the row.
			convertView = inflater.inflate(R.layout.item_search, parent, false);
			holder = new ViewHolder();
			holder.search_item_imge = (ImageView) convertView
					.findViewById(R.id.search_item_imge);
			holder.info_text = (TextView) convertView
					.findViewById(R.id.searchItem_txt);
			
			holder.info_alltimes = (TextView) convertView.findViewById(R.id.searchitem_alltimes);
			holder.likes_num = (TextView) convertView.findViewById(R.id.searchitem_likes_num);
			holder.comments_num = (TextView) convertView.findViewById(R.id.searchitem__comments_num);
			holder.playtime = (TextView) convertView.findViewById(R.id.searchtem_playtime);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.info_text.setText(searchlist.get(position).getCorsesName());
		
		
		// String.valueOf keeps the int counts away from setText(int), which would look them up as
		// resource ids.
		holder.info_alltimes.setText(String.valueOf(searchlist.get(position).getPlaytime()));
		holder.likes_num.setText(String.valueOf(searchlist.get(position).getForavatetime()));
		holder.comments_num.setText(String.valueOf(searchlist.get(position).getCommenttime()));
		holder.playtime.setText(searchlist.get(position).getCorsestime());
		
		// With no options argument, the loader uses the default display options from its
		// configuration.
		mLoader.displayImage(searchlist.get(position).getPicSmal(), holder.search_item_imge);

		return convertView;
	}

	static class ViewHolder {
		ImageView search_item_imge;
		TextView info_text;
		RelativeLayout searchinfo_lay;
		
		
		TextView info_alltimes;
		TextView likes_num;
		TextView comments_num;
		TextView playtime;
	}
}
