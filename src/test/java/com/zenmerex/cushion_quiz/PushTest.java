/*
 * Robolectric tests of push handling: registration at launch through the GCM stub, a received
 * message stored in the Option preferences and shown as a toast, a vibration and a notification,
 * when a notification is posted, and the PushPopup screen. deliverMessage fakes the running task
 * list and feeds a RECEIVE intent straight to GCMIntentService.
 */
package com.zenmerex.cushion_quiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Toast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quizserver.Host;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final Host host = new Host();

	/**
	 * A null frontActivity leaves the task list empty; otherwise one task whose top activity has
	 * that class name. In a test that delivers several messages, the toast from the first already
	 * satisfies the later waits.
	 */
	private List<Notification> deliverMessage(String frontActivity) throws Exception {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = frontActivity == null ? null : new ComponentName("com.example", frontActivity);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(frontActivity == null ? Collections.emptyList() : Collections.singletonList(task));
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("data1", "New quiz").putExtra("data2", "Quiz 113 is up");
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
		Host.await(() -> ShadowToast.getLatestToast() != null);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void launchRegistersForPushAndKeepsId() throws Exception {
		Robolectric.setupActivity(FullscreenActivity.class);
		// The launch must have started GCMIntentService with a registration id, which is also
		// saved as Device in c_Device.
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		String id = registration.getStringExtra("registration_id");
		assertEquals(id, app.getSharedPreferences("c_Device", 0).getString("Device", null));

		// After the saved id is wiped, handling the same registration intent must store it again.
		app.getSharedPreferences("c_Device", 0).edit().clear().commit();
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		assertEquals(id, app.getSharedPreferences("c_Device", 0).getString("Device", null));

		// A second launch must not register again.
		Robolectric.setupActivity(FullscreenActivity.class);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void messageKeptShownAndNotified() throws Exception {
		List<Notification> notifications = deliverMessage("com.example.Other");
		assertEquals("New quiz", app.getSharedPreferences("Option", 0).getString("NotiMesage", null));
		assertEquals("Quiz 113 is up", app.getSharedPreferences("Option", 0).getString("NotiMesage2", null));
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("New quiz", ListScreenTest.text(toast.getView(), R.id.textView1));
		assertArrayEquals(new long[] { 150, 400, 150 },
				shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		Notification notification = notifications.get(0);
		assertEquals("New quiz", shadowOf(notification).getContentTitle());
		assertEquals("Quiz 113 is up", shadowOf(notification).getContentText());
		// The DEFAULT_SOUND bit must be off while the Sound option is unset.
		assertEquals(0, notification.defaults & Notification.DEFAULT_SOUND);
		// Tapping the notification must lead to the list screen.
		assertEquals(FullscreenActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void notificationOnlyWhenAppNotInFrontSoundOnlyWhenSet() throws Exception {
		// No notification while QuizActivity is on top, one when no task is known.
		assertTrue(deliverMessage(QuizActivity.class.getName()).isEmpty());
		assertEquals(1, deliverMessage(null).size());
		// Sound set to 1 must turn the DEFAULT_SOUND bit on.
		app.getSharedPreferences("Option", 0).edit().putInt("Sound", 1).commit();
		Notification notification = deliverMessage("com.example.Other").get(0);
		assertEquals(Notification.DEFAULT_SOUND, notification.defaults & Notification.DEFAULT_SOUND);
	}

	@Test
	public void pushPopupShowsMessageThenCloses() throws Exception {
		app.getSharedPreferences("Option", 0).edit().putString("NotiMesage", "New quiz").commit();
		PushPopup popup = Robolectric.setupActivity(PushPopup.class);
		assertEquals("New quiz", ListScreenTest.text(popup.getWindow().getDecorView(), R.id.textView1));
		// The popup must finish by itself within two seconds of main-thread time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(popup.isFinishing());
	}
}
