/*
 * Covers the photo viewer (MainActivity) and the video viewer (StatusActivity) in their three
 * modes, chosen by the "st" extra. "true" plays every status as a timed story and hands off to the
 * other viewer, "false" shows one item that swipes to its neighbours, and "view" shows one file.
 * json builds the JSON arrays the viewers expect as extras. photos builds status-mode extras, and
 * single stores lists in the preferences before starting a viewer at a position. The tests also
 * cover timing, holding to pause, permission prompts, empty lists, saving and sharing.
 */
package com.sylabex.statue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.VideoView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 to 11: the photo and video viewers, saving and sharing a status. */
public class ViewerTest extends AppTest {
	
	static String json(String... items) {
		// For example json("a", "b") gives ["a","b"] and json() gives [].
		return new Gson().toJson(Arrays.asList(items));
	}
	
	/** The extras that the STATUS tab sends to the photo viewer. */
	static Intent photos(String... paths) {
		// The three time labels are fixed whatever the number of paths, so with two paths only t0
		// and t1 are shown.
		return new Intent().putExtra("json", json(paths)).putExtra("idate", json("t0", "t1", "t2"))
			.putExtra("vp", json("/v.mp4")).putExtra("vd", json("3000")).putExtra("vdate", json("vt")).putExtra("st", "true");
	}
	
	/** A viewer in single-story mode at position, over the lists that the STATUS tab stored. */
	static <T extends Activity> T single(Class<T> type, String position) {
		// commit stores the lists synchronously, so the extras read back from the preferences
		// below hold them.
		sp().edit().putString("ipath", json("/p0.jpg", "/p1.jpg", "/p2.jpg")).putString("itime", json("t0", "t1", "t2"))
			.putString("vpath", json("/v0.mp4", "/v1.mp4", "/v2.mp4")).putString("duration", json("3000", "3000", "3000")).putString("vtime", json("t0", "t1", "t2")).commit();
		boolean photo = type == MainActivity.class;
		// The photo viewer gets its time labels as "idate" and the video viewer as "vdate";
		// "duration" is always added.
		return start(type, new Intent().putExtra("json", sp().getString(photo ? "ipath" : "vpath", "")).putExtra(photo ? "idate" : "vdate", sp().getString(photo ? "itime" : "vtime", ""))
			.putExtra("duration", sp().getString("duration", "")).putExtra("position", position).putExtra("st", "false"));
	}
	
	@Test
	public void photoStoriesAdvanceSkipGoBackAndHandOnToTheVideos() {
		MainActivity viewer = start(MainActivity.class, photos("/p0.jpg", "/p1.jpg", "/p2.jpg"));
		assertEquals("t0", text(viewer, R.id.textview1));
		// 5100 ms is enough for the timer to advance exactly one photo, from t0 to t1.
		pass(5100);
		assertEquals("t1", text(viewer, R.id.textview1));
		tap(viewer.findViewById(R.id.next));
		assertEquals("t2", text(viewer, R.id.textview1));
		tap(viewer.findViewById(R.id.back));
		assertEquals("t1", text(viewer, R.id.textview1));
		assertFalse(viewer.isFinishing());
		tap(viewer.findViewById(R.id.next));
		// The first tap reaches the last photo and the second goes past it, which starts the video
		// viewer with the vp and vd lists and passes the photo list on as vp.
		tap(viewer.findViewById(R.id.next));
		Intent videos = next(viewer);
		assertEquals(StatusActivity.class.getName(), videos.getComponent().getClassName());
		assertEquals(json("/v.mp4"), videos.getStringExtra("json"));
		assertEquals(json("3000"), videos.getStringExtra("duration"));
		assertEquals(json("/p0.jpg", "/p1.jpg", "/p2.jpg"), videos.getStringExtra("vp"));
		assertTrue(viewer.isFinishing());
	}
	
