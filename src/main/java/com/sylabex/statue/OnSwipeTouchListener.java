/*
 * Turns raw touch events into calls on empty hook methods that a subclass overrides. onTouch
 * reports each press and release itself, then hands the event to a GestureDetector whose listener
 * maps taps to onClick and flings to one of four swipe hooks. The detector's verdict is what
 * onTouch returns to the view.
 */
package com.sylabex.statue;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener with hooks to override: a press calls onActionDown, a release onActionUp, a
 * single tap onClick, and a fling the swipe of its main direction.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
	
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;
	
	private final GestureDetector gestureDetector;
	
	public OnSwipeTouchListener(Context _context) {
		gestureDetector = new GestureDetector(_context, new GestureListener());
		// Quick taps in a row each count as a tap, not as a double tap.
		gestureDetector.setOnDoubleTapListener(null);
	}
	
	@Override
	public boolean onTouch(View _view, MotionEvent _event) {
		if (_event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			onActionDown();
		}
		if (_event.getActionMasked() == MotionEvent.ACTION_UP) {
			onActionUp();
		}
		return gestureDetector.onTouchEvent(_event);
	}
	
	public void onClick() {
	}
	
	public void onSwipeLeft() {
	}
	
	public void onSwipeRight() {
	}
	
	public void onSwipeUp() {
	}
	
	public void onSwipeDown() {
	}
	
	public void onActionDown() {
	}
	
	public void onActionUp() {
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDown(MotionEvent _event) {
			// Returning true makes onTouch claim the press, so the view keeps getting the rest of
			// the gesture and a tap or fling can be seen.
			return true;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent _event) {
			onClick();
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent _e1, MotionEvent _e2, float _velocityX, float _velocityY) {
			float _diffX = _e2.getX() - _e1.getX();
			float _diffY = _e2.getY() - _e1.getY();
			// The larger distance picks the axis: a fling of 150 px right and 80 px down counts as
			// horizontal, and calls onSwipeRight only if its x speed also passes 100.
			if (Math.abs(_diffX) > Math.abs(_diffY)) {
				if (Math.abs(_diffX) > SWIPE_THRESHOLD && Math.abs(_velocityX) > SWIPE_VELOCITY_THRESHOLD) {
					if (_diffX > 0) {
						onSwipeRight();
					}
					else {
						onSwipeLeft();
					}
					return true;
				}
			}
			else {
				if (Math.abs(_diffY) > SWIPE_THRESHOLD && Math.abs(_velocityY) > SWIPE_VELOCITY_THRESHOLD) {
					if (_diffY > 0) {
						onSwipeDown();
					}
					else {
						onSwipeUp();
					}
					return true;
				}
			}
			return false;
		}
	}
}
