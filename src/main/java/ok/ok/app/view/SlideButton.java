package ok.ok.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import ok.ok.app.R;
import ok.ok.app.view.internal.OnToggleStateChangeListener;

/**
 * On/off toggle. Draws the switchBG picture with the slideBg knob at its left (off) or right (on);
 * without those attributes it draws a plain track and a round knob. A tap flips the state.
 */
public class SlideButton extends View {

	private static final int DEFAULT_WIDTH = 120;
	private static final int DEFAULT_HEIGHT = 60;

	private Bitmap switchBG;
	private Bitmap slideBg;
	private boolean currState;
	private OnToggleStateChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyToggleBtn);
		int switchId = a.getResourceId(R.styleable.MyToggleBtn_switchBG, 0);
		int slideId = a.getResourceId(R.styleable.MyToggleBtn_slideBg, 0);
		currState = a.getBoolean(R.styleable.MyToggleBtn_currState, false);
		a.recycle();
		if (switchId != 0 && slideId != 0) {
			switchBG = BitmapFactory.decodeResource(getResources(), switchId);
			slideBg = BitmapFactory.decodeResource(getResources(), slideId);
		}
		setClickable(true);
	}

	/** Sets the state without telling the listener. */
	public void setToggleState(boolean state) {
		currState = state;
		invalidate();
	}

	public void setOnToggleStateChangeListener(OnToggleStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		currState = !currState;
		invalidate();
		if (listener != null) {
			listener.onToggleStateChange(currState);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (switchBG != null && slideBg != null) {
			setMeasuredDimension(switchBG.getWidth(), switchBG.getHeight());
		} else {
			setMeasuredDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (switchBG != null && slideBg != null) {
			canvas.drawBitmap(switchBG, 0, 0, paint);
			int left = currState ? switchBG.getWidth() - slideBg.getWidth() : 0;
			canvas.drawBitmap(slideBg, left, 0, paint);
			return;
		}
		float width = getWidth();
		float height = getHeight();
		float radius = height / 2;
		paint.setColor(currState ? Color.rgb(76, 175, 80) : Color.LTGRAY);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(currState ? width - radius : radius, radius, radius - 4, paint);
	}
}
