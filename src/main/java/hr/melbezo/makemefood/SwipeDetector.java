package hr.melbezo.makemefood;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a horizontal swipe. Only the release that ends a swipe is consumed,
 * so taps and vertical scrolls still reach the view.
 */
public abstract class SwipeDetector implements View.OnTouchListener {

	/** Shortest horizontal move, in dp, that counts as a swipe. */
	private static final int MIN_DISTANCE_DP = 100;

	private final float minDistance;
	private float downX, downY;

	public SwipeDetector(Activity activity) {
		minDistance = MIN_DISTANCE_DP
				* activity.getResources().getDisplayMetrics().density;
	}

	public abstract void onRightToLeftSwipe();

	public abstract void onLeftToRightSwipe();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return false;
		case MotionEvent.ACTION_UP:
			float deltaX = downX - event.getX();
			float deltaY = downY - event.getY();
			if (Math.abs(deltaX) < minDistance || Math.abs(deltaX) < Math.abs(deltaY)) {
				return false;
			}
			if (deltaX > 0) {
				onRightToLeftSwipe();
			} else {
				onLeftToRightSwipe();
			}
			return true;
		default:
			return false;
		}
	}
}
