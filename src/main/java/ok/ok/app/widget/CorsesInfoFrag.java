/*
 * Shows the teacher's name, description and picture, and the course description, for corsesId.
 * intdata fetches the details on a worker thread and posts them to a Handler created in
 * onCreateView, which fills the views on the main thread. setCorsesId has to be called before the
 * view is created, because the fetch reads corsesId when it runs.
 */
package ok.ok.app.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ok.ok.app.R;
import ok.ok.app.app.UILApplication;
import ok.ok.app.bean.CorsesInfo;

public class CorsesInfoFrag extends Fragment{

	private TextView teachername, teacherInfo,corsInfo;
	private UILApplication ac;
	private ImageLoader mLoader;
	
	private DisplayImageOptions options;
	private ImageView teacherImage;
	private int corsesId;
	private CorsesInfo cosesinfo;
	
	public int getCorsesId() {
		return corsesId;
	}

	/**
	 * Must be set before onCreateView, which starts the fetch for this id.
	 */
	public void setCorsesId(int corsesId) {
		this.corsesId = corsesId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.classinfo_frglay,null);
		
		teachername=(TextView) v.findViewById(R.id.teach_name);
		teacherInfo=(TextView) v.findViewById(R.id.teach_info);
		corsInfo=(TextView) v.findViewById(R.id.corsesTxt);
		teacherImage=(ImageView) v.findViewById(R.id.teach_nick);
		ac=(UILApplication) getActivity().getApplication();
		// The image shows ic_stub while loading, ic_empty for an empty URI and the share drawable
		// on failure, and loaded images are cached in memory and on disk.
		options= new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.boobookeshare)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		mLoader=ImageLoader.getInstance();
		Handler initdataHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				cosesinfo = (CorsesInfo) msg.obj;
				// A null result leaves the views unchanged.
				if (cosesinfo != null) {
					teachername.setText(cosesinfo.getTeachername());
					teacherInfo.setText(cosesinfo.getTeacherInfo());
					corsInfo.setText(cosesinfo.getCorsesInfo());
					try {
						Log.d("cosesinfo", "" + cosesinfo.getTeacherImage());
						mLoader.displayImage(cosesinfo.getTeacherImage(), teacherImage, options);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}

			}
		};
		intdata(initdataHandler);
		
		return v;
	}
	
	public void intdata(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				CorsesInfo corsesinfo = ac.getCorsesInfo(corsesId);
				Message msg = new Message();
				msg.obj = corsesinfo;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Returns null until the fetched details have been handled on the main thread.
	 */
	public CorsesInfo getCorsesInfo() {
		return cosesinfo;
	}
}
