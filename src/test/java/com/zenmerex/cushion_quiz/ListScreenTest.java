/*
 * Robolectric tests of the list screen: the first page of quizzes, the localized comment count,
 * paging when a scroll stops at the bottom, the random quiz opened at launch, row taps, and failed
 * or short pages. serve() swaps in a local HttpServer and points the app at it through the
 * quiz.server property that Common.server() reads.
 */
package com.zenmerex.cushion_quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quizserver.Host;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

	/**
	 * ARGB values expected at the top-left pixel of a quiz's question and solution images, as read
	 * by picture().
	 */
	static final int QUESTION_COLOUR = 0xFF3366CC;
	static final int SOLUTION_COLOUR = 0xFF2E9E4F;

	@Rule
	public final Host host = new Host();

	/**
	 * Returns once the list view has laid out at least one row.
	 */
	static FullscreenActivity launch() throws Exception {
		FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);
		Host.await(() -> activity.list.getChildCount() > 0);
		return activity;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Points the app at a server whose AD.php answers ad and whose Action.php answers the next of
	 *  actions (null: error 500), the last one from then on. */
	static void serve(String ad, String... actions) throws IOException {
		AtomicInteger next = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Paths under /AD/ get the ad answer; others take the next action, and the index stops
			// at the last one, e.g. with three actions the fourth and later requests all get
			// actions[2].
			String answer = exchange.getRequestURI().getPath().startsWith("/AD/") ? ad
					: actions[Math.min(next.getAndIncrement(), actions.length - 1)];
			byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
			// A null action gives an empty 500 response; length -1 tells HttpServer that no body
			// follows.
			exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("quiz.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	/**
	 * Waits for a drawable and returns its top-left pixel, assuming a BitmapDrawable as
	 * setImageBitmap produces.
	 */
	static int picture(ImageView view) throws Exception {
		Host.await(() -> view.getDrawable() != null);
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void listShowsFirstPageOfQuizzes() throws Exception {
		FullscreenActivity activity = launch();
		assertEquals(5, activity.list.getAdapter().getCount());
		View row = activity.list.getChildAt(0);
		assertEquals("#112", text(row, R.id.t_Num));
		assertEquals("Comment: 2", text(row, R.id.t_CommentCount));
		ImageView photo = (ImageView) row.findViewById(R.id.w_Photo);
		assertEquals(QUESTION_COLOUR, picture(photo));
		// Height must be width*242/483 in integer arithmetic, e.g. width 483 gives 242.
		assertEquals(photo.getLayoutParams().width * 242 / 483, photo.getLayoutParams().height);
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreanCommentCount() throws Exception {
		assertEquals("댓글: 2", text(launch().list.getChildAt(0), R.id.t_CommentCount));
	}

	@Test
	public void scrollStopAtBottomAppendsNextPageOnce() throws Exception {
		FullscreenActivity activity = launch();
		activity.list.setSelection(4);
		Host.await(() -> activity.list.getLastVisiblePosition() == 4);
		AbsListView.OnScrollListener scroll = shadowOf(activity.list).getOnScrollListener();
		// Two idle events at the bottom must fetch only one more page: the count reaches 10 and,
		// after a 300 ms pause and another wait, is still 10, with item 5 being quiz 107.
		scroll.onScrollStateChanged(activity.list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		scroll.onScrollStateChanged(activity.list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.await(() -> activity.list.getAdapter().getCount() >= 10);
		Thread.sleep(300);
		Host.await(() -> true);
		assertEquals(10, activity.list.getAdapter().getCount());
		assertEquals("107", activity.list.getAdapter().getItem(5));
	}

	@Test
	public void launchOpensRandomQuiz() throws Exception {
		// The list screen opens a random quiz by itself at launch; its number must lie in
		// 1..10000.
		Intent random = shadowOf(launch()).getNextStartedActivity();
		assertEquals(QuizActivity.class.getName(), random.getComponent().getClassName());
		int num = Integer.parseInt(random.getStringExtra("i_Num"));
		assertTrue(num >= 1 && num <= 10000);
	}

	@Test
	public void tappingRowOpensItsQuiz() throws Exception {
		FullscreenActivity activity = launch();
		// Takes the launch's random-quiz intent out of the way so the next one is the tap's.
		shadowOf(activity).getNextStartedActivity();
		activity.list.performItemClick(activity.list.getChildAt(1), 1, 1);
		Intent tap = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuizActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("111", tap.getStringExtra("i_Num"));
	}

	@Test
	public void failedPagesAskedAgainAndShortRecordsSkipped() throws Exception {
		// Action answers in order: an error, a page with one full record and two short ones,
		// another error, an empty page, then a page with full record 10 and short record 11.
		serve("1", null, "7◆1◆http://127.0.0.1:1/◇8◆1◇9", null, "", "10◆1◆http://127.0.0.1:1/◇11◆1");
		FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);
		Host.await(() -> {
			// Idling the main looper inside the wait lets delayed retries of the failed first page
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return activity.list.getChildCount() > 0;
		});
		assertEquals(1, activity.list.getAdapter().getCount());
		Host.await(() -> activity.list.getLastVisiblePosition() == 0);
		// Three rounds of stopping at the bottom; PassPage must read 1 while each request is out
		// and return to 0 after, and in the end only record 10 has been added.
		for (int page = 0; page < 3; page++) {
			shadowOf(activity.list).getOnScrollListener()
					.onScrollStateChanged(activity.list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertEquals(1, activity.PassPage);
			Host.await(() -> activity.PassPage == 0);
		}
		assertEquals(2, activity.list.getAdapter().getCount());
		assertEquals("10", activity.list.getAdapter().getItem(1));
	}
}
