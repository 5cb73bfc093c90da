/*
 * Drives the home screen, its menu and the about screen under Robolectric through AppTest's
 * helpers. It checks the tab titles, the pager's page turns, the rate prompt's launch count, the
 * share sheet's two intents and the store links. menu picks an item by clicking the menu button
 * and calling the popup's listener with the item found by id. settle steps the pager's scroll by
 * hand, frame by frame, then maps each neighbour page's corners through its matrix to check that
 * it lies fully outside the pager.
 */
package com.sylabex.statue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 3 and 13: the home screen, its menu, and the about screen. */
public class HomeTest extends AppTest {
	
	static final String STORE = "https://play.google.com/store/apps/details?id=com.sylabex.statue";
	
	/** Picks item id of the menu that a tap on the home screen's menu button shows. */
	static void menu(HomeActivity home, int id) {
		home.findViewById(R.id.imageview1).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem item = popup.getMenu().findItem(id);
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
	}
	
	@Test
	public void homeShowsTheThreeTabsOverTurningPages() throws Exception {
		file(STATUSES, "a.jpg", now);
		HomeActivity home = home();
		TabLayout tabs = home.findViewById(R.id.tablayout1);
		assertEquals(3, tabs.getTabCount());
		assertEquals("CHAT", tabs.getTabAt(0).getText());
		assertEquals("STATUS", tabs.getTabAt(1).getText());
		assertEquals("SAVED", tabs.getTabAt(2).getText());
		// After 100 ms the transformer has run: the current page, at position 0, is not turned,
		// while the next page, at position 1, is turned by -15 degrees.
		pass(100);
		assertEquals(0f, page(home, ChatFragmentActivity.class).getView().getRotation(), 0.01f);
		assertEquals(-15f, page(home, StatusFragmentActivity.class).getView().getRotation(), 0.01f);
		settle(home, 1);
		settle(home, 2);
		page(home, Fra1FragmentActivity.class);
		settle(home, 0);
	}
	
	/** Taps tab and lets the pages come to rest: no neighbouring page, turned by its own matrix, reaches into the pager. */
	static void settle(HomeActivity home, int tab) {
		ViewPager pager = home.findViewById(R.id.viewpager1);
		tap(((TabLayout) home.findViewById(R.id.tablayout1)).getTabAt(tab).view);
		// Nothing draws the window here, so each frame's draw of the pager is its computeScroll.
		for (int frame = 0; frame < 60; frame++) {
			// 60 frames of 16 ms give the scroller about a second to finish the smooth scroll.
			pass(16);
			pager.computeScroll();
		}
		assertEquals(tab * pager.getWidth(), pager.getScrollX());
		int neighbours = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page at the scroll position is the current one; only the others are checked.
			if (page.getLeft() == pager.getScrollX()) continue;
			// The four corners, as x,y pairs, go through the page's own matrix, giving where the
			// turned page would be drawn.
			float[] corners = {0, 0, page.getWidth(), 0, 0, page.getHeight(), page.getWidth(), page.getHeight()};
			page.getMatrix().mapPoints(corners);
			float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
			for (int c = 0; c < 8; c += 2) {
				// With a width of 1000, scroll 1000 and a neighbour at left 0, a corner at local x
				// 30 maps to -970, left of the visible span.
				float x = page.getLeft() - pager.getScrollX() + corners[c];
				min = Math.min(min, x);
				max = Math.max(max, x);
			}
			// All corners must lie on one side of the visible span, so no part of a turned
			// neighbour shows.
			assertTrue(min + " to " + max, max <= 0 || min >= pager.getWidth());
			neighbours++;
		}
		assertTrue(neighbours > 0);
	}
	
	@Test
	public void theRatePromptComesOnTheSecondLaunchOnly() {
		// Three launches in one test: only the second must start the about screen with the prompt
		// flag.
		assertNull(shadowOf(start(HomeActivity.class, new Intent())).getNextStartedActivity());
		Intent prompt = next(start(HomeActivity.class, new Intent()));
		assertEquals(AboutActivity.class.getName(), prompt.getComponent().getClassName());
		assertEquals("true", prompt.getStringExtra("r"));
		assertNull(shadowOf(start(HomeActivity.class, new Intent())).getNextStartedActivity());
	}
	
	@Test
	public void menuSharesTheApkOrALink() throws Exception {
		HomeActivity home = start(HomeActivity.class, new Intent());
		menu(home, 1);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("Send a download link", ((TextView) sheet.findViewById(R.id.textview3)).getText());
		sheet.findViewById(R.id.link).performClick();
		Intent chooser = next(home);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in its EXTRA_INTENT extra.
		Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
		menu(home, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.apk).performClick();
		Intent apk = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = apk.getParcelableExtra(Intent.EXTRA_STREAM);
		// The apk goes out as a content URI under the app's FileProvider authority.
		assertEquals("com.sylabex.statue.provider", uri.getAuthority());
		assertTrue(uri.getPath(), uri.getPath().endsWith("/Statue.apk"));
	}
	
	@Test
	public void menuOpensAboutAndTheStorePage() {
		HomeActivity home = start(HomeActivity.class, new Intent());
		menu(home, 2);
		AboutActivity about = follow(home, AboutActivity.class);
		assertEquals("Statue", ((TextView) about.findViewById(R.id.textview1)).getText());
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.textview2)).getText().toString());
		// Opened from the menu without the "r" extra, the about screen must show no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		about.findViewById(R.id.button1).performClick();
		assertEquals(Uri.parse(STORE), next(about).getData());
		menu(home, 3);
		Intent rate = next(home);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse(STORE), rate.getData());
	}
	
	@Test
	public void aboutAsksForARatingWhenPrompted() {
		AboutActivity about = start(AboutActivity.class, new Intent().putExtra("r", "true"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's button hands its click to a posted message, so the main looper must run
		// before _rate has started the store intent.
		idle();
		assertEquals(Uri.parse(STORE), next(about).getData());
	}
}
