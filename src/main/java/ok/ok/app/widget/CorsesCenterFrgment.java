/*
 * Shows a paged, multi-column list of courses, filtered by a category picked from a dropdown
 * popup. Category names and course pages are fetched on worker threads, which post a Message to a
 * Handler on the main thread. handlwithloading then applies each course result to corseslist,
 * INDEX and TOTAL_NUM, keeping it only if it is for the category now in corsesClass. Scrolling to
 * the end requests page INDEX + 1 while INDEX < TOTAL_NUM, guarded by the loading flag. Tapping a
 * course stores a viewing record through DBService on a worker thread and starts VideoPlayActivity
 * with the course fields as extras.
 */
package ok.ok.app.widget;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ok.ok.app.R;
import ok.ok.app.activity.VideoPlayActivity;
import ok.ok.app.adpater.ImageGridAdapter;
import ok.ok.app.adpater.MyspinnerAdapter;
import ok.ok.app.app.UILApplication;
import ok.ok.app.bean.CorsesClass;
import ok.ok.app.bean.CorsesDiscListok;
import ok.ok.app.bean.DBRecord;
import ok.ok.app.db.DBService;
import ok.ok.app.view.MultiColumnListView;
import ok.ok.app.view.SlideShowView;
import ok.ok.app.view.internal.PLA_AbsListView;
import ok.ok.app.view.internal.PLA_AdapterView;

public class CorsesCenterFrgment extends Fragment {

	private ViewPager view_pager;

	private MultiColumnListView multicolunmPulllist = null;

	/**
	 * Backing list handed to ImageGridAdapter. Results are applied to it in place with clear and
	 * addAll, so the adapter keeps seeing the same instance; it is replaced only before the
	 * adapter is built.
	 */
	private ArrayList<CorsesDiscListok> corseslist = new ArrayList<CorsesDiscListok>();
	private ArrayList<String> imagelis;
	int width;
	private PopupWindow popupWindow;
	private RelativeLayout spinnerlayout;
	private TextView textView;// 显示当前选中的课程分类
	private ListView listView;
	private ArrayList<String> imageUrls;
	private SlideShowView slideshowview;

	private ProgressBar lvActive_foot_progress;
	private TextView foot_more;

	private TextView selecttxt;
	private View item;
	private ImageView image;
	private LayoutInflater inflater;
	private LinearLayout layout;

	// 课程分类spanner 对应的list 以及适配器
	private MyspinnerAdapter spinneradapter;
	/**
	 * Entries shown by spinneradapter. The first entry is always the all-courses label, and any
	 * further entries are category names in ascending getSort order.
	 */
	private List<String> list;
	private ImageView imgView;

	private ImageGridAdapter adapter;
	protected ImageLoader imageLoader;

	/**
	 * 公告滚动推送
	 */
	private ImageView[] indicator_imgs = new ImageView[3];
	/**
	 * The test image asset, copied to the SD card under the same name.
	 */
	private static final String TEST_FILE_NAME = "Universal Image Loader @#&=+-_.,!()~'%20.png";

	// 每页课程数量
	private int PAGE_SIZE = 20;

	/**
	 * 1-based number of the last page shown. Changed only on the main thread: a handled ACTION_INIT
	 * result resets it to 1, and each appended ACTION_REFRESH page raises it by one.
	 */
	private int INDEX = 1;

	// 下一页正在加载时为true，结果（成功或失败）到达主线程后置回false
	private boolean loading = false;

	/**
	 * Action codes carried in Message.arg1 from dealwithkloading to handlwithloading. ACTION_INIT
	 * is also passed as page number 1 for first loads.
	 */
	private static class Useraction {
		public static final int ACTION_INIT = 1;
		public static final int ACTION_REFRESH = 2;
		public static final int ACTION_SCROLL = 3;
	}

	/**
	 * Category now selected. handlwithloading compares it with the category stamped on each
	 * result, so changing it makes results still in flight for the old category be dropped.
	 */
	private String corsesClass;

