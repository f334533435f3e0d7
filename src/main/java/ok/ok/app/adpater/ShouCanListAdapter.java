/*
 * Shows a list of DBRecord favorites as rows of item_myshoucan_list, filling in each row's course
 * name, teacher name and a time text made by StringUtils.fromToday. Clicking a row's icon does not
 * remove anything here. It hands the clicked view and row position to the RemoveitemListener, and
 * the caller decides what to do with the entry. setRemoveitemListener must be called before any
 * icon can be clicked, because the click handler calls the listener without a null check.
 */
package ok.ok.app.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ok.ok.app.R;
import ok.ok.app.bean.DBRecord;
import ok.ok.app.db.DBService;
import ok.ok.app.until.StringUtils;

/**
 * 个人中收藏列表的适配器
 *
 */

public class ShouCanListAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Held by reference, not copied, so getCount and getView read whatever the caller's list holds
     * at the time of each call.
     */
    private List<DBRecord> dbrecordli;// 要装在收藏的内容
    private DBService dbservice;// 收藏的内容的数据库操作
    private int mRightWidth = 0;// 删除按钮的布局
    private RemoveitemListener removeitemlistener;
    // 声明DisplayImageOptions
    private DisplayImageOptions options;

    protected ImageLoader imageLoader;

    public ShouCanListAdapter(Context ctx, List<DBRecord> data, DBService dbser) {
        mContext = ctx;
        dbrecordli = data;
        dbservice = dbser;
        imageLoader = ImageLoader.getInstance();

        // Built once per adapter. It sets placeholder drawables for loading, for an empty URI and
        // for a failed load, turns on memory and disc caching, and decodes as RGB_565, which uses
        // 2 bytes per pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.boobookeshare)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();// 构建完成

    }


    public int getCount() {
        return dbrecordli.size();
    }

    /**
     * Returns null for every position, so callers must take records from the list they passed in.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row's layout params be resolved
            // against the ListView without attaching it; the ListView attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_myshoucan_list, parent, false);

            holder = new ViewHolder();
            holder.item_left = (RelativeLayout) convertView
                    .findViewById(R.id.item_shoucan_lay);
            holder.shoucan_icon = (ImageView) convertView
                    .findViewById(R.id.shoucang_icon);
            holder.cover_icon = (ImageView) convertView
                    .findViewById(R.id.shoucan_cover);
            holder.teacherName_txt = (TextView) convertView
                    .findViewById(R.id.shoucan_author);
            holder.corsesName_txt = (TextView) convertView
                    .findViewById(R.id.shoucan_videoinfo);
            holder.playtime_txt = (TextView) convertView
                    .findViewById(R.id.playtime);

            // The holder is stored as the tag so that a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DBRecord msg = dbrecordli.get(position);
        holder.corsesName_txt.setText(msg.getCorsesName());
        holder.teacherName_txt.setText(msg.getTeacherName());
        // 将时间（long）日期改成格式化
        holder.playtime_txt.setText(StringUtils.fromToday(msg.getTime()));

        // A new listener is set on every bind and captures this call's position, so a recycled row
        // reports the record it shows now, not the one it was first created for.
        holder.shoucan_icon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                removeitemlistener.onClikeItem(v, position);

            }
        });

        return convertView;
    }

    /**
     * 收藏列表删除接口
     */
    public interface RemoveitemListener {
        /**
         * Receives the clicked icon view and the row's index into the list passed to the
         * constructor.
         */
        void onClikeItem(View v, int position);
    }

    public void setRemoveitemListener(RemoveitemListener l) {
        removeitemlistener = l;
    }

    /**
     * 个人中心我的收藏ListView的itme的显示
     */
    static class ViewHolder {
        /**
         * Each field is filled once when a row is inflated and reused on every later bind of that
         * row.
         */
        RelativeLayout item_left;
        TextView item_right_txt;
        ImageView shoucan_icon;// 收藏的图标
        TextView teacherName_txt, corsesName_txt;
        TextView playtime_txt;// 收藏的时间
        ImageView cover_icon;// 视屏封面
    }
}
