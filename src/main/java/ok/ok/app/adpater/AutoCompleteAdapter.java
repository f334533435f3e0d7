/*
 * Backs an autocomplete field with the search history, with mShown holding the current matches.
 * The filter scans a snapshot of the shared history, and publishResults swaps in the new match
 * list. A row's delete control removes the entry from both lists and rewrites the whole history
 * preference.
 */
package ok.ok.app.adpater;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import ok.ok.app.R;

/**
 * 搜索历史的补齐适配器: shows at most maxMatch history entries that contain the typed text. The
 * history is the caller's list (kept by reference) and is stored in prefs as "history", each entry
 * followed by a comma.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater mInflater;
	private ArrayList<String> mHistory;
	/**
	 * Empty until the first filter pass, so nothing is shown before typing.
	 */
	private ArrayList<String> mShown = new ArrayList<String>();
	private int mMaxMatch;
	private SharedPreferences mPrefs;
	private Filter mFilter;

	public AutoCompleteAdapter(Context context, ArrayList<String> history,
			int maxMatch, SharedPreferences prefs) {
		mInflater = LayoutInflater.from(context);
		mHistory = history;
		mMaxMatch = maxMatch;
		mPrefs = prefs;
	}

	@Override
	public int getCount() {
		return mShown.size();
	}

	@Override
	public Object getItem(int position) {
		return mShown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item__serbar_forautocomplete,
					parent, false);
		}
		((TextView) convertView.findViewById(R.id.simple_item_0)).setText(mShown
				.get(position));
		// 删除这条历史纪录
		convertView.findViewById(R.id.simple_item_1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mShown.remove(position) returns the removed text, which is then removed
						// from mHistory; List.remove(Object) drops only the first equal entry.
						mHistory.remove(mShown.remove(position));
						StringBuilder sb = new StringBuilder();
						for (String s : mHistory) {
							// Rebuilds the stored string: history [java, ui] becomes "java,ui,"
							// with a trailing comma.
							sb.append(s + ",");
						}
						// commit writes synchronously, before the list is redrawn.
						mPrefs.edit().putString("history", sb.toString()).commit();
						notifyDataSetChanged();
					}
				});
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					// A null prefix becomes "", which every string contains, so the first
					// mMaxMatch entries are shown.
					String text = prefix == null ? "" : prefix.toString();
					ArrayList<String> found = new ArrayList<String>();
					// Iterates a snapshot of mHistory, so edits by the delete handler during this
					// pass don't change what is scanned.
					for (String s : new ArrayList<String>(mHistory)) {
						// Keeps history order and stops adding at mMaxMatch. For example, maxMatch
						// 2 with [ab, abc, xab] and the text "ab" gives ab, abc.
						if (found.size() < mMaxMatch && s.contains(text)) {
							found.add(s);
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					mShown = (ArrayList<String>) results.values;
					// An empty result marks the data as invalid rather than merely changed.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
