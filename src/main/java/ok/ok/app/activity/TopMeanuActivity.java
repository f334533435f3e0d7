/*
 * Hosts a two-page ViewPager fed by TopMenuFragAdapter, with an icon and a label for each page and
 * a search icon that opens SearchBarActivity. Tapping a page's icon or label moves the pager to
 * that page. The page-change listener then swaps both icons between pressed and unpressed
 * drawables, so the icons follow the pager whether the user taps or swipes. onCreate must find the
 * views and set the adapter before addListener attaches the listener, because the listener reads
 * the icon fields.
 */
package ok.ok.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ok.ok.app.R;
import ok.ok.app.adpater.TopMenuFragAdapter;

/**
 * Declares Honeycomb-level API use, such as getActionBar in onCreate, for the whole class.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TopMeanuActivity extends FragmentActivity implements  View.OnClickListener{
	/**
	 * The pager positions of the two tabs, in TopMenuFragAdapter's order.
	 */
	public static final int TAB_corsescenter = 0;
	public static final int TAB_mycenter = 1;
	private ViewPager viewPager;
	private ImageView  meanuioc_one,meanuioc_two,searchbutn;
	private TextView meanutext_one,meanutext_two;
    private Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    getActionBar().hide();
		setContentView(R.layout.topmeanu_lay);

		meanuioc_one=(ImageView) findViewById(R.id.menu_oneiocn);
		// These selector drawables stay until the first page change, when onPageSelected replaces
		// both icons with fixed pressed or unpressed images.
		meanuioc_one.setImageResource(R.drawable.corsescenterbn_selector);
		meanutext_one=(TextView) findViewById(R.id.menu_oneText);
		 meanutext_one.setText("\ufffd\u03b3\ufffd\ufffd\ufffd\ufffd\ufffd");
		meanutext_one.setTextSize(20);
		
		meanuioc_two=(ImageView) findViewById(R.id.menu_twoiocn);
		meanuioc_two.setImageResource(R.drawable.meanumebn_selector);
		meanutext_two=(TextView) findViewById(R.id.menu_twoText);
	    meanutext_two.setText("\ufffd\u04b5\ufffd");
	    meanutext_two.setTextSize(20);
	    
	    viewPager=(ViewPager) findViewById(R.id.viewpager);
	    searchbutn=(ImageView) findViewById(R.id.search_class);
	    searchbutn.setImageResource(R.drawable.corses_searcher_unpress);
		meanuioc_one.setOnClickListener(this);;
		meanuioc_two.setOnClickListener(this);
		meanutext_one.setOnClickListener(this);
		meanutext_two.setOnClickListener(this);
		searchbutn.setOnClickListener(this);
		// Built once and reused on every tap of the search icon.
		intent=new Intent(this,SearchBarActivity.class);
		
		TopMenuFragAdapter adapter= new TopMenuFragAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		addListener();

	}
	private void addListener() {
		// Only onPageSelected does any work; the scroll callbacks are left empty.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


			}
			@Override
			public void onPageSelected(int id) {
				// 切换页面时更新两个菜单图标的选中状态
				switch (id) {
				// Positions other than 0 and 1 match no case and leave both icons unchanged.
				case TAB_corsescenter:
					meanuioc_two.setImageResource(R.drawable.meanu_me_unpress);
					meanuioc_one.setImageResource(R.drawable.meanu_corsesecenter_press);
                    break;
				case TAB_mycenter:
					meanuioc_two.setImageResource(R.drawable.meanu_me_press);
					meanuioc_one.setImageResource(R.drawable.meanu_corsesecenter_unpress);
				    break;
				}
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {

				
			}
		});
		
	}
	@Override
	public void onClick(View v) {
	   // A tab's icon and its label lead to the same page; icon state is then left to
	   // onPageSelected.
	   if(v.getId()==R.id.menu_oneiocn){
		   viewPager.setCurrentItem(TAB_corsescenter);
	   }
	   if(v.getId()==R.id.menu_twoiocn){
		   viewPager.setCurrentItem(TAB_mycenter);
	   }
	   if(v.getId()==R.id.menu_oneText){
		   viewPager.setCurrentItem(TAB_corsescenter);
	   }
	   if(v.getId()==R.id.menu_twoText){
		   viewPager.setCurrentItem(TAB_mycenter);
	   }
	   // A view has one id, so at most one of these independent checks matches, and only this one
	   // leaves the activity.
	   if(v.getId()==R.id.search_class){
		   startActivity(intent);
	   }
	}

}
