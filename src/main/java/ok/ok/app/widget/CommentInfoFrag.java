/*
 * Lists the comments of the course passed to setCorsesId, each with the commenter's name, text,
 * time and avatar. initdata fetches them on a new thread through the application's getCommentList
 * and posts the result to handler. handler alone changes commentlist, on the main thread, and then
 * notifies the adapter that reads it. A load runs on each onResume and whenever the tab turns
 * visible while already resumed, so setCorsesId must be called before the fragment resumes; if it
 * is never called, the id stays 0.
 */
package ok.ok.app.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ok.ok.app.R;
import ok.ok.app.app.UILApplication;
import ok.ok.app.bean.CommentList;

/**
 * 课程评论列表: 第一页评论在后台线程获取。每次页面恢复或标签重新显示时重新加载, 刚发的评论也能看到。
 */
public class CommentInfoFrag extends Fragment {

	private UILApplication ac;
	private ListView commentListView;
	private List<CommentList> commentlist = new ArrayList<CommentList>();
	private CommentAdapter adapter;
	private ImageLoader mLoader;
	private DisplayImageOptions options;
	private int corsesId;

	public void setCorsesId(int corsesId) {
		this.corsesId = corsesId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.commetinfolist_frglay, container, false);
		commentListView = (ListView) v.findViewById(R.id.comminfo_list);
		ac = (UILApplication) getActivity().getApplication();
		mLoader = ImageLoader.getInstance();
		// Shows a stub while loading and the default head picture for an empty or failing address;
		// RGB_565 takes 2 bytes per pixel instead of 4, which halves the memory the cached avatars
		// use.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.myspace_head_img_default)
				.showImageOnFail(R.drawable.myspace_head_img_default)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		adapter = new CommentAdapter();
		commentListView.setAdapter(adapter);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		initdata();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 标签切换回来时页面仍是 resumed, 不会再走 onResume
		if (isVisibleToUser && isResumed()) {
			// Before the fragment is resumed, onResume does the load instead, and by then
			// onCreateView has made the adapter that the handler notifies.
			initdata();
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment, so
	 * handleMessage runs there and the list never changes while the ListView is reading it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommentList comments = (CommentList) msg.obj;
			// A null reply, or a reply without a list, keeps the comments already shown.
			if (comments != null && comments.getCommentlist() != null) {
				// Clearing before adding replaces the list, so repeated reloads never show an
				// entry twice.
				commentlist.clear();
				commentlist.addAll(comments.getCommentlist());
				adapter.notifyDataSetChanged();
			}
		}
	};

	public void initdata() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = ac.getCommentList(corsesId, 1, 20);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commentlist.size();
		}

		@Override
		public Object getItem(int position) {
			return commentlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row gets every text and its image set again below, so nothing from its
			// previous comment stays visible.
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commentinfo, parent, false);
			}
			CommentList comment = commentlist.get(position);
			ImageView userImage = (ImageView) view.findViewById(R.id.user_nick);
			((TextView) view.findViewById(R.id.user_name)).setText(comment.getUserName());
			((TextView) view.findViewById(R.id.user_comm)).setText(comment.getCommentMsg());
			((TextView) view.findViewById(R.id.comm_time)).setText(comment.getCommentTime());
			mLoader.displayImage(comment.getUserImage(), userImage, options);
			return view;
		}
	}
}
