package ok.ok.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

/**
 * A box around an AutoCompleteTextView whose threshold may be 0: then the suggestions show for
 * empty text too.
 */
public class AdvancedAutoCompleteTextView extends RelativeLayout {

	private int mThreshold = 1;
	private AutoCompleteTextView mAutoCompleteTextView;

	public AdvancedAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAutoCompleteTextView = new AutoCompleteTextView(context) {
			@Override
			public boolean enoughToFilter() {
				return getText().length() >= mThreshold;
			}
		};
		// one line, so the enter key comes as an editor action
		mAutoCompleteTextView.setSingleLine(true);
		addView(mAutoCompleteTextView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setThreshold(int threshold) {
		mThreshold = threshold;
		mAutoCompleteTextView.setThreshold(threshold);
	}

	public AutoCompleteTextView getAutoCompleteTextView() {
		return mAutoCompleteTextView;
	}

	public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		mAutoCompleteTextView.setAdapter(adapter);
	}
}
