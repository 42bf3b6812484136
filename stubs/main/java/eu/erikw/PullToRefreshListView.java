// Replacement for the pull-to-refresh list library, which no registry serves: a ListView that calls
// onRefresh once when it is dragged down from its top past a threshold and let go. It adds no row of
// its own, so its positions are the adapter's.
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {
	private static final float PULL_THRESHOLD_DP = 60;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float downY = -1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			downY = atTop ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float pulled = (event.getY() - downY) / getResources().getDisplayMetrics().density;
			if (downY >= 0 && !refreshing && pulled > PULL_THRESHOLD_DP && onRefreshListener != null) {
				refreshing = true;
				onRefreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
