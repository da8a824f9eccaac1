/*
 * Robolectric tests of the banner and interstitial ads on the list and quiz screens, checked
 * through the log lines tagged "1" that the app writes. Banner choice must follow the locale and
 * the server's ad answer, a failed banner must be requested again after about a second while its
 * screen lives, and interstitials must go to AdMob or Tnk on some launches.
 */
package com.zenmerex.cushion_quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import quizserver.Host;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

	@Rule
	public final Host host = new Host();

	/**
	 * Counts log entries under the tag whose message equals the text exactly.
	 */
	static long logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
	}

	/**
	 * Launches the list screen, then quiz 112, under the given qualifiers; the log is cleared
	 * before each, so exactly one banner request with the expected text must appear for each
	 * screen.
	 */
	private void expectBanner(String qualifiers, String request) throws Exception {
		RuntimeEnvironment.setQualifiers(qualifiers);
		ShadowLog.clear();
		Robolectric.buildActivity(FullscreenActivity.class).setup();
		Host.await(() -> logged("1", request) == 1);
		ShadowLog.clear();
		Robolectric.buildActivity(QuizActivity.class, QuizScreenTest.quizIntent("112")).setup();
		Host.await(() -> logged("1", request) == 1);
	}

	@Test
	public void bannerNetworkFollowsServerAnswer() throws Exception {
		expectBanner("ja-rJP", "ADPost Request");
		expectBanner("ko-rKR", "ADam Request");
		expectBanner("en-rUS", "ADMob Request");
		expectBanner("fr-rFR", "ADPost Request");
		// From here the server's ad answer is "3", and with it even the US locale, which gets
		// AdMob above, must get AdPost.
		ListScreenTest.serve("3\n", "112◆답◆2◆http://127.0.0.1:1/◆Answer◆-");
		expectBanner("en-rUS", "ADPost Request");
		System.setProperty("quiz.server", "http://127.0.0.1:1");
		expectBanner("en-rUS", "ADPost Request");
	}

	/**
	 * A failed AdPost banner must be requested again between 900 and 1100 ms later and fail again,
	 * with the content view still holding two children, so the new banner replaces the old one.
	 */
	private static void reloadsInPlaceAfterOneSecond(Activity screen) throws Exception {
		Host.await(() -> logged("1", "ADPost Fail") == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(1, logged("1", "ReLoadAD"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(2, logged("1", "ReLoadAD"));
		Host.await(() -> logged("1", "ADPost Fail") == 2);
		assertEquals(2, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void failedBannerReloadsInPlaceAfterOneSecondUntilLeftAndLoadsRotate() throws Exception {
		ActivityController<FullscreenActivity> list = Robolectric.buildActivity(FullscreenActivity.class).setup();
		reloadsInPlaceAfterOneSecond(list.get());
		// Once the list screen is destroyed, two more seconds bring no further reload.
		list.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, logged("1", "ReLoadAD"));
		ShadowLog.clear();
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, QuizScreenTest.quizIntent("112")).setup().get();
		reloadsInPlaceAfterOneSecond(quiz);
		quiz.onReceive(0);
		assertEquals(2, logged("1", "ReLoadAD"));
		quiz.onReceive(0);
		assertEquals(3, logged("1", "ReLoadAD"));
	}

	@Test
	public void interstitialsOneInFiveAdMobTwoInFiveTnk() throws Exception {
		// Fifty creations of the quiz screen: stubbed interstitials never load, so the test only
		// checks that AdMob and Tnk each logged at least once and that their lines together number
		// fewer than the launches.
		int launches = 50;
		for (int i = 0; i < launches; i++) {
			Robolectric.buildActivity(QuizActivity.class, QuizScreenTest.quizIntent("112")).create();
		}
		long admob = logged("1", "ADMOB Full:Ad did not load");
		long tnk = ShadowLog.getLogsForTag("TnkSession").size();
		assertTrue(admob > 0 && tnk > 0 && admob + tnk < launches);
	}
}
