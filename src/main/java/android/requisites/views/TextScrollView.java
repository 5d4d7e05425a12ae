/*
 * A single-line TextView that scrolls its text sideways in a loop. resumeScroll appends 32 spaces
 * and a second copy of the text, then drives a linear Scroller across one copy plus the gap.
 * computeScroll starts that same run again each time it finishes while Paused is true. pauseScroll
 * only acts while Paused is true: it clears the flag and aborts the Scroller.
 */
package android.requisites.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.requisites.R;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class TextScrollView extends TextView
{
	private final String TAG = "TextScrollView";
	private Scroller ScrollerInst;
	/**
	 * resumeScroll only starts a run when this is false, and sets it true afterwards;
	 * computeScroll keeps restarting runs while it is true.
	 */
	private boolean Paused;

	public TextScrollView(Context context) {
		super(context);
		setSingleLine();
		setEllipsize(null);

		Paused = true;
	}

	public TextScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(null);

		try {
			TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextScrollView, 0, 0);

			// With the attribute absent this is true, so the resumeScroll call below does nothing
			// and scrolling waits for startScroll.
			Paused = typedArray.getBoolean(R.styleable.TextScrollView_paused, true);

			typedArray.recycle();

			resumeScroll();
		}
		catch (Exception ex) {
			Log.e(TAG, "TextScrollView: " + ex);
		}
	}

	public void startScroll() {
		Paused = false;
		resumeScroll();
	}

	private void resumeScroll() {
		if(!Paused) {
			String text = (String)getText();
			setText(text + "                                ");
			setHorizontallyScrolling(true);

			ScrollerInst = new Scroller(getContext(), new LinearInterpolator());
			setScroller(ScrollerInst);

			// measured on text plus padding, before the text is doubled
			int scrollingLen = calculateScrollingLen();
			// Scrolling exactly one copy plus the gap leaves the second copy where the first
			// began, so jumping back to 0 shows the same picture.
			setText(text + "                                " + text);
			// 12 ms per pixel: a 500-pixel run lasts 6000 ms.
			final int duration = scrollingLen * 12;
			setVisibility(View.VISIBLE);

			ScrollerInst.startScroll(0, 0, scrollingLen, 0, duration);

			Paused = true;
		}
	}

	private int calculateScrollingLen() {
		Paint mPaint = new Paint();
		mPaint.setTextSize(getTextSize());
		return (int) mPaint.measureText(getText().toString());
	}

	public void pauseScroll() {
		if(ScrollerInst != null && Paused) {
			Paused = false;
			ScrollerInst.abortAnimation();
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		if(ScrollerInst != null)
			if(ScrollerInst.isFinished() && Paused) {
				// The text is doubled already, so only the run starts again.
				ScrollerInst.startScroll(0, 0, ScrollerInst.getFinalX(), 0, ScrollerInst.getDuration());
				invalidate();
			}
	}

	public boolean isPaused() {
		return Paused;
	}
}
