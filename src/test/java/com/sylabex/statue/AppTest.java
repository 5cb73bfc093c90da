package com.sylabex.statue;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: status files as WhatsApp leaves them, and the host's taps and swipes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	
	static final String STATUSES = "WhatsApp/Media/.Statuses";
	static final String BUSINESS = "WhatsApp Business/Media/.Statuses";
	final long now = System.currentTimeMillis();
	
	@Before
	public void grant() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Each test has its own external storage, so FileProvider's cached roots of the last one go.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// Robolectric plays an animation's frames back to back on its clock, which the stories run on too; with
		// animations off, as a device can set them, the viewers' bounce and fades take none of the stories' time.
		ValueAnimator.setDurationScale(0);
	}
	
	/** A status file in folder, modified at time; an .mp4 gets a duration of 7 s. */
	static String file(String folder, String name, long time) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(name.getBytes());
		}
		file.setLastModified(time);
		if (name.endsWith(".mp4")) {
			ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(file.getAbsolutePath())), MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
		}
		return file.getAbsolutePath();
	}
	
	static SharedPreferences sp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sp", Activity.MODE_PRIVATE);
	}
	
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
	
	/** Starts the activity that from started last, which must be of the given type. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = next(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}
	
	static Intent next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent;
	}
	
	/** Runs the splash's scan as the launcher starts it, and returns the splash once it is done. */
	static SplashActivity scan() throws Exception {
		return scanned(start(SplashActivity.class, new Intent()));
	}
	
	/** Waits, for 4 s at most, until the splash's scan has finished it. */
	static SplashActivity scanned(SplashActivity splash) throws Exception {
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			Thread.sleep(40);
			idle();
		}
		return splash;
	}
	
	static HomeActivity home() throws Exception {
		return follow(scan(), HomeActivity.class);
	}
	
	/** The shown fragment of that type, among the activity's pages and their own pages. */
	static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
		T found = find(activity.getSupportFragmentManager(), type);
		if (found == null) throw new AssertionError(type.getSimpleName() + " not shown");
		return found;
	}
	
	static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
		for (Fragment fragment : manager.getFragments()) {
			T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
			if (found != null) return found;
		}
		return null;
	}
	
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
	
	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}
	
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
	
	static void touch(View view, int action, float x, float y, long downTime) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
	
	static void tap(View view) {
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, 10, 10, down);
		pass(50);
		touch(view, MotionEvent.ACTION_UP, 10, 10, down);
		idle();
	}
	
	/** A quick swipe by dx, dy pixels from the middle of a 1000 px square. */
	static void swipe(View view, float dx, float dy) {
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, 500, 500, down);
		for (int i = 1; i <= 4; i++) {
			pass(10);
			touch(view, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 500 + dx * i / 4, 500 + dy * i / 4, down);
		}
		idle();
	}
}
