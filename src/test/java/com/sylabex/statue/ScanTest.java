/*
 * Checks the splash screen's scan. It reads the statuses and business folders into JSON lists and
 * paths held in the preferences, then starts the home screen. list parses one of those stored
 * lists back into maps, so each test can inspect the paths, durations and time labels that were
 * stored. The tests also cover the permission request that comes before a scan, the case with
 * neither folder, and how the time labels are chosen.
 */
package com.sylabex.statue;

import android.Manifest;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash scans both status folders into the preferences and opens the home screen. */
public class ScanTest extends AppTest {
	
	static List<HashMap<String, Object>> list(String key) {
		// When the key is missing, the empty default string makes Gson return null rather than an
		// empty list.
		return new Gson().fromJson(sp().getString(key, ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
	}
	
	@Test
	public void scansBothFoldersOnceEachAndOpensHome() throws Exception {
		String photo = file(STATUSES, "a.jpg", now - 1000);
		String video = file(STATUSES, "b.mp4", now - 2000);
		// note.txt is neither an image nor a video, so it appears in neither list.
		file(STATUSES, "note.txt", now);
		String business = file(BUSINESS, "c.png", now - 3000);
		SplashActivity splash = scan();
		List<HashMap<String, Object>> images = list("image");
		assertEquals(2, images.size());
		assertEquals(photo, images.get(0).get("path"));
		// The statuses-folder photo comes before the business photo even though the business photo
		// is older, so with one file per folder the list follows folder order here.
		assertEquals(business, images.get(1).get("path"));
		List<HashMap<String, Object>> videos = list("video");
		assertEquals(1, videos.size());
		assertEquals("7000", videos.get(0).get("duration"));
		// imagedate holds the path of the last image listed, the business photo, and videodate the
		// only video.
		assertEquals(business, sp().getString("imagedate", ""));
		assertEquals(video, sp().getString("videodate", ""));
		assertEquals("[]", sp().getString("new", ""));
		assertTrue(sp().contains("del"));
		follow(splash, HomeActivity.class);
	}
	
	@Test
	public void onlyTheBusinessFolderIsScannedToo() throws Exception {
		file(BUSINESS, "c.gif", now);
		// The business folder by itself is enough for the splash to move on; the gif counts as an
		// image.
		follow(scan(), HomeActivity.class);
		assertEquals(1, list("image").size());
	}
	
	@Test
	public void withoutPermissionTheSplashAsksFirstThenScans() throws Exception {
		file(STATUSES, "a.jpg", now);
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SplashActivity splash = start(SplashActivity.class, new Intent());
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(splash).getAction());
		ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
		// The request code 1000 must match the code passed to onRequestPermissionsResult below.
		assertEquals(1000, request.requestCode);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		grant();
		// The grant results 0 equal PackageManager.PERMISSION_GRANTED, and grant() has already
		// granted the permissions, so the scan can then run.
		splash.onRequestPermissionsResult(1000, request.requestedPermissions, new int[] {0, 0});
		follow(scanned(splash), HomeActivity.class);
	}
	
	@Test
	public void withNeitherFolderTheSplashSaysSoAndStays() throws Exception {
		SplashActivity splash = scan();
		assertEquals(".Status folder not exist", ShadowToast.getTextOfLatestToast());
		assertFalse(splash.isFinishing());
		// With no folder, the splash starts no activity and does not finish, so the user stays on
		// it.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
	
	@Test
	public void timesAreLabelledTodayOrYesterday() throws Exception {
		file(STATUSES, "old.jpg", now - 3L * 24 * 3600 * 1000);
		file(STATUSES, "new.jpg", now);
		scan();
		List<HashMap<String, Object>> images = list("image");
		for (HashMap<String, Object> image : images) {
			String time = image.get("time").toString();
			// A status three days old is still labelled " Yesterday, "; each label starts with a
			// space.
			assertTrue(time, time.startsWith(image.get("path").toString().endsWith("new.jpg") ? " Today, " : " Yesterday, "));
		}
	}
}