	@Test
	public void holdingAPhotoPausesItsStory() {
		MainActivity viewer = start(MainActivity.class, photos("/p0.jpg", "/p1.jpg"));
		View image = viewer.findViewById(R.id.imageview1);
		// Pressing on the photo pauses the timer: 6000 ms later the label is still t0 and linear7
		// is hidden.
		touch(image, android.view.MotionEvent.ACTION_DOWN, 10, 10, android.os.SystemClock.uptimeMillis());
		pass(6000);
		assertEquals("t0", text(viewer, R.id.textview1));
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.linear7).getVisibility());
		touch(image, android.view.MotionEvent.ACTION_UP, 10, 10, android.os.SystemClock.uptimeMillis());
		// Releasing resumes the story, and one photo period later t1 shows.
		pass(5100);
		assertEquals("t1", text(viewer, R.id.textview1));
	}
	
	@Test
	public void grantingStorageAtAViewersPromptLoadsItsStories() {
		String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
		// setup runs both viewers through creation while storage is denied, so neither loads its
		// stories until the grant arrives.
		ActivityController<MainActivity> photos = Robolectric.buildActivity(MainActivity.class, photos("/p0.jpg", "/p1.jpg")).setup();
		ActivityController<StatusActivity> videos = Robolectric.buildActivity(StatusActivity.class, new Intent().putExtra("json", json("/v0.mp4"))
			.putExtra("duration", json("3000")).putExtra("vdate", json("d0")).putExtra("st", "view")).setup();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
		photos.get().onRequestPermissionsResult(1000, storage, new int[] {0, 0});
		videos.get().onRequestPermissionsResult(1000, storage, new int[] {0, 0});
		// idle runs the loading queued by the two grant callbacks; then the first labels show and
		// the photo timer advances.
		idle();
		assertEquals("t0", text(photos.get(), R.id.textview1));
		assertEquals("d0", text(videos.get(), R.id.textview1));
		pass(5100);
		assertEquals("t1", text(photos.get(), R.id.textview1));
	}
	
	@Test
	public void withoutStatusesOfTheirKindTheViewersStillTakeTaps() {
		// With no photo paths, the first "next" tap goes straight on to the video viewer.
		MainActivity viewer = start(MainActivity.class, photos());
		tap(viewer.findViewById(R.id.next));
		assertEquals(StatusActivity.class.getName(), next(viewer).getComponent().getClassName());
		StatusActivity player = start(StatusActivity.class, new Intent().putExtra("json", json()).putExtra("duration", json()).putExtra("vdate", json()).putExtra("st", "true"));
		tap(player.findViewById(R.id.linear6));
		tap(player.findViewById(R.id.next));
		tap(player.findViewById(R.id.back));
		// With empty video lists, tapping the screen, "next" and "back" must not fail, and "back"
		// closes the viewer.
		assertTrue(player.isFinishing());
	}
	
	@Test
	public void singlePhotoSwipesToItsNeighboursAndHintsAtBothEnds() {
		MainActivity middle = single(MainActivity.class, "1");
		assertEquals("t1", text(middle, R.id.textview1));
		// A swipe of -400 in x is a leftward swipe, which opens the next item at position 2.
		swipe(middle.findViewById(R.id.imageview1), -400, 0);
		Intent later = next(middle);
		assertEquals("2", later.getStringExtra("position"));
		assertEquals("false", later.getStringExtra("st"));
		MainActivity last = start(MainActivity.class, later);
		swipe(last.findViewById(R.id.imageview1), -400, 0);
		assertNull(shadowOf(last).getNextStartedActivity());
		// Past the last photo nothing is started and linear14 is shown as a hint.
		assertEquals(View.VISIBLE, last.findViewById(R.id.linear14).getVisibility());
		swipe(middle.findViewById(R.id.imageview1), 400, 0);
		assertEquals("0", next(middle).getStringExtra("position"));
		MainActivity first = single(MainActivity.class, "0");
		tap(first.findViewById(R.id.back));
		assertNull(shadowOf(first).getNextStartedActivity());
		// Before the first photo, "back" starts nothing and shows linear10, the hint at the other
		// end.
		assertEquals(View.VISIBLE, first.findViewById(R.id.linear10).getVisibility());
	}
	
	@Test
	public void viewOnlyPhotoHintsAndCloses() {
		MainActivity viewer = start(MainActivity.class, new Intent().putExtra("json", json("/p.jpg")).putExtra("idate", json("t")).putExtra("st", "view"));
		swipe(viewer.findViewById(R.id.imageview1), -400, 0);
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.linear14).getVisibility());
		assertNull(shadowOf(viewer).getNextStartedActivity());
		tap(viewer.findViewById(R.id.back));
		// In "view" mode a leftward swipe only shows the hint, and "back" closes the viewer.
		assertTrue(viewer.isFinishing());
	}
	
	@Test
	public void videoStoriesRunForTheirDurationsAndHandBackToThePhotos() {
		StatusActivity viewer = start(StatusActivity.class, new Intent().putExtra("json", json("/v0.mp4", "/v1.mp4")).putExtra("duration", json("3000", "4000"))
			.putExtra("vdate", json("d0", "d1")).putExtra("vp", json("/p.jpg")).putExtra("idate", json("t")).putExtra("st", "true"));
		VideoView video = viewer.findViewById(R.id.videoview1);
		assertEquals("d0", text(viewer, R.id.textview1));
		// The first video lasts 3000 ms, so 3100 ms moves on to the second, which is then set on
		// the VideoView.
		pass(3100);
		assertEquals("d1", text(viewer, R.id.textview1));
		assertEquals("/v1.mp4", shadowOf(video).getVideoURIString());
		tap(viewer.findViewById(R.id.back));
		assertEquals("d0", text(viewer, R.id.textview1));
		assertFalse(viewer.isFinishing());
		// A rightward swipe on the first video hands back to the photo viewer, passing the video
		// lists as vp and vd.
		swipe(viewer.findViewById(R.id.linear6), 400, 0);
		Intent photos = next(viewer);
		assertEquals(MainActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(json("/p.jpg"), photos.getStringExtra("json"));
		assertEquals(json("/v0.mp4", "/v1.mp4"), photos.getStringExtra("vp"));
		assertEquals(json("3000", "4000"), photos.getStringExtra("vd"));
		assertEquals("true", photos.getStringExtra("st"));
		StatusActivity again = start(StatusActivity.class, viewer.getIntent());
		// Starting again, 3000 + 4000 = 7000 ms covers both videos, so after 7200 ms the viewer is
		// finishing.
		pass(7200);
		assertTrue(again.isFinishing());
	}
	
	@Test
	public void singleVideoSwipesToItsNeighboursAndHintsTheOtherWayRound() {
		StatusActivity middle = single(StatusActivity.class, "1");
		swipe(middle.findViewById(R.id.linear6), -400, 0);
		assertEquals("2", next(middle).getStringExtra("position"));
		StatusActivity last = single(StatusActivity.class, "2");
		swipe(last.findViewById(R.id.linear6), -400, 0);
		// The video viewer's hints are the reverse of the photo viewer's: linear10 after the last
		// video and linear14 before the first.
		assertEquals(View.VISIBLE, last.findViewById(R.id.linear10).getVisibility());
		StatusActivity first = single(StatusActivity.class, "0");
		swipe(first.findViewById(R.id.linear6), 400, 0);
		assertNull(shadowOf(first).getNextStartedActivity());
		assertEquals(View.VISIBLE, first.findViewById(R.id.linear14).getVisibility());
	}
	
	@Test
	public void saveCopiesTheShownStatus() throws Exception {
		String photo = file(STATUSES, "a.jpg", now);
		MainActivity viewer = start(MainActivity.class, new Intent().putExtra("json", json(photo)).putExtra("idate", json("t")).putExtra("st", "view"));
		viewer.findViewById(R.id.textview4).performClick();
		assertEquals("done", ShadowToast.getTextOfLatestToast());
		// Saved photos are copied to Statue/Images with an "image_" prefix, and videos to
		// Statue/Videos with "video_".
		assertTrue(new File(FileUtil.getExternalStorageDir(), "Statue/Images/image_a.jpg").isFile());
		String video = file(STATUSES, "b.mp4", now);
		StatusActivity player = start(StatusActivity.class, new Intent().putExtra("json", json(video)).putExtra("duration", json("7000")).putExtra("vdate", json("t")).putExtra("st", "view"));
		player.findViewById(R.id.textview4).performClick();
		assertTrue(new File(FileUtil.getExternalStorageDir(), "Statue/Videos/video_b.mp4").isFile());
	}
	
	@Test
	public void savingAMissingFileFails() {
		MainActivity viewer = start(MainActivity.class, new Intent().putExtra("json", json("/gone.jpg")).putExtra("idate", json("t")).putExtra("st", "view"));
		viewer.findViewById(R.id.textview4).performClick();
		// A path with no file behind it makes the save report failure.
		assertEquals("Saving Failed", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void shareSendsTheStatusOrOffersItToWhatsApp() throws Exception {
		String photo = file(STATUSES, "a.jpg", now);
		MainActivity viewer = start(MainActivity.class, new Intent().putExtra("json", json(photo)).putExtra("idate", json("t")).putExtra("st", "view"));
		viewer.findViewById(R.id.imageview3).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Menu item 1 is clicked through the listener directly; the chooser it starts wraps the
		// share intent in EXTRA_INTENT.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
		Intent share = next(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.sylabex.statue.provider", uri.getAuthority());
		// The stream URI comes from the app's provider authority, and the share intent names no
		// package, so any app can receive it.
		assertNull(share.getPackage());
		tap(viewer.findViewById(R.id.linear12));
		// A tap on linear12 shares to the single package named in the assertion.
		assertEquals("com.whatsapp", ((Intent) next(viewer).getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		swipe(viewer.findViewById(R.id.linear12), 0, -400);
		Intent whatsapp = next(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", whatsapp.getPackage());
		// An upward swipe on linear12 shares to that same package with the same URI.
		assertEquals(uri, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
