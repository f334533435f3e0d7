/*
 * Builds the personal-centre screen: a round avatar, an edit button, a profile text line and a
 * six-item menu grid that opens other activities. User info is loaded on a background thread,
 * either when the view is created or resumed, or when an "APP.LOGIN" broadcast arrives, and is
 * handed to the main-thread handler, which fills the views and prepares the edit-profile intent.
 * Tapping the avatar offers camera or gallery; those requests are started on the host activity, so
 * the fragment passes the shared photoUri and the avatar view to MainActivity through
 * FragmentCallBack. onCreateView must run initUserIocn before any photo request, because every
 * capture and crop intent writes to photoUri.
 */
package ok.ok.app.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import ok.ok.app.R;
import ok.ok.app.activity.BookTeacherActivity;
import ok.ok.app.activity.CustomerSerActivity;
import ok.ok.app.activity.DownloadManageActivity;
import ok.ok.app.activity.EditInfoActivity;
import ok.ok.app.activity.LoginActivity;
import ok.ok.app.activity.MainActivity;
import ok.ok.app.activity.MySetUpActivity;
import ok.ok.app.activity.MyShuoCanActivity;
import ok.ok.app.activity.MyViewRecordActivity;
import ok.ok.app.api.ApiContent;
import ok.ok.app.app.APPConfiger;
import ok.ok.app.app.UILApplication;
import ok.ok.app.bean.UserInfo;
import ok.ok.app.view.internal.CircleBitmapDisplayer;

public class MyCenterFragment extends Fragment{
	private UILApplication ac;
	private Button clickBtnCamera;
	private Button clickBtnLocal;
	private GridView nicemenuView;
	public ImageView mylogo_img;//用户logo
	private ImageView editor_img;
	private TextView mydisctptxt;

	UserInfo userinfo;
	
	/**
	 * Passed to ac.getUserInfo when loading on view creation or resume, and forwarded to the
	 * activity after a camera pick; the login broadcast ignores it and always loads with true.
	 */
	public boolean isUpdate = false;//用户登录状态标示

	/**
	 * Set in onAttach to the host MainActivity; the dialog handlers call it without a null check,
	 * so they rely on the fragment being attached.
	 */
	FragmentCallBack fragmentCallBack = null;//fragment 网图片上传接口
	/*************************************************/
	//		从本地拿图片  参   数
	/*************************************************/
	
	public Uri photoUri;
	
	/**
	 * Request codes for startActivityForResult on the host activity, so the activity must handle
	 * these same values.
	 */
	private final int PIC_FROM_CAMERA = 4;//从拍照中拿图片
	private final int PIC_FROMLOCALPHOTO = 3;//从本地相册中拿图片
	private final int AFTER_KIKAT = 5;//4.4版本之后，从本地拿图片
	
	public ImageView getMylogo_img() {
		return mylogo_img;
	}

	public void setMylogo_img(ImageView mylogo_img) {
		this.mylogo_img = mylogo_img;
	}

	public Uri getPhotoUri() {
		return photoUri;
	}

	public void setPhotoUri(Uri photoUri) {
		this.photoUri = photoUri;
	}
	
	public interface FragmentCallBack{
		public void setPicUrl(Uri intent);
		public void setPicView(ImageView imageview);
		public void setUpdateAcountIoc(boolean isUpdate);//指示登陆状态  true 为登陆状态  false 为退出状态
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is hosted by any activity other than
		// MainActivity.
		fragmentCallBack = (MainActivity)activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 获得用户logo
		initMyLogo();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
		System.out.println("Page1Fragment");
		View mycenter = inflater.inflate(R.layout.mycenter_lay, container, false);
		ac = (UILApplication) getActivity().getApplication();
		nicemenuView = (GridView) mycenter.findViewById(R.id.GridView);
		mylogo_img=(ImageView) mycenter.findViewById(R.id.mynice);
		editor_img = (ImageView) mycenter.findViewById(R.id.editorme);
		mydisctptxt = (TextView) mycenter.findViewById(R.id.mydisctxt);
		
		mylogo_img.setImageResource(R.drawable.myspace_head_img_default);
		editor_img.setImageResource(R.drawable.myspace_edit_pressed);
		mydisctptxt.setText("请编辑我的简介");
		
