/*
 * Robolectric tests of the first screens a launch shows: the splash and its five-second timer, the
 * start screen and the intents its links send out of the app, and the exit screen that back opens.
 * Each test launches through an AppHost, runs script steps on it, then reads host.top(), the front
 * activity, which is null once the app has closed, and host.outside or lastOutside for the intents
 * that left the app.
 */
package com.solrodor.newjni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.solrodor.utils.Utils;
import com.zenvodor.mirrorphotoeffecteditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1-4: the splash, the start screen, its links and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
	private final AppHost host = new AppHost();

	/**
	 * Gets past the splash with a 5000 ms wait and confirms that the start screen,
	 * GetMoreActivity, is on top.
	 */
	private Activity startScreen() throws Exception {
		host.start(null);
		host.exec("wait 5000");
		assertTrue(host.top() instanceof GetMoreActivity);
		return host.top();
	}

	@Test
	public void launchShowsSplashForFiveSecondsThenStartScreen() throws Exception {
		host.start(null);
		Activity splash = host.top();
		assertTrue(splash instanceof LoadingAppActivity);
		// Waits of 4900 ms and then 200 more, 5100 in all, bracket the handoff: the splash must
		// still be on top just before five seconds and gone just after.
		host.exec("wait 4900");
		assertEquals(splash, host.top());
		host.exec("wait 200");
		assertTrue(host.top() instanceof GetMoreActivity);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backOnTheSplashClosesTheAppForGood() throws Exception {
		host.start(null);
		host.exec("wait 1000");
		host.exec("back");
		// The wait runs well past the five-second mark, so a timer that outlived the splash would
		// have reopened the start screen by then.
		host.exec("wait 5000");
		assertNull("the splash's timer opened the start screen after it was left", host.top());
	}

	@Test
	public void startButtonOpensImportScreen() throws Exception {
		Activity start = startScreen();
		host.exec("click btnStart");
		assertTrue(host.top() instanceof ImportPic);
		assertTrue(start.isFinishing());
		// Moving between the app's own screens sends nothing outside.
		assertTrue(host.outside.isEmpty());
	}

	@Test
	public void startScreenLinksLeaveTheApp() throws Exception {
		Activity start = startScreen();
		host.exec("click imgGetMore");
		assertView("market://search?q=pub:" + Utils.DEV_ACC_NAME);
		for (int i = 1; i <= 4; i++) {
			String tag = (String) host.view("imgApp" + i).getTag();
			assertNotNull(tag);
			// Each tile's tag must look like a package name: lower-case dotted parts, at least two
			// of them, such as ab.cd; the click must then open that package's store page.
			assertTrue(tag.matches("[a-z]\\w*(\\.[a-z]\\w*)+"));
			host.exec("click imgApp" + i);
			assertView("market://details?id=" + tag);
		}
		host.exec("click btnShare");
		Intent share = host.lastOutside();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains(start.getString(R.string.app_name)));
		assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=" + start.getPackageName()));
		host.exec("click tvPolicy");
		Intent policy = host.lastOutside();
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertEquals("https", policy.getData().getScheme());
		// Seven intents left the app: get-more, four app tiles, share and policy, and none of them
		// took the start screen off the top.
		assertEquals(7, host.outside.size());
		assertEquals(start, host.top());
	}

	@Test
	public void backAsksToExitNoReturnsYesCloses() throws Exception {
		Activity start = startScreen();
		host.exec("back");
		assertTrue(host.top() instanceof Exit_Activity);
		assertTrue(start.isFinishing());
		host.exec("click btnNoForExit");
		// The start screen was finished when back opened the exit screen, so No has to open a new
		// GetMoreActivity.
		assertTrue(host.top() instanceof GetMoreActivity);
		host.exec("back");
		assertTrue(host.top() instanceof Exit_Activity);
		host.exec("click btnYesForExit");
		assertNull(host.top());
	}

	/**
	 * Compares only the most recent intent that left the app, so it has to be called right after
	 * the click it checks.
	 */
	private void assertView(String uri) {
		assertEquals(Intent.ACTION_VIEW, host.lastOutside().getAction());
		assertEquals(uri, host.lastOutside().getDataString());
	}
}
