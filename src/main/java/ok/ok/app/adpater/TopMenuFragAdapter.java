/*
 * Supplies two pages to a view pager: position 0 is a CorsesCenterFrgment and position 1 is a
 * MyCenterFragment. When the second page's fragment is created, its photo URI is copied into
 * photoUri. FragmentPagerAdapter calls getItem only when the FragmentManager does not already hold
 * that page, so photoUri is refreshed only then.
 */
package ok.ok.app.adpater;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.ImageView;

import ok.ok.app.widget.CorsesCenterFrgment;
import ok.ok.app.widget.MyCenterFragment;

public class TopMenuFragAdapter extends FragmentPagerAdapter {

	public static final int TAB_COUNT = 2; // tab页的个数
	
	public Uri photoUri;

	public Uri getPhotoUri() {
		return photoUri;
	}

	public void setPhotoUri(Uri photoUri) {
		this.photoUri = photoUri;
	}

	public ImageView myiocn;

	public ImageView getMyiocn() {
		return myiocn;
	}

	public void setMyiocn(ImageView myiocn) {
		this.myiocn = myiocn;
	}

	public TopMenuFragAdapter(FragmentManager fm) { // 构造函数
		super(fm);
	}

	/**
	 * Any id other than 0 or 1 returns null; getCount keeps requested ids within 0..1.
	 */
	public Fragment getItem(int id) {// 获取Fragment
		Fragment fragment = null;
		switch (id) {
		case 0:
			fragment = new CorsesCenterFrgment();
			break;
		case 1:
			MyCenterFragment mycenter = new MyCenterFragment();
			photoUri = mycenter.getPhotoUri();
			fragment = mycenter;
			break;

		}
		return fragment;
	}

	/*
	 * 获取Fragment的个数
	 */
	@Override
	public int getCount() {
		return TAB_COUNT;
	}
	
	

}
