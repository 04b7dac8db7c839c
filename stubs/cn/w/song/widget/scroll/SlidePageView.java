/* Small working replacement for the SlidePageView widget: a horizontal swipe moves one page. */
package cn.w.song.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewAnimator;

public class SlidePageView extends ViewAnimator {
	private OnPageViewChangedListener listener;
	private float downX;

	public SlidePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageViewChangedListener(OnPageViewChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			int page = getDisplayedChild() + (dx < 0 ? 1 : -1);
			if (Math.abs(dx) > getWidth() / 4 && page >= 0 && page < getChildCount()) {
				setDisplayedChild(page);
				if (listener != null) {
					listener.OnPageViewChanged(page, getCurrentView());
				}
			}
		}
		return true;
	}

	public interface OnPageViewChangedListener {
		void OnPageViewChanged(int currPagePosition, View currPageView);
	}
}
