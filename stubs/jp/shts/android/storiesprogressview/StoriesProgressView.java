// Stand-in for the StoriesProgressView library, which no reachable registry serves: written here
// from the app's callers, with only the members that they use.
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long[] durations = new long[0];
	private int current = -1;
	private boolean running = false;
	private boolean complete = false;
	private long elapsed = 0;
	private long resumedAt = 0;
	private StoriesListener listener;
	
	/** Fills the current segment by the time it has run, and ends it once its duration is up. */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long time = elapsed + SystemClock.uptimeMillis() - resumedAt;
			if (time >= durations[current]) {
				next();
			}
			else {
				bars.get(current).setProgress((int) (time * MAX / durations[current]));
				handler.postDelayed(this, 16);
			}
		}
	};
	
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
		if (!running) return;
		elapsed += SystemClock.uptimeMillis() - resumedAt;
		running = false;
		handler.removeCallbacks(tick);
	}
	
	public void resume() {
		if (running || current < 0 || complete) return;
		resumedAt = SystemClock.uptimeMillis();
		running = true;
		handler.post(tick);
	}
	
	/** Ends the current story now. */
	public void skip() {
		if (current >= 0 && !complete) next();
	}
	
	/** Goes back one story, or restarts the first. */
	public void reverse() {
		if (current < 0) return;
		play(Math.max(current - 1, 0));
		if (listener != null) listener.onPrev();
	}
	
	public void destroy() {
		running = false;
		handler.removeCallbacks(tick);
	}
	
	private void play(int index) {
		handler.removeCallbacks(tick);
		current = index;
		complete = false;
		for (int i = 0; i < bars.size(); i++) {
			bars.get(i).setProgress(i < index ? MAX : 0);
		}
		elapsed = 0;
		resumedAt = SystemClock.uptimeMillis();
		running = true;
		handler.post(tick);
	}
	
	private void next() {
		bars.get(current).setProgress(MAX);
		if (current + 1 < bars.size()) {
			play(current + 1);
			if (listener != null) listener.onNext();
		}
		else {
			destroy();
			complete = true;
			if (listener != null) listener.onComplete();
		}
	}
}
