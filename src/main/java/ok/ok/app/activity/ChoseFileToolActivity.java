/*
 * Lets the user browse the external storage tree and pick a file, returning the file's path and
 * name to the caller. openDir is the only place that changes currentDir and refills files. The
 * adapter reads files by position, so the list and its rows stay in step. Tapping a folder or the
 * parent button goes back through openDir. Tapping a file ends the activity with result code
 * backCode and the extras current_path and testStr.
 */
package ok.ok.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ok.ok.app.R;

/**
 * 选择上传文件: 从SD卡根目录开始浏览, 点文件夹进入, 点文件把路径返回给 TeaherUpVideoActivity。
 */
public class ChoseFileToolActivity extends Activity {

	/**
	 * Passed to setResult instead of RESULT_OK, so the caller has to check for this value.
	 */
	private static final int backCode = 0x11;
	private TextView filePath;
	private Button btnParent;
	private ListView fileList;
	private File currentDir;
	/**
	 * Rows shown, in display order: folders first, then files. openDir rebuilds it each time.
	 */
	private List<File> files = new ArrayList<File>();
	private FileAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.chose_file);

		filePath = (TextView) findViewById(R.id.file_path);
		btnParent = (Button) findViewById(R.id.btn_parent);
		fileList = (ListView) findViewById(R.id.file_list);
		adapter = new FileAdapter();
		fileList.setAdapter(adapter);

		btnParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At the file system root getParentFile returns null, and the button then does
				// nothing.
				File parent = currentDir.getParentFile();
				if (parent != null) {
					openDir(parent);
				}
			}
		});
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					openDir(file);
				} else {
					Intent data = new Intent();
					data.putExtra("current_path", file.getAbsolutePath());
					data.putExtra("testStr", file.getName());
					setResult(backCode, data);
					finish();
				}
			}
		});
		// Browsing starts at the external storage root; if it can't be listed, the list stays
		// empty.
		openDir(Environment.getExternalStorageDirectory());
	}

	/** 列出目录: 文件夹在前, 文件在后, 各按名字排序 */
	private void openDir(File dir) {
		currentDir = dir;
		filePath.setText(dir.getAbsolutePath());
		files.clear();
		// listFiles returns null when dir can't be listed, and the list is then left empty rather
		// than failing.
		File[] all = dir.listFiles();
		if (all != null) {
			// File compares by path, so each group keeps name order. For example, [c.mp4, a,
			// b.txt] with a as the only folder gives a, b.txt, c.mp4.
			Arrays.sort(all);
			for (File f : all) {
				if (f.isDirectory()) {
					files.add(f);
				}
			}
			for (File f : all) {
				if (!f.isDirectory()) {
					files.add(f);
				}
			}
		}
		// Must follow the refill so the ListView redraws with the new count and items.
		adapter.notifyDataSetChanged();
	}

	private class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// A row is inflated only when no recycled one is offered. Icon and name are set on
				// every call, so a reused row never keeps old content.
				view = LayoutInflater.from(ChoseFileToolActivity.this).inflate(R.layout.list_item, parent, false);
			}
			File file = files.get(position);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			TextView name = (TextView) view.findViewById(R.id.file_name);
			icon.setImageResource(file.isDirectory() ? R.drawable.folderke : R.drawable.fileke);
			name.setText(file.getName());
			return view;
		}
	}
}
