/*
 * Shows a share line built from the host intent's course name and video address; the text stays
 * unset when the intent carries no extras.
 */
package ok.ok.app.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ok.ok.app.R;

/**
 * 分享: 显示要分享的课程名和视频地址 (来自宿主页面 intent 的 "corsesName"、"videourl")。
 */
public class ShareInfoFrag extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.shareinfo_frglay, container, false);
		TextView tv = (TextView) v.findViewById(R.id.tv);
		// For a missing key getString gives null, which the concatenation prints as "null".
		Bundle bundle = getActivity().getIntent().getExtras();
		// FlashActivity 不带课程: 不显示
		if (bundle != null)
			tv.setText("分享课程：" + bundle.getString("corsesName") + "\n" + bundle.getString("videourl"));
		return v;
	}
}
