package ok.ok.app.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ok.ok.app.R;
import ok.ok.app.app.UILApplication;
import ok.ok.app.bean.FlowPic;

/**
 * 滚动图片: shows the flow pictures in a pager with one dot per picture, turning to the next
 * picture every few seconds.
 */
public class SlideShowView extends FrameLayout {

	private static final int INTERVAL = 4000;

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ImageView> dots = new ArrayList<ImageView>();
	private Handler handler = new Handler();

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// a view taken off the window (also before the pictures came) stops turning
			if (getWindowToken() == null) {
				return;
			}
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
			handler.postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		final UILApplication ac = (UILApplication) context.getApplicationContext();
		// The pictures are fetched off the UI thread and shown on it.
		new Thread() {
			@Override
			public void run() {
				final FlowPic flowpic = ac.getFlowPic();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (flowpic != null) {
							show(flowpic.getFlowpiclist());
						}
					}
				});
			}
		}.start();
	}

	private void show(List<FlowPic> pics) {
		// the pictures come in the server's order; they are shown by their sort
		Collections.sort(pics, new Comparator<FlowPic>() {
			@Override
			public int compare(FlowPic a, FlowPic b) {
				return a.getSort() - b.getSort();
			}
		});
		for (FlowPic pic : pics) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(pic.getFlowpicurl(), image);
			imageViews.add(image);

			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(4, 0, 4, 0);
			dotLayout.addView(dot, lp);
			dots.add(dot);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		if (!imageViews.isEmpty()) {
			selectDot(0);
			handler.postDelayed(next, INTERVAL);
		}
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == position ? R.drawable.dot_focus
					: R.drawable.dot_blur);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
