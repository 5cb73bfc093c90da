/*
 * Checks the STATUS tab: one ring for photos and one for videos, their relative-time labels, and
 * the intents the two rows start. These are MainActivity for photos and StatusActivity for videos,
 * both in status mode. Each intent carries both media lists, so one viewer can hand off to the
 * other. portions reads how many segments a ring was given, because the view offers only a setter
 * for it.
 */
package com.sylabex.statue;

import android.content.Intent;
import android.view.View;

import com.devlomi.circularstatusview.CircularStatusView;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: the STATUS tab's rings and relative times, and the viewers it opens in status mode. */
public class StatusTabTest extends AppTest {
	
	static int portions(View tab, int id) throws Exception {
		// portionsCount is private, so reflection with setAccessible reads the value that
		// setPortionsCount stored.
		Field count = CircularStatusView.class.getDeclaredField("portionsCount");
		count.setAccessible(true);
		return count.getInt(tab.findViewById(id));
	}
	
	@Test
	public void ringsCountTheStatusesAndRowsOpenTheViewersInStatusMode() throws Exception {
		file(STATUSES, "old.jpg", now - 3L * 24 * 3600 * 1000);
		file(STATUSES, "new.jpg", now - 1000);
		file(STATUSES, "a.mp4", now - 2 * 60000);
		HomeActivity home = home();
		View tab = page(home, StatusFragmentActivity.class).getView();
		assertEquals(2, portions(tab, R.id.status1));
		// Two photos give the photo ring two portions and one video gives the video ring one.
		assertEquals(1, portions(tab, R.id.status2));
		assertTrue(text(tab, R.id.indicater1), text(tab, R.id.indicater1).matches("\\d+ seconds ago"));
		// The video is two minutes old; the pattern accepts either 2 or 3 minutes.
		assertTrue(text(tab, R.id.indicqteer2), text(tab, R.id.indicqteer2).matches("[23] minutes ago"));
		tab.findViewById(R.id.linear1).performClick();
		Intent photos = next(home);
		assertEquals(MainActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("true", photos.getStringExtra("st"));
		assertEquals(sp().getString("ipath", ""), photos.getStringExtra("json"));
		// The photo list stored under ipath ends with new.jpg, so the newest photo is last.
		assertTrue(photos.getStringExtra("json").endsWith("new.jpg\"]"));
		assertEquals(sp().getString("vpath", ""), photos.getStringExtra("vp"));
		// vp and vd carry the video paths and durations, for the photo viewer to hand on once the
		// photos run out.
		assertEquals("[\"7000\"]", photos.getStringExtra("vd"));
		tab.findViewById(R.id.linear5).performClick();
		Intent videos = next(home);
		assertEquals(StatusActivity.class.getName(), videos.getComponent().getClassName());
		assertEquals(sp().getString("vpath", ""), videos.getStringExtra("json"));
		// For videos the roles swap: json holds the video paths and vp the photo paths.
		assertEquals(sp().getString("ipath", ""), videos.getStringExtra("vp"));
		assertEquals("[\"7000\"]", videos.getStringExtra("duration"));
	}
	
	@Test
	public void olderStatusesReadYesterday() throws Exception {
		file(STATUSES, "old.jpg", now - 3L * 24 * 3600 * 1000);
		file(STATUSES, "old.mp4", now - 3L * 24 * 3600 * 1000);
		View tab = page(home(), StatusFragmentActivity.class).getView();
		// On this tab, statuses three days old are labelled "Yesterday, " with no leading space.
		assertTrue(text(tab, R.id.indicater1).startsWith("Yesterday, "));
		assertTrue(text(tab, R.id.indicqteer2).startsWith("Yesterday, "));
	}
	
	@Test
	public void withoutVideosOnlyTheVideoRowHides() throws Exception {
		file(STATUSES, "a.jpg", now);
		View tab = page(home(), StatusFragmentActivity.class).getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.linear1).getVisibility());
		assertTrue(text(tab, R.id.indicater1), text(tab, R.id.indicater1).matches("\\d+ seconds ago"));
		// With photos but no videos, the video row is hidden while the photo row stays visible.
		assertEquals(View.GONE, tab.findViewById(R.id.linear5).getVisibility());
	}
}