	private DBService dbservice;
	private LinearLayout lvActive_footer;
	private ArrayList<String> imageList;
	private UILApplication ac;
	/**
	 * Starts at 1 so that, with INDEX also 1, no further page is requested before the first INIT
	 * result sets the real bound from getTotalbum.
	 */
	private int TOTAL_NUM = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.corsescenter_lay, null);

		File testImageOnSdCard = new File("/mnt/sdcard",
				TEST_FILE_NAME);
		if (!testImageOnSdCard.exists()) {
			copyTestImageToSdCard(testImageOnSdCard);
		}

		ac = (UILApplication) getActivity().getApplication();
		slideshowview = (SlideShowView) v.findViewById(R.id.slideshowView);
		multicolunmPulllist = (MultiColumnListView) v
				.findViewById(R.id.wallrefreshelist);
		imageUrls = new ArrayList<String>();
		textView = (TextView) v.findViewById(R.id.class_text);
		selecttxt = (TextView) v.findViewById(R.id.selectText);
		imgView = (ImageView) v.findViewById(R.id.select_img);
		foot_more = (TextView) v.findViewById(R.id.foot_more);
		corsesClass = "全部课程";
		// 初始化 课程的类型spinner 对应的listData;

		list = new ArrayList<String>();
		list.add("全部课程");
		spinneradapter = new MyspinnerAdapter(getActivity(), list);
		textView.setText((CharSequence) spinneradapter.getItem(0));
		// Created on the main thread in onCreateView, so it runs there only after this method
		// returns. A null result or a null class list leaves the dropdown with only its initial
		// entry.
		Handler handlerclassMsg = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CorsesClass classli = (CorsesClass) msg.obj;

				if (classli != null && classli.getClasslist() != null) {
					List<CorsesClass> lis = classli.getClasslist();
					list.clear();
					list.add("全部课程");
					corsesClass = list.get(0);
					CorsesClass[] corseslass = new CorsesClass[lis.size()];
					int i = 0;
					for (CorsesClass cli : classli.getClasslist()) {
						corseslass[i] = cli;
						i++;
					}
					bubbleSort(corseslass);

					for (int j = 0; j < corseslass.length; j++) {
						list.add(corseslass[j].getClassName());
					}
					spinneradapter.notifyDataSetChanged();
					Log.d("testList", "listsize" + list.size());
				}
			}
		};
		spinneradapter.notifyDataSetChanged();

		spinnerlayout = (RelativeLayout) v.findViewById(R.id.spinnerid);
		spinnerlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without a network only a toast is shown; the dropdown still opens with whatever
				// entries are loaded.
				if (!ac.isNetworkConnected()) {
					Toast.makeText(getActivity(), "没有连接网络，请设置", Toast.LENGTH_SHORT)
							.show();
				}
				list.size();
				showWindow(spinnerlayout, textView);
			}
		});
		// Consumes the touch whenever list has entries, which here is every time, because the
		// all-courses entry is added back whenever the list is cleared.
		imgView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean flag = false;
				if (list.size() > 0) {
					flag = true;
					// 一次点击只在抬起时弹出一个下拉框
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						showWindow(spinnerlayout, textView);
					}
				}
				return flag;
			}
		});

		imageList = new ArrayList<String>();
		corseslist = new ArrayList<CorsesDiscListok>();

		getCorsesClass(handlerclassMsg);

		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handlwithloading(msg);
			}
		};
		// Loads the first page for the all-courses category. The adapter below is assigned before
		// this result can be handled, because mHandler runs on the main thread only after
		// onCreateView returns.
		dealwithkloading(Useraction.ACTION_INIT, mHandler, corsesClass,
				Useraction.ACTION_INIT);
		adapter = new ImageGridAdapter(container.getContext(), corseslist);

		dbservice = new DBService(getActivity().getApplicationContext());
		multicolunmPulllist.setAdapter(adapter);

		/**
		 * 记录观看历史并播放所选课程视频
		 */
		multicolunmPulllist
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {

						Intent intent = new Intent(getActivity(),
								VideoPlayActivity.class);

						final CorsesDiscListok corsesInfo = corseslist
								.get(position);
						final DBRecord dbrecord = new DBRecord();
						// Record insertion and ac.updateUserPlay run on a worker thread, while the
						// video activity is started at once without waiting for them.
						new Thread() {
							@Override
							public void run() {
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								String currentiem = format.format(new Date());
								dbrecord.setCorsesId(String.valueOf(corsesInfo
										.getCorsesId()));
								dbrecord.setCorsesName(corsesInfo
										.getCorsesName());
								dbrecord.setTeacherName(corsesInfo
										.getTeacherName());
								dbrecord.setCoverImge(corsesInfo.getPicSmal());
								dbrecord.setTime(currentiem);
								dbrecord.setFilepath(corsesInfo.getVidoUrl());
								Log.d("currentiemcurrentiem", currentiem);
								dbservice.insertViewRecord(dbrecord);
								ac.updateUserPlay(String.valueOf(corsesInfo
										.getCorsesId()));
							}
						}.start();

						intent.putExtra("corsesId", corsesInfo.getCorsesId());
						Log.d("corsesId", String.valueOf(corsesInfo
								.getCorsesId()));
						intent.putExtra("corsesName",
								corsesInfo.getCorsesName());
						intent.putExtra("teacherName",
								corsesInfo.getTeacherName());
						intent.putExtra("picSmall", corsesInfo.getPicSmal());
						intent.putExtra("videourl", corsesInfo.getVidoUrl());
						startActivity(intent);
					}
				});

		multicolunmPulllist.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {

			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Log.d("totalItemCount", String.valueOf(totalItemCount));
				Log.d("firstVisibleItem", String.valueOf(firstVisibleItem));
				Log.d("visibleItemCount", String.valueOf(visibleItemCount));
				if (!ac.isNetworkConnected()) {
					foot_more.setText("没有连接网络或网络服务不给力");
				}
				if(totalItemCount==0){
					foot_more.setText("没有任何记录");
				}
				// True when the last loaded item is visible. For example, first visible item 15
				// plus 5 visible items equals 20 loaded.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					Log.d("onScroll", "do this fresh the list");
					// A new Handler for each bottom-reached callback. It clears loading before
					// applying the result, so a failed page fetch, whose arg1 stays 0 and which
					// handlwithloading ignores, still lets the next scroll retry.
					Handler fefreshHandler = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							loading = false;
							handlwithloading(msg);
						}

					};
					Log.d("TOTAL_NUM", ">>:" + TOTAL_NUM);
					// When INDEX reaches TOTAL_NUM no request is made. For example, with TOTAL_NUM
					// 3, pages 2 and 3 are fetched and then the footer shows the last-page text.
					// While a page is loading no further page is requested.
					if (INDEX < TOTAL_NUM) {
						if (!loading) {
							loading = true;
							dealwithkloading(Useraction.ACTION_REFRESH,
									fefreshHandler, corsesClass, INDEX + 1);
						}
					} else {
						foot_more.setText("已是最后一页");
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		});
		return v;
	}

	/**
	 * Sorts in place into ascending getSort order. Each outer pass moves the largest remaining
	 * value to the end: sort values 3, 1, 2 become 1, 3, 2 and then 1, 2, 3 in the first pass.
	 * Equal values keep their order, since only strictly greater neighbours are swapped.
	 */
	public void bubbleSort(CorsesClass[] classobjs) {
		for (int i = 0; i < classobjs.length - 1; i++) {
			for (int j = 0; j < classobjs.length - i - 1; j++) {

				if (classobjs[j].getSort() > classobjs[j + 1].getSort()) {
					CorsesClass temp = classobjs[j];
					classobjs[j] = classobjs[j + 1];
					classobjs[j + 1] = temp;
				}
			}
		}
	}

	/**
	 * Builds a new popup on each call, anchored below position and as wide as spinnerlayout. It
	 * lists the shared spinneradapter, so it reflects the latest category list. Choosing an entry
	 * updates txt and corsesClass and reloads page 1.
	 */
	public void showWindow(View position, final TextView txt) {

		layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.mypinner_dropdown, null);

		listView = (ListView) layout.findViewById(R.id.listView);

		listView.setAdapter(spinneradapter);

		popupWindow = new PopupWindow(position);

		// 设置宽高
		popupWindow.setWidth(spinnerlayout.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击弹出窗体窗体以外的区域消失
		popupWindow.setOutsideTouchable(true);
		// 设置弹出窗体可点击
		popupWindow.setFocusable(true);

		// 加载要显示的View
		popupWindow.setContentView(layout);
		// 显示指定Activity中的某个View位置
		popupWindow.showAsDropDown(position, 0, 0);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Created when showWindow builds this listener from a click or touch callback on the
			// main thread, so results are handled on that thread.
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					handlwithloading(msg);
				}
			};

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				txt.setText(list.get(arg2));
				// corsesClass changes before the new load starts, so any result still in flight
				// for the previous category fails the category check in handlwithloading and is
				// dropped.
				corsesClass = list.get(arg2);

				popupWindow.dismiss();
				Log.d("onClickClass", corsesClass);
				dealwithkloading(Useraction.ACTION_INIT, mHandler, corsesClass,
						Useraction.ACTION_INIT);
			}
		});
	}

	/**
	 * Calls ac.getCoreseClass on a worker thread. If it throws, a message with a null obj is still
	 * sent, and the handler ignores it.
	 */
	private void getCorsesClass(final Handler handler) {
		new Thread() {
			List<CorsesClass> classli;
			CorsesClass corsesclass;
			Message msg = new Message();

			@Override
			public void run() {
				try {
					corsesclass = ac.getCoreseClass();
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.obj = corsesclass;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The corsesClass parameter shadows the field, so the thread uses the category as it was at
	 * call time and stamps it, with pageIndex, onto the message. If the fetch throws before arg1
	 * is set, arg1 stays 0 and handlwithloading changes nothing.
	 */
	private void dealwithkloading(final int useraction, final Handler handler,
			final String corsesClass, final int pageIndex) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// 结果带上所请求的分类和页，主线程据此丢弃过时的结果
				msg.getData().putString("corsesClass", corsesClass);
				msg.getData().putInt("pageIndex", pageIndex);
				try {
					if (useraction == Useraction.ACTION_INIT) {
						CorsesDiscListok corsesdisclist = ac.getCorsesDisc(1, PAGE_SIZE,
								corsesClass);
						Log.e("getClass", corsesClass);
						Log.e("getCorseslist().length",
								":" + corsesdisclist.getCorseslist().size());
						msg.what = PAGE_SIZE;
						msg.arg1 = Useraction.ACTION_INIT;
						// arg2 becomes TOTAL_NUM, the bound that INDEX is compared with before
						// another page is requested.
						msg.arg2 = corsesdisclist.getTotalbum();
						msg.obj = corsesdisclist;
					}
					if (useraction == Useraction.ACTION_REFRESH) {
						CorsesDiscListok corsesdisclist = ac.getCorsesDisc(pageIndex, PAGE_SIZE,
								corsesClass);
						msg.what = PAGE_SIZE;
						msg.arg2 = corsesdisclist.getTotalbum();
						msg.arg1 = Useraction.ACTION_REFRESH;
						msg.obj = corsesdisclist;
						Log.e("ACTION_REFRESH", ":" + pageIndex);
					}
					if (useraction == Useraction.ACTION_SCROLL) {
						msg.what = 0;
						msg.arg1 = Useraction.ACTION_SCROLL;
						msg.obj = imageList;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * Runs on the main thread. A result for another category than the one now chosen is dropped.
	 * INIT replaces the list and TOTAL_NUM and resets INDEX only for a non-null result.
	 * REFRESH appends only a non-empty page that follows INDEX, so an empty page leaves TOTAL_NUM
	 * and INDEX unchanged.
	 */
	private void handlwithloading(Message msg) {
		if (msg.what >= 0 && corsesClass.equals(msg.getData().getString("corsesClass"))) {
			switch (msg.arg1) {
			case Useraction.ACTION_INIT:
				CorsesDiscListok corsesdisclist = (CorsesDiscListok) msg.obj;
				if (corsesdisclist!=null&&corsesdisclist.getCorseslist() != null) {
					corseslist.clear();
					corseslist.addAll(corsesdisclist.getCorseslist());
					TOTAL_NUM = msg.arg2;
					INDEX = 1;
				}
				adapter.notifyDataSetChanged();

				break;

			case Useraction.ACTION_REFRESH:
				// obj is non-null whenever arg1 is ACTION_REFRESH, because arg1 is set only after
				// getTotalbum has returned on the fetched object.
				CorsesDiscListok list = (CorsesDiscListok) msg.obj;
				// Rejects stale or repeated pages. With INDEX 2, only a result for page 3 is
				// appended, and a late reply for page 2 is ignored.
				if (msg.getData().getInt("pageIndex") == INDEX + 1
						&& list.getCorseslist() != null
						&& list.getCorseslist().size() > 0) {
					corseslist.addAll(list.getCorseslist());
					TOTAL_NUM = msg.arg2;
					INDEX++;
					Log.d("handlwithloading", "do this INDEX+1:" + INDEX);

				}
				adapter.notifyDataSetChanged();
				break;

			case Useraction.ACTION_SCROLL:
				ArrayList<String> templist = imageList;
				imageList.clear();
				imageList.addAll(templist);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Copies the asset in 8 KB chunks on a worker thread. If the output file cannot be opened, the
	 * input stream is closed and the error is rethrown to the outer catch, which only logs a
	 * warning. Once copying starts, the finally block closes both streams.
	 */
	private void copyTestImageToSdCard(final File testImageOnSdCard) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = getActivity().getAssets().open(
							TEST_FILE_NAME);
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(testImageOnSdCard);
					} catch (IOException e) {
						is.close();
						throw e;
					}

					byte[] buffer = new byte[8192];
					int read;
					try {
						while ((read = is.read(buffer)) != -1) {
							fos.write(buffer, 0, read);
						}
					} finally {
						fos.flush();
						fos.close();
						is.close();
					}
				} catch (IOException e) {
					L.w("Can't copy test image onto SD card");
				}
			}
		}).start();
	}
}