		//获得用户help logo初始化
		mLoader = ImageLoader.getInstance();
		// Images that fail to load fall back to the default head image, and CircleBitmapDisplayer
		// draws the avatar as a circle.
		options = new DisplayImageOptions.Builder()
		   .showImageOnLoading(R.drawable.ic_stub) //设置图片下载期间显示的图片  
		   .showImageForEmptyUri(R.drawable.ic_empty)  //设置图片Uri为空或是错误的时候显示的图片  
		   .showImageOnFail(R.drawable.myspace_head_img_default)  //设置图片加载或解码过程中发生错误显示的图片  
		   .cacheInMemory(true)  //设置下载的图片是否缓存在内存中  
		   .bitmapConfig(Bitmap.Config.RGB_565)
		   .displayer(new CircleBitmapDisplayer())//设置成圆形图片  
		   .build();
		
		// initUserIocn must run before any tap on the avatar, since doHandlerPhoto and the crop
		// intents read photoUri.
		initMyLogo();
		initUserIocn();
		getActivity().getApplication();
		// Registered on the activity here and unregistered in onDestroyView, so each created view
		// gets exactly one receiver.
		updateReceiver = new UpdateReceiver();
		updateReceiver.registerAction("APP.LOGIN");
		
		editor_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// intent is built by the handler only when user info arrives, so taps before that,
				// or when getUserInfo returned null, do nothing.
				if(intent!=null){
					startActivityForResult(intent, 2);
				}
				
			}
		});
		
		mylogo_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only a non-null, empty AuthorId counts as not logged in; a null AuthorId falls
				// through to the photo dialog.
				if(ApiContent.AuthorId!=null&&ApiContent.AuthorId.equals("")){
					Toast.makeText(getActivity(), "你还没有登录请登录帐号", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(intent, 1);
					getActivity().setResult(1);
				}else{
					showChangeIconDialog();
				}
				
			}
		});
		
		// Positions 0 to 5 in the switch below match the six icons in imageAdapter's img array.
		final imageAdapter  myadapter = new imageAdapter(container.getContext());
		nicemenuView.setAdapter(myadapter);
		nicemenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the tapped position so getView paints that cell with the pressed
				// background on the redraw that notifyDataSetChanged triggers.
				myadapter.setSeclection(position);
				myadapter.notifyDataSetChanged();
				switch (position) {
				case 0:
					Intent  intent = new Intent(getActivity(),BookTeacherActivity.class);
					startActivityForResult(intent, 2);
					break;
				case 1:
					Intent intent1 = new Intent(getActivity(),MySetUpActivity.class);
					startActivityForResult(intent1, 2);
					getActivity().setResult(2);
					break;
				case 2:
					Intent intent2 = new Intent(getActivity(),DownloadManageActivity.class);
					startActivityForResult(intent2, 2);
					getActivity().setResult(2);
					break;
				case 3://我的说桑接口
					// Same login test as the avatar tap: only an empty, non-null AuthorId sends
					// the user to LoginActivity with request code 1.
					if(ApiContent.AuthorId!=null&&ApiContent.AuthorId.equals("")){
						Toast.makeText(getActivity(), "你还没有登录请登录帐号", Toast.LENGTH_SHORT).show();
						Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(loginIntent, 1);
						getActivity().setResult(1);
					}else{
						Intent intent3 = new Intent(getActivity(),MyShuoCanActivity.class);
						startActivityForResult(intent3, 2);
					}
					
					break;
				case 4:
					Intent intent4 = new Intent(getActivity(),MyViewRecordActivity.class);
					startActivityForResult(intent4, 2);
					break;
				case 5:
					Intent intent5 = new Intent(getActivity(),CustomerSerActivity.class);
					startActivityForResult(intent5, 2);
					getActivity().setResult(2);
					break;
				}
			}
		});
		return mycenter;

	}
	

	private void showChangeIconDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.WhiteDialog);
		dialog.setContentView(R.layout.usericon_select_dialog);
		dialog.findViewById(R.id.dialog_camera).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// doHandlerPhoto only starts the camera activity and returns, so the
						// callbacks below tell MainActivity where the photo will be written and
						// which view to update when the result comes back.
						doHandlerPhoto(PIC_FROM_CAMERA);// 用户点击了从照相机获取
						fragmentCallBack.setPicUrl(photoUri);//fragment中调用activity中 fragmentcallback函数 
						fragmentCallBack.setPicView(mylogo_img);//fragment中调用activity中 fragmentcallback函数 
						//用户状态标示
						fragmentCallBack.setUpdateAcountIoc(isUpdate);						
					}
				});
		dialog.findViewById(R.id.dialog_picture).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						// The gallery path passes the URI and view but not the login flag, unlike
						// the camera path.
						doHandlerPhoto(PIC_FROMLOCALPHOTO);// 从相册中去获取
						fragmentCallBack.setPicUrl(photoUri);//fragment中调用activity中 fragmentcallback函数 
						fragmentCallBack.setPicView(mylogo_img);//fragment中调用activity中 fragmentcallback函数 
					}
				});
		dialog.show();
	}

	/**
	 * 
	 * 获得自己的用户信息
	 */
	public void initMyLogo() {
		// getUserInfo runs off the main thread; the result goes through handler so views are
		// touched only on the thread that created it.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				UserInfo userinfo = ac.getUserInfo(isUpdate);
				msg.obj = userinfo;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private DisplayImageOptions options;
	private ImageLoader mLoader;
	
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the fragment
	 * and runs handleMessage there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Stored in the field, replacing any earlier result; a null message leaves the default
			// avatar and text set in onCreateView.
			userinfo = (UserInfo) msg.obj;
			if (userinfo != null) {
				// Rebuilt on each load so the edit button always opens EditInfoActivity with the
				// latest phone, email, description and nickname.
				intent = new Intent();
				Log.e("userinfo userNick", userinfo.getUserNick());
				intent.putExtra("phone", userinfo.getUesrPhone());
				intent.putExtra("email", userinfo.getUserEmail());
				intent.putExtra("userDisc", userinfo.getUserDisc());
				intent.putExtra("userNick", userinfo.getUserNick());
				intent.setClass(ac, EditInfoActivity.class);
				Log.e("getUserImage>>", "" + userinfo.getUserImage());
				mLoader.displayImage(userinfo.getUserImage(), mylogo_img, options);
				// An empty description shows the placeholder text instead.
				if (userinfo.getUserDisc().length() > 0) {
					mydisctptxt.setText(userinfo.getUserDisc());
				} else {
					mydisctptxt.setText("这家伙很懒什么都没留下");
				}

			}

		};
	};
	@Override
	public void onDestroyView() {
		// Pairs with registerAction in onCreateView; the receiver must be unregistered before the
		// view goes away, or it stays registered on the activity.
		getActivity().unregisterReceiver(updateReceiver);
		super.onDestroyView();
	}
	//个人信息接受广播
	private UpdateReceiver updateReceiver;
	private class UpdateReceiver extends BroadcastReceiver {

		public void registerAction(String action) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(action);
			// Registers on the activity rather than the application, so broadcasts are received
			// only while the activity is alive.
			getActivity().registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("APP.LOGIN")) {
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						// Always loads with true, whatever isUpdate holds, since the broadcast
						// means a login has happened.
						UserInfo userinfo = ac.getUserInfo(true);
						msg.obj = userinfo;
						handler.sendMessage(msg);
					}
				}.start();
			}
		}

	}

	public class imageAdapter extends BaseAdapter {
		private Context context;
		
		/**
		 * Six icons; getCount returns their number, so txt must keep at least as many entries or
		 * getView throws.
		 */
		private Integer[] img = { R.drawable.mycenter_booketeacher_unpress,
				R.drawable.mycenter_setup, R.drawable.mycenter_download_unpress,
				R.drawable.mycenter_friend_unpress24,
				R.drawable.mycenter_viewrecord,
				R.drawable.mycenter_customerser_unpress };

		private String[] txt = { "", "", "", "", "",
				"", };

		public imageAdapter(Context c) {
			context = c;
		}

		@Override
		public int getCount() {
			return img.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * -1 means no cell is highlighted until a cell is tapped.
		 */
		private int clickTemp = -1;

		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ImgTextWrapper itw;
			// New cells are inflated and tagged with a holder and given padding; recycled cells
			// reuse the tag and keep their padding.
			if (view == null) {
				itw = new ImgTextWrapper();
				view = LayoutInflater.from(context).inflate(
						R.layout.mymeanu_item, null);
				view.setTag(itw);
				view.setPadding(15, 15, 15, 15);

			} else {
				itw = (ImgTextWrapper) view.getTag();
			}

			if (clickTemp == position) {// 被点击
				view.setBackgroundResource(R.drawable.mycentermeanu_onpressbg);
			} else {
				view.setBackgroundResource(R.drawable.mycentermeanu_bg);
			}

			// Views are looked up again on every call, so the holder saves no lookups but is kept
			// in sync for the recycled view.
			itw.imageView = (ImageView) view.findViewById(R.id.ItemImage);
			itw.imageView.setImageResource(img[position]);
			itw.textView = (TextView) view.findViewById(R.id.ItemText);
			itw.textView.setText(txt[position]);
			itw.textView.setTextSize(15);
			return view;
		}

		class ImgTextWrapper {
			ImageView imageView;
			TextView textView;
		}
	}
	
	private Bitmap decodeUriAsBitmap(Uri uri){

		Bitmap bitmap = null;
		try {
			// Returns null when the content resolver cannot open the URI; the exception is printed
			// and not rethrown.
			bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 *  创建用户 icon 图片的地址
	 */
	private void initUserIocn(){
		// 直接创建一个upload.jpeg文件
		File dir = new File(Environment.getExternalStorageDirectory(),
				"/upload");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "upload.jpeg");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		photoUri = Uri.fromFile(file);
		System.out.println("photoUri in first" + photoUri);
	}
	
	
	/**
	 * 把方形的图片转换为圆角图片
	 * 
	 * @param bitmap
	 *            源图片
	 * @return
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;

		// Crops to the largest centred square. For 300x200: roundPx = 100, clip = 50, src =
		// (50,0,250,200), dst = (0,0,200,200), output 200x200. Integer division drops halves: for
		// 301x200 clip is 50, so a 201-wide source is scaled into 200 pixels.
		if (width <= height) {
			roundPx = width / 2;
			left = 0;
			top = 0;
			right = width;
			bottom = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {

			roundPx = height / 2;
			float clip = (width - height) / 2;

			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;

		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears the canvas to transparent so only the rounded shape drawn next is opaque.
		canvas.drawARGB(0, 0, 0, 0);
		// 修改这个值可以改变，图片四角的弧度
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the circle was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	
	// 编辑资料的intent，用户信息到达时设置
	private Intent intent;
	
	/**
	 * 获取相机传递过来的图片
	 * 从其他app 拿图片偶裂数据
	 * 
	 */
	private void doHandlerPhoto(int type) {
		// Any exception while building or starting the picker is logged and shown as a short
		// toast.
		try {

			if (type == PIC_FROMLOCALPHOTO) {// 从相册中获取
				// 1、如果当前版本小于等于19

				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

					cropImageUri();// 小于等于19 
					Log.i("do this ", "PIC_FROMLOCALPHOTO");

				} else { // 2、大于19版本逻辑 大于19

					SelectImageUriAfterKikat();
					Log.i("do this ", "PIC_FROMLOCALPHOTO>19");
				}

			} else {
				// 从照相机获取图片（如果直接拿intent.getdata的话，图片会被自动压缩，为了不让图片被压缩，因此就将输出出定向到对应的文件中）
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Asking the camera to write to photoUri gives the full-size image in that file
				// instead of a thumbnail in the result.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

				// The target URI is also persisted under the key "photoUri", and commit writes it
				// synchronously before the camera starts.
				APPConfiger.getAppConfig(getActivity().getApplicationContext())
						.getSharedPreferences().edit()
						.putString("photoUri", photoUri.toString()).commit();

				// Started on the activity, so the result is delivered to the activity's
				// onActivityResult with code 4, not to this fragment.
				getActivity().startActivityForResult(cameraIntent, PIC_FROM_CAMERA);

			}

		} catch (Exception e) {
			Log.i("HandlerPicError", "", e);
			Toast.makeText(getActivity(), "无法获取图片", Toast.LENGTH_SHORT).show();
		}

	}
	//切图
	public Intent getCropImageIntent() {
		Intent intent;
		// Below API 19 uses GET_CONTENT; 19 and above pick from the external images content URI.
		// This boundary differs from doHandlerPhoto's, where API 19 itself takes the GET_CONTENT
		// path.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {// 版本小于19
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		} else {// 版本大于等于19
			intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}

		intent.setType("image/*");

		setIntentParams(intent);
		return intent;

	}
	
	/**
	 * 版本大于19的逻辑
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void SelectImageUriAfterKikat() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		// Result code 5 reaches the activity with the chosen document's URI; nothing is written to
		// photoUri on this path.
		getActivity().startActivityForResult(intent, AFTER_KIKAT);
	}

	/**
	 * 从本地获取图片（通过URI访问获取图片）
	 */
	private void cropImageUri() {

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");

		// These crop extras request a 1:1 crop scaled to 600x600 and saved as JPEG to photoUri,
		// with return-data false so no bitmap is returned in the result.
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);
		// 设置为不返回数据
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// 设置输出的格式
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		getActivity().startActivityForResult(intent, PIC_FROMLOCALPHOTO);
	}

		/**
		 * Applies the same 1:1, 600x600 JPEG crop extras as cropImageUri to an intent supplied by
		 * the caller, writing output to photoUri.
		 */
		private void setIntentParams(Intent intent) {

		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		

	}

}
