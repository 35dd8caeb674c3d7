/*
 * Drives the program's start screens under Robolectric through helpers inherited from AppHarness.
 * ZwyPreferenceManager's guide flag and any login set with loginAs decide which path the start
 * takes. Each test sets that state before launching, then moves the main looper's clock past two
 * seconds so that a delayed hand-off can fire. The results are read through nextScreen, which
 * gives the started screen's class name or null, and next, which gives that screen as an Activity.
 * The tests cover a first run, a later run while logged out, a tab press while logged out, and a
 * logged-in start.
 */
package com.galnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnelix.dada.activity.MainActivity;
import com.galnelix.dada.guide.AddInformationActivity;
import com.galnelix.dada.guide.FristActivity;
import com.galnelix.dada.guide.GuideActivity;
import com.galnelix.dada.guide.LoginActivity;
import com.galnelix.dada.guide.RegisterActivity;
import com.galnelix.dada.guide.SplashActivity;
import com.galnelix.data.ZwyPreferenceManager;
import com.valsato.convenientlift.R;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The program's start: first run, later starts logged out and in, and the tab bar's login check. */
public class StartTest extends AppHarness {
	/**
	 * 2100 ms is just over two seconds, so a main-looper post delayed by two seconds is due.
	 * idleFor moves Robolectric's paused clock forward instead of sleeping.
	 */
	private static void wait2s() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	@Test
	public void firstRunShowsGuideThenLanding() throws Exception {
		final FristActivity frist = launch(FristActivity.class);
		// On a first run the content view stays hidden.
		assertFalse(shown(frist, R.id.content_view));
		// Waits until the background ImageView has a drawable before the timing of the hand-off is
		// checked.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) frist.findViewById(R.id.background_imge)).getDrawable() != null;
			}
		});
		// Nothing has been started before the two seconds pass.
		assertNull(nextScreen(frist));
		wait2s();
		// The guide follows, and the guide flag is already stored by then, so the next start takes
		// the other path.
		Activity guide = next(frist);
		assertTrue(guide instanceof GuideActivity);
		assertTrue(ZwyPreferenceManager.getGuideFlag());

		// a swipe to the left on the last page leaves the guide
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		// Index 2 is taken as the last page, and the touch events below go to that page.
		pager.setCurrentItem(2);
		View page = guide.findViewById(R.id.imageView3);
		// Climbs from the image to the pager's direct child, so the events reach the page view
		// that holds the image.
		while (page.getParent() != pager)
			page = (View) page.getParent();
		long now = SystemClock.uptimeMillis();
		// a slight move of the finger stays on the guide
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
		// The move from x 300 to 305 is 5 pixels, too short to count as a swipe, so nothing is
		// started.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 305, 102, 0));
		assertNull(nextScreen(guide));
		// x 100 is 200 pixels left of the down point at 300, far enough to leave the last page for
		// SplashActivity.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		assertEquals(SplashActivity.class.getName(), nextScreen(guide));

		// so does going back
		Activity again = launch(GuideActivity.class);
		again.onBackPressed();
		assertEquals(SplashActivity.class.getName(), nextScreen(again));
	}

	@Test
	public void laterStartShowsButtons() throws Exception {
		ZwyPreferenceManager.setGuideFlag(true);
		FristActivity frist = launch(FristActivity.class);
		// With the flag set, the content view shows, and the two seconds pass without any
		// hand-off.
		assertTrue(shown(frist, R.id.content_view));
		wait2s();
		assertNull(nextScreen(frist));

		click(frist, R.id.btn_login);
		// getNextStartedActivity removes the intent it returns, so each click's start is read on
		// its own.
		assertEquals(LoginActivity.class.getName(), shadowOf(frist).getNextStartedActivity().getComponent().getClassName());
		click(frist, R.id.btn_register);
		assertEquals(RegisterActivity.class.getName(), shadowOf(frist).getNextStartedActivity().getComponent().getClassName());
		click(frist, R.id.btn_skip);
		Activity main = next(frist);
		assertTrue(main instanceof MainActivity);
		// the home tab is the selected one
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.bottom_view);
		// Index 2 is the home tab; its visible line_view marks the selection, while tab 0's line
		// stays hidden.
		assertTrue(tabs.getChildAt(2).findViewById(R.id.line_view).getVisibility() == View.VISIBLE);
		assertTrue(tabs.getChildAt(0).findViewById(R.id.line_view).getVisibility() != View.VISIBLE);
	}

	@Test
	public void otherTabAsksToLogIn() throws Exception {
		// This test calls no loginAs, so tab 4 leads to LoginActivity and the selection stays on
		// the home tab at index 2.
		MainActivity main = launch(MainActivity.class);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.bottom_view);
		tabs.getChildAt(4).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen(main));
		assertTrue(tabs.getChildAt(2).findViewById(R.id.line_view).getVisibility() == View.VISIBLE);
	}

	@Test
	public void loggedInStartOpensMainAfterTwoSeconds() throws Exception {
		ZwyPreferenceManager.setGuideFlag(true);
		loginAs("13800000001", "阿满");
		FristActivity frist = launch(FristActivity.class);
		// With a login stored, the content view stays hidden and the two-second hand-off goes
		// straight to MainActivity, finishing the first screen.
		assertFalse(shown(frist, R.id.content_view));
		assertNull(nextScreen(frist));
		wait2s();
		assertEquals(MainActivity.class.getName(), nextScreen(frist));
		assertTrue(frist.isFinishing());

		// with no nickname stored, the profile comes first
		loginAs("13800000002", null);
		SplashActivity splash = launch(SplashActivity.class);
		wait2s();
		// SplashActivity uses the same two-second wait, and here it picks AddInformationActivity
		// over MainActivity.
		assertEquals(AddInformationActivity.class.getName(), nextScreen(splash));
	}
}
