/*
 * Supplies the four pages of a pager by position: 0 course info, 1 comments, 2 my comments, 3
 * share. Each getItem call builds a new fragment. Call setCorsesId before the pager asks for
 * pages, because positions 0 and 1 copy the id into their fragment when it is created. corsesinfo
 * is captured only from the course-info page, and only if that page already has info at creation.
 */
package ok.ok.app.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ok.ok.app.bean.CorsesInfo;
import ok.ok.app.widget.CommentInfoFrag;
import ok.ok.app.widget.CorsesInfoFrag;
import ok.ok.app.widget.MyCommentFragment;
import ok.ok.app.widget.ShareInfoFrag;

/**
* @Description: 底部菜单的适配器<p>4个功能，课程介绍、评论、我的评论、分享</p>
* position 0 课程介绍， 1 评论， 2 我的评论， 3 分享
*
 */
public class BttomMenuFragAdapter extends FragmentPagerAdapter {

    /**共有4个功能*/
    public static final int TAB_COUNT = 4;
    /**
     * Filled only from getItem position 0, and only when the fresh CorsesInfoFrag returns non-null
     * info right after construction; otherwise it keeps its earlier value.
     */
    private CorsesInfo corsesinfo;
    
    public CorsesInfo getCorsesinfo() {
		return corsesinfo;
	}

	public void setCorsesinfo(CorsesInfo corsesinfo) {
		this.corsesinfo = corsesinfo;
	}

	private int corsesId;


    public int getCorsesId() {
		return corsesId;
	}

	public void setCorsesId(int corsesId) {
		this.corsesId = corsesId;
	}

	public BttomMenuFragAdapter(FragmentManager fm) {

        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // No default branch, so any position outside 0..3 returns null; getCount keeps the pager
        // within TAB_COUNT.
        switch (position) {
            case 0:
                CorsesInfoFrag page1 = new CorsesInfoFrag();
                // The int is copied now, so a later setCorsesId does not reach pages already
                // built.
                page1.setCorsesId(corsesId);
                fragment = page1;
                if(page1.getCorsesInfo()!=null){
                	setCorsesinfo(page1.getCorsesInfo());
                }
                break;
            case 1:
                CommentInfoFrag page2 = new CommentInfoFrag();
                page2.setCorsesId(corsesId);
                fragment = page2;
                break;
            case 2:
                MyCommentFragment mycommentpage = new MyCommentFragment();
                fragment = mycommentpage;
                break;
            case 3:
                ShareInfoFrag shareinfopage = new ShareInfoFrag();
                fragment = shareinfopage;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }
}
