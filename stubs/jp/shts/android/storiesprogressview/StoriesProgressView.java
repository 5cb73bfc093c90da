// Stand-in for the StoriesProgressView library, which no reachable registry serves: written here
// from the app's callers, with only the members that they use.
package jp.shts.android.storiesprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A row of one progress segment per story. A segment fills over its duration; when it ends the
 * listener gets onNext as the next one starts, or onComplete after the last.
 */
public class StoriesProgressView extends LinearLayout {
	
	private static final int MAX = 1000;
	
	public interface StoriesListener {
		void onNext();
		void onPrev();
		void onComplete();
	}
	
	private final ArrayList<ProgressBar> bars = new ArrayList<>();
	private long[] durations = new long[0];
	private int current = -1;
	private ValueAnimator animator;
	private StoriesListener listener;
	
	public StoriesProgressView(Context context) {
		this(context, null);
	}
	
	public StoriesProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
	
	public void setStoriesCount(int count) {
		removeAllViews();
		bars.clear();
		durations = new long[count];
		for (int i = 0; i < count; i++) {
			ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
			bar.setMax(MAX);
			LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			params.setMargins(2, 0, 2, 0);
			addView(bar, params);
			bars.add(bar);
		}
	}
	
	public void setStoryDuration(long duration) {
		Arrays.fill(durations, duration);
	}
	
	public void setStoriesCountWithDurations(long[] storyDurations) {
		setStoriesCount(storyDurations.length);
		durations = storyDurations.clone();
	}
	
	public void setStoriesListener(StoriesListener storiesListener) {
		listener = storiesListener;
	}
	
	public void startStories() {
		play(0);
	}
	
	public void pause() {
		if (animator != null) animator.pause();
	}
	
	public void resume() {
		if (animator != null) animator.resume();
	}
	
	/** Ends the current story now. */
	public void skip() {
		if (animator != null) animator.end();
	}
	
	/** Goes back one story, or restarts the first. */
	public void reverse() {
		if (animator == null) return;
		play(Math.max(current - 1, 0));
		if (listener != null) listener.onPrev();
	}
	
	public void destroy() {
		stop();
		animator = null;
	}
	
	private void stop() {
		if (animator != null) {
			animator.removeAllListeners();
			animator.cancel();
		}
	}
	
	private void play(int index) {
		stop();
		current = index;
		for (int i = 0; i < bars.size(); i++) {
			bars.get(i).setProgress(i < index ? MAX : 0);
		}
		final ProgressBar bar = bars.get(index);
		animator = ValueAnimator.ofInt(0, MAX);
		animator.setDuration(durations[index]);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				bar.setProgress((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				bar.setProgress(MAX);
				if (current + 1 < bars.size()) {
					play(current + 1);
					if (listener != null) listener.onNext();
				}
				else {
					animator = null;
					if (listener != null) listener.onComplete();
				}
			}
		});
		animator.start();
	}
}
