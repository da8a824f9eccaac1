// The host's part, for the start and the tests (as a rule around each test): the quiz server stand-in
// on 127.0.0.1 (once per run, its address in the setting quiz.server again before each test), and the
// main looper run until the app is done.
package quizserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

public class Host extends ExternalResource {

	private static String address;

	@Override
	protected void before() throws Exception {
		startServer();
	}

	@Override
	protected void after() {
		try {
			drain();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public static void startServer() throws Exception {
		if (address == null) {
			address = new QuizServer(Paths.get("stubs")).start(0);
		}
		System.setProperty("quiz.server", address);
	}

	/** Runs what the main looper holds until done says so, 10 s at the most. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** Lets the app's pending downloads answer now, so that none answers into the next test. */
	public static void drain() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
