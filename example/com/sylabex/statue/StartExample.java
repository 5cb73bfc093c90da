package com.sylabex.statue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part under Robolectric and prints what the screens show. It puts
 * the files of the folder named by -Dstatuses into the emulated WhatsApp/Media/.Statuses, grants
 * the storage permissions, gives each .mp4 its duration through the media shadow, starts the
 * manifest's launcher activity and follows it to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
		statuses.mkdirs();
		for (File file : new File(System.getProperty("statuses")).listFiles()) {
			File copy = new File(statuses, file.getName());
			Files.copy(file.toPath(), copy.toPath());
			copy.setLastModified(file.lastModified());
			if (copy.getName().toLowerCase().endsWith(".mp4")) {
				ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(copy.getAbsolutePath())), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration(Files.readAllBytes(copy.toPath()))));
			}
		}
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("== " + splash.getClass().getSimpleName());
		print(splash.getWindow().getDecorView());
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			System.out.println("(the splash stays: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
			return;
		}
		FragmentActivity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(FragmentActivity.class), next).setup().get();
		System.out.println("== " + home.getClass().getSimpleName());
		print(home.findViewById(R.id.linear2));
		print(home.findViewById(R.id.tablayout1));
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			System.out.println("-- " + fragment.getClass().getSimpleName());
			print(fragment.getView());
		}
	}
	
	/** Prints the text of each shown TextView in the tree, one a line. */
	private static void print(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
	
	/** The length in ms that the MP4's movie header (mvhd) gives, as a device's media framework reads it; 0 without one. */
	private static long duration(byte[] mp4) {
		for (int i = 4; i + 32 < mp4.length; i++) {
			if (mp4[i] == 'm' && mp4[i + 1] == 'v' && mp4[i + 2] == 'h' && mp4[i + 3] == 'd') {
				ByteBuffer box = ByteBuffer.wrap(mp4, i + 4, mp4.length - i - 4);
				boolean wide = box.get() == 1;
				box.position(box.position() + 3 + (wide ? 16 : 8));
				long timescale = box.getInt() & 0xFFFFFFFFL;
				long units = wide ? box.getLong() : box.getInt() & 0xFFFFFFFFL;
				return timescale == 0 ? 0 : units * 1000 / timescale;
			}
		}
		return 0;
	}
}
