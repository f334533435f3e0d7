package ok.ok.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import ok.ok.app.R;
import ok.ok.app.view.internal.PLA_AbsListView;

/**
 * A list in columns (plaColumnNumber, 2 by default). It holds a framework ListView whose rows put
 * up to that many items of the adapter side by side; clicks and scroll callbacks report the
 * adapter's item positions and counts.
 */
public class MultiColumnListView extends PLA_AbsListView {

	private int mColumns;
	private ListView mList;
	private ListAdapter mAdapter;
	private RowAdapter mRows = new RowAdapter();

	// The rows follow every change of the adapter's data.
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mRows.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			mRows.notifyDataSetInvalidated();
		}
	};

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MultiColumnListView);
		mColumns = a.getInteger(R.styleable.MultiColumnListView_plaColumnNumber, 2);
		a.recycle();

		mList = new ListView(context);
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(MultiColumnListView.this,
							scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstRow, int rowCount,
					int totalRows) {
				if (mOnScrollListener == null || mAdapter == null) {
					return;
				}
				// Rows to items: the first item of the first row up to the last item shown.
				int total = mAdapter.getCount();
				int first = Math.min(firstRow * mColumns, total);
				int end = Math.min((firstRow + rowCount) * mColumns, total);
				mOnScrollListener.onScroll(MultiColumnListView.this, first,
						end - first, total);
			}
		});
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		mList.setAdapter(mRows);
	}

	/**
	 * Shows the item at position in cell (reusing the cell's item view when its type fits) and
	 * makes a click on the cell an item click; past the last item the cell stays empty.
	 */
	private void bindCell(FrameLayout cell, final int position) {
		if (position >= mAdapter.getCount()) {
			cell.removeAllViews();
			cell.setOnClickListener(null);
			cell.setClickable(false);
			return;
		}
		int type = mAdapter.getItemViewType(position);
		View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
		final View item = mAdapter.getView(position,
				old != null && (Integer) cell.getTag() == type ? old : null, cell);
		if (item != old) {
			cell.removeAllViews();
			cell.addView(item);
		}
		cell.setTag(type);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performItemClick(item, position, mAdapter.getItemId(position));
			}
		});
	}

	/** One row per mColumns items of the adapter: a LinearLayout of equally wide cells. */
	private class RowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mAdapter.getCount() + mColumns - 1) / mColumns;
		}

		@Override
		public Object getItem(int row) {
			return null;
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout line = (LinearLayout) convertView;
			if (line == null) {
				line = new LinearLayout(getContext());
				for (int i = 0; i < mColumns; i++) {
					line.addView(new FrameLayout(getContext()),
							new LinearLayout.LayoutParams(0,
									LayoutParams.WRAP_CONTENT, 1));
				}
			}
			for (int i = 0; i < mColumns; i++) {
				bindCell((FrameLayout) line.getChildAt(i), row * mColumns + i);
			}
			return line;
		}
	}
}
