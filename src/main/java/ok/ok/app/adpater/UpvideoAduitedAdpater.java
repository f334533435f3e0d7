/*
 * Fills rows of videoaduited_list_item with each AdutiedVideoInfo's name, size, time and review
 * result text. The list is held by reference and read again on every getCount and getView call,
 * and rows are recycled through a ViewHolder stored as the view's tag.
 */
package ok.ok.app.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ok.ok.app.R;
import ok.ok.app.bean.AdutiedVideoInfo;

/** 
 * 个人中心界面上传视频（审核状态）的适配器
 *
 */
public class UpvideoAduitedAdpater extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;  
	private List<AdutiedVideoInfo> upVideoList;
	private ViewHolder holder ;

	public UpvideoAduitedAdpater(Context context, List<AdutiedVideoInfo> list) {
		this.context = context;
		this.upVideoList=list;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return upVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; records are only reachable through the list passed to
		// the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
		// Lookups happen only when a row is first inflated; a recycled row reuses the holder from
		// its tag.
		convertView=inflater.inflate(R.layout.videoaduited_list_item,null);
		holder=new ViewHolder();
		holder.upfilename=(TextView) convertView.findViewById(R.id.upfile_name);
		holder.upflietime=(TextView) convertView.findViewById(R.id.upfile_time);
		holder.upfilesize=(TextView) convertView.findViewById(R.id.upfile_size);
		// The view with id adutied_imge is used as a TextView and shows the review result as text.
		holder.aduitedresult=(TextView) convertView.findViewById(R.id.adutied_imge);
		convertView.setTag(holder);
	}else{
		holder=(ViewHolder) convertView.getTag();
		
	}
		// Every bind sets all four texts, so a recycled row never keeps values from the record it
		// showed before.
		AdutiedVideoInfo upvideoinfo=upVideoList.get(position);
		holder.upfilename.setText(upvideoinfo.getVideoname());
		holder.upfilesize.setText(upvideoinfo.getVideosize());
		holder.upflietime.setText(upvideoinfo.getVideotime());
		holder.aduitedresult.setText(upvideoinfo.getAdutiedResult());
		return convertView;
	}


	private class ViewHolder{
		private TextView upfilename;
		private TextView upflietime;
		private TextView upfilesize;
		private ImageView aduitedimage;
		private TextView aduitedresult;
	}


}
