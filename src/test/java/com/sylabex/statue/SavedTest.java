/*
 * Checks the SAVED tab's two grids: saved images under Statue/Images and saved videos under
 * Statue/Videos. A file gets into those folders either through a viewer's save button or by being
 * written there directly. grid switches the pager to the SAVED page and returns that page's grid,
 * and cell builds a cell whose buttons can then be clicked. The tests cover opening a cell in the
 * viewers, sharing it, deleting it after a confirmation, a video whose duration can't be read, and
 * the oldest-first order.
 */
package com.sylabex.statue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 12: the SAVED tab's grids of saved images and videos. */
public class SavedTest extends AppTest {
	
	/** The grid of the SAVED tab's page of that type. */
	static GridView grid(HomeActivity home, Class<? extends Fragment> type) {
		((ViewPager) home.findViewById(R.id.viewpager1)).setCurrentItem(2, false);
		// Switching pages without animation and then letting 100 ms pass gives the page time to
		// build its view before the grid is looked up.
		pass(100);
		return page(home, type).getView().findViewById(R.id.gridview1);
	}
	
	/**
	 * A null convert view means each call inflates a new cell view.
	 */
	static View cell(GridView grid, int index) {
		return grid.getAdapter().getView(index, null, grid);
	}
	
	@Test
	public void savedImagesListShareOpenAndDeleteAfterAConfirm() throws Exception {
		String photo = file(STATUSES, "a.jpg", now);
		// Clicking the viewer's save control copies the photo into Statue/Images, which puts one
		// file in the grid.
		MainActivity viewer = start(MainActivity.class, new Intent().putExtra("json", ViewerTest.json(photo)).putExtra("idate", ViewerTest.json("t")).putExtra("st", "view"));
		viewer.findViewById(R.id.textview4).performClick();
		HomeActivity home = start(HomeActivity.class, new Intent());
		GridView grid = grid(home, Fra1FragmentActivity.class);
		assertEquals(1, grid.getAdapter().getCount());
		// With one saved image, the page's textview1 is gone.
		assertEquals(View.GONE, page(home, Fra1FragmentActivity.class).getView().findViewById(R.id.textview1).getVisibility());
		cell(grid, 0).findViewById(R.id.cardview1).performClick();
		Intent open = next(home);
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("view", open.getStringExtra("st"));
		String saved = FileUtil.getExternalStorageDir() + "/Statue/Images/image_a.jpg";
		// The cell opens the saved copy, with its "image_" prefix, not the original status file.
		assertEquals(ViewerTest.json(saved), open.getStringExtra("json"));
		cell(grid, 0).findViewById(R.id.imageview2).performClick();
		// The share button starts a chooser.
		assertEquals(Intent.ACTION_CHOOSER, next(home).getAction());
		cell(grid, 0).findViewById(R.id.imageview3).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Declining the confirmation leaves the file in place; idle runs the work queued by the
		// click before the check.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(new File(saved).exists());
		cell(grid, 0).findViewById(R.id.imageview3).performClick();
		// Confirming deletes the file, shows a toast and empties the grid's adapter.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(saved).exists());
		assertEquals("SUCCESSFULLY DELETED", ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid.getAdapter().getCount());
	}
	
	@Test
	public void savedVideosListAndOpenInTheVideoViewer() throws Exception {
		String video = file("Statue/Videos", "video_b.mp4", now);
		// Only video_b.mp4 is expected in the grid; other.mp4, in the same folder, is left out.
		file("Statue/Videos", "other.mp4", now);
		HomeActivity home = start(HomeActivity.class, new Intent());
		GridView grid = grid(home, Fra2FragmentActivity.class);
		assertEquals(1, grid.getAdapter().getCount());
		cell(grid, 0).findViewById(R.id.cardview1).performClick();
		Intent open = next(home);
		assertEquals(StatusActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("view", open.getStringExtra("st"));
		assertEquals(ViewerTest.json(video), open.getStringExtra("json"));
		// Durations reach the video viewer as a JSON array of millisecond strings, matching the
		// single entry in "json".
		assertEquals(ViewerTest.json("7000"), open.getStringExtra("duration"));
	}
	
	@Test
	public void aSavedVideoThatCantBeReadIsListedWithTheOthers() throws Exception {
		file("Statue/Videos", "video_b.mp4", now);
		// file gives no duration to a name that doesn't end in ".mp4", as with a video that can't be read.
		file("Statue/Videos", "video_c.MP4", now - 1000);
		HomeActivity home = start(HomeActivity.class, new Intent());
		GridView grid = grid(home, Fra2FragmentActivity.class);
		assertEquals(2, grid.getAdapter().getCount());
		// The unreadable video is still listed, and the swipe refresh has stopped, so the failed
		// read does not leave the spinner running.
		assertFalse(((SwipeRefreshLayout) page(home, Fra2FragmentActivity.class).getView().findViewById(R.id.swiperefreshlayout1)).isRefreshing());
	}
	
	@Test
	public void fortySavedImagesListOldestFirst() throws Exception {
		// The ages (i × 7 mod 40) seconds cover 0 to 39 s once each; for example image_1 is 7 s
		// old and image_6 is 2 s old, so the file names are not in date order.
		for (int i = 0; i < 40; i++) file("Statue/Images", "image_" + i + ".jpg", now - (i * 7 % 40) * 1000L);
		GridView grid = grid(start(HomeActivity.class, new Intent()), Fra1FragmentActivity.class);
		assertEquals(40, grid.getAdapter().getCount());
		for (int i = 1; i < 40; i++) {
			// A strict less-than requires every date to rise from one cell to the next, which
			// means oldest first with no two cells sharing a date.
			assertTrue(Long.parseLong(date(grid, i - 1)) < Long.parseLong(date(grid, i)));
		}
	}
	
	static String date(GridView grid, int index) {
		return ((HashMap<?, ?>) grid.getAdapter().getItem(index)).get("date").toString();
	}
}
