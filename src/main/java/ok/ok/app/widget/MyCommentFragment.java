/*
 * Posts a comment on the course named by the host activity's "corsesId" extra. A tap on the
 * comment button needs a logged-in user (a non-empty ApiContent.UserId) and a non-empty text.
 * sendComment then calls ac.sendComment on a new thread and hands the returned int to handler as
 * msg.what. Code 1 clears the field, codes 0, 2 and 3 each show their own error toast, and any
 * other code shows nothing.
 */
package ok.ok.app.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ok.ok.app.R;
import ok.ok.app.activity.LoginActivity;
import ok.ok.app.api.ApiContent;
import ok.ok.app.app.UILApplication;

/**
 * 我的评论: 给当前课程发表评论。课程id取自宿主页面 intent 的 "corsesId"。
 */
public class MyCommentFragment extends Fragment {

	private UILApplication ac;
	private EditText et;
	private Button btnCler, btnComment;
	private int corsesId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mycommentinfo_frglay, container, false);
		et = (EditText) v.findViewById(R.id.et);
		btnCler = (Button) v.findViewById(R.id.btn_cler);
		btnComment = (Button) v.findViewById(R.id.btn_comment);
		ac = (UILApplication) getActivity().getApplication();
		// 课程列表传 int, 历史、收藏、下载传 String; FlashActivity 不带课程 (0, 同适配器给其他页的)
		Bundle bundle = getActivity().getIntent().getExtras();
		// String.valueOf accepts both kinds of extra: an Integer 12 and a String "12" both become
		// "12" and then 12.
		corsesId = bundle == null ? 0 : Integer.valueOf(String.valueOf(bundle.get("corsesId")));

		btnCler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				et.setText("");
			}
		});
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null or empty id means nobody is logged in, so the login screen opens and
				// nothing is sent.
				if (ApiContent.UserId == null || ApiContent.UserId.isEmpty()) {
					Toast.makeText(getActivity(), "你还没有登录帐号,请登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(getActivity(), LoginActivity.class));
					return;
				}
				String comment = et.getText().toString();
				// Only a zero-length text is refused here.
				if (comment.isEmpty()) {
					Toast.makeText(getActivity(), "评论内容不能为空,请输入", Toast.LENGTH_SHORT).show();
					return;
				}
				sendComment(comment);
			}
		});
		return v;
	}

	// 回复到达时页面可能已离开, 所以用 application 的 context 提示
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(ac, "评论成功", Toast.LENGTH_SHORT).show();
				// Because the field is cleared only on success, the text stays for a retry after
				// an error.
				et.setText("");
			}
			if (msg.what == 0) {
				Toast.makeText(ac, "没有连接网络，请设置网络连接", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 2) {
				Toast.makeText(ac, "网络不给力,数据异常请重试", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 3) {
				Toast.makeText(ac, "没有找到相关接口,服务器异常请等待", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void sendComment(final String comment) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = ac.sendComment(corsesId, comment);
				handler.sendMessage(msg);
			}
		}.start();
	}
}
