/*
 * Drives the CHAT tab and the photo and video lists it opens, fed either by real files in the
 * statuses folder or by JSON lists that seed writes straight into the preferences. Each test
 * reaches the next screen by clicking a view and taking the intent that was started, checks the
 * extras it carries, and then starts the target activity to see what it shows. The seeded tests
 * use forty entries stored out of date order, so a list that is not sorted by date, or that maps a
 * row index into a different order, fails.
 */
package com.sylabex.statue;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 5 and 6: the CHAT tab, and the video and photo lists that it opens. */
public class ListsTest extends AppTest {
	
	/**
	 * Passing a null convert view makes the adapter inflate a fresh row on each call, so a row
	 * such as index 39 can be built and clicked without the list being laid out or scrolled.
	 */
	static View row(ListView list, int index) {
		return list.getAdapter().getView(index, null, list);
	}
	
	/**
	 * Stores n photo and n video statuses as the splash does, each list listed in an order (rank i * 7 mod n) that a
	 * comparator which never answers "greater" sorts wrongly.
	 */
	static void seed(int n) {
		seed("image", n, ".jpg");
		seed("video", n, ".mp4");
	}
	
	static void seed(String key, int n, String type) {
		List<HashMap<String, Object>> items = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			// With n = 40 the factor 7 shares no divisor with n, so rank takes every value from 0
			// to 39 exactly once; for example i = 0, 1, 6 give ranks 0, 7, 2.
			int rank = i * 7 % n;
			HashMap<String, Object> item = new HashMap<>();
			item.put("path", "/statuses/" + rank + type);
			// The date is a fixed base plus rank, so a higher rank is a later date and rank 39 is
			// the newest entry.
			item.put("date", String.valueOf(20261216000000L + rank));
			item.put("time", " Today, " + rank);
			item.put("duration", "7000");
			// position alternates between "0" and "1" with rank, which gives each photo row a side
			// to sit on.
			item.put("position", String.valueOf(rank % 2));
			items.add(item);
		}
		// commit writes synchronously, so an activity started right after this call reads both
		// stored lists.
		sp().edit().putString(key, new Gson().toJson(items)).commit();
	}
	
	@Test
	public void chatTabShowsTheNewestTimesAndOpensBothLists() throws Exception {
		file(STATUSES, "old.jpg", now - 120000);
		String newest = file(STATUSES, "new.jpg", now - 1000);
		file(STATUSES, "a.mp4", now - 5000);
		HomeActivity home = home();
		View chat = page(home, ChatFragmentActivity.class).getView();
		// The old photo is 120 s old and the new one 1 s old, so the newest photo sits at index 1
		// of the stored image list, and the tab's time label must match that entry.
		assertEquals(ScanTest.list("image").get(1).get("time"), text(chat, R.id.textview4));
		assertEquals(newest, ScanTest.list("image").get(1).get("path"));
		assertEquals(ScanTest.list("video").get(0).get("time"), text(chat, R.id.textview7));
		chat.findViewById(R.id.linear1).performClick();
		Intent photos = next(home);
		assertEquals(PhotosActivity.class.getName(), photos.getComponent().getClassName());
		// The photo list receives both scanned photos as one JSON array in the "json" extra.
		assertEquals(2, new Gson().fromJson(photos.getStringExtra("json"), List.class).size());
		chat.findViewById(R.id.linear5).performClick();
		assertEquals(VideosActivity.class.getName(), next(home).getComponent().getClassName());
	}
	
	@Test
	public void theChatTabShowsTheNewestOf40Photos() {
		seed(40);
		// HomeActivity is started directly, with no splash, so the tab reads the seeded lists
		// exactly as they were stored.
		HomeActivity home = start(HomeActivity.class, new Intent());
		// Rank 39 is stored at index 17 (17 × 7 = 119, and 119 mod 40 = 39), not at the end, so
		// the label passes only if the tab picks the entry with the latest date.
		assertEquals(" Today, 39", text(page(home, ChatFragmentActivity.class).getView(), R.id.textview4));
	}
	
	@Test
	public void videoListRowsOpenTheirVideo() throws Exception {
		String video = file(STATUSES, "a.mp4", now - 1000);
		HomeActivity home = home();
		View chat = page(home, ChatFragmentActivity.class).getView();
		assertEquals(ScanTest.list("video").get(0).get("time"), text(chat, R.id.textview7));
		chat.findViewById(R.id.linear5).performClick();
		VideosActivity videos = follow(home, VideosActivity.class);
		// The list header shows the same time label as the chat tab, without its leading space.
		assertEquals(ScanTest.list("video").get(0).get("time").toString().trim(), text(videos, R.id.textview2));
		View row = row((ListView) videos.findViewById(R.id.listview1), 0);
		// The 7000 ms duration is shown as 0:07, minutes then two-digit seconds.
		assertEquals("0:07", text(row, R.id.textview3));
		row.findViewById(R.id.cardview1).performClick();
		Intent status = next(videos);
		// st "false" with the row index as position asks the viewer for single-story mode at that
		// video.
		assertEquals("false", status.getStringExtra("st"));
		assertEquals("0", status.getStringExtra("position"));
		StatusActivity viewer = start(StatusActivity.class, status);
		assertEquals(video, shadowOf((VideoView) viewer.findViewById(R.id.videoview1)).getVideoURIString());
	}
	
	@Test
	public void aTappedVideoRowOfFortyOpensThatVideo() {
		seed(40);
		HomeActivity home = start(HomeActivity.class, new Intent());
		page(home, ChatFragmentActivity.class).getView().findViewById(R.id.linear5).performClick();
		VideosActivity videos = follow(home, VideosActivity.class);
		ListView list = videos.findViewById(R.id.listview1);
		// Index 39 is in the adapter's order, which may differ from the stored order.
		row(list, 39).findViewById(R.id.cardview1).performClick();
		StatusActivity viewer = follow(videos, StatusActivity.class);
		// The video played must be the path of adapter item 39, so the position the row hands on
		// has to index the same order the adapter shows.
		assertEquals(((HashMap<?, ?>) list.getAdapter().getItem(39)).get("path"), shadowOf((VideoView) viewer.findViewById(R.id.videoview1)).getVideoURIString());
	}
	
	@Test
	public void photoListRowsSitByTheirSideAndOpenTheirPhoto() throws Exception {
		file(STATUSES, "a.jpg", now - 60000);
		file(STATUSES, "b.jpg", now - 1000);
		HomeActivity home = home();
		page(home, ChatFragmentActivity.class).getView().findViewById(R.id.linear1).performClick();
		PhotosActivity photos = follow(home, PhotosActivity.class);
		ListView list = photos.findViewById(R.id.listview1);
		// Item 1 is the newer photo, b.jpg, since the list runs oldest first.
		HashMap<?, ?> newest = (HashMap<?, ?>) list.getAdapter().getItem(1);
		assertTrue(newest.get("path").toString().endsWith("b.jpg"));
		// The expected header formats, as 12-hour hh:mm with AM/PM, the last-modified time of the
		// file whose path the scan stored under imagedate.
		String header = new SimpleDateFormat("hh:mm a").format(new File(sp().getString("imagedate", "")).lastModified());
		assertEquals("Today, " + header, text(photos, R.id.textview2));
		for (int i = 0; i < 2; i++) {
			int side = "1".equals(((HashMap<?, ?>) list.getAdapter().getItem(i)).get("position")) ? Gravity.RIGHT : Gravity.LEFT;
			// Rows whose position is "1" must lean right and all others left; masking with
			// HORIZONTAL_GRAVITY_MASK drops any vertical gravity bits before the comparison.
			assertEquals(side, ((LinearLayout) row(list, i).findViewById(R.id.linear2)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		}
		row(list, 1).findViewById(R.id.cardview1).performClick();
		Intent open = next(photos);
		assertEquals("false", open.getStringExtra("st"));
		assertEquals("1", open.getStringExtra("position"));
		MainActivity viewer = start(MainActivity.class, open);
		// Opened at position "1", the photo viewer shows the time label of the newest photo, which
		// matches the index handed on.
		assertEquals(newest.get("time"), text(viewer, R.id.textview1));
	}
}
