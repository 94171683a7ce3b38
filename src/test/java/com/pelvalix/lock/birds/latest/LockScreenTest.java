/*
 * Robolectric tests drive the TestPattern lock screen activity and MyService through their
 * lifecycles and check what is shown and what lets the user leave. Each start builds and sets up a
 * fresh activity and keeps its controller, so later pause, resume or destroy calls reach that same
 * instance. The send helper broadcasts and then idles the main looper, so registered receivers run
 * before the assertions. assertStartedLockScreen reads the next activity start recorded by the
 * application shadow, so each call consumes one entry.
 */
package com.pelvalix.lock.birds.latest;

import static android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
import static android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalix.lock.birds.latest.activities.MyService;
import com.pelvalix.lock.birds.latest.latest.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced on every start call, so lifecycle steps reach only the newest activity.
	 */
	private ActivityController<TestPattern> controller;

	private TestPattern start(Intent intent) {
		controller = Robolectric.buildActivity(TestPattern.class, intent).setup();
		return controller.get();
	}

	private TestPattern start() {
		return start(new Intent(app, TestPattern.class));
	}

	private static int resId(Drawable drawable) {
		// Frames are compared by the resource id each drawable was created from, not by pixels.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static void touch(TestPattern activity, int action, float x, float y) {
		// Down time, event time and meta state are zero; only the action and position are varied.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Without idling, the receivers queued on the main looper would not have run by the time
		// the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private void assertStartedLockScreen(boolean started) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (!started) {
			assertNull(intent);
			return;
		}
		assertEquals(TestPattern.class.getName(), intent.getComponent().getClassName());
		// The start must carry FLAG_ACTIVITY_NEW_TASK, because the receiver starts it from outside
		// an activity.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void startShowsDateOverKeyguardWithServiceAndOverlay() {
		TestPattern activity = start();
		// Day, short month name and four-digit year joined by hyphens; a run across midnight could
		// see two different days.
		assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()),
				((TextView) activity.findViewById(R.id.myDate)).getText().toString());
		int flags = FLAG_SHOW_WHEN_LOCKED | FLAG_DISMISS_KEYGUARD;
		// Masking with both flags checks that both are set, whatever other window flags are set.
		assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
		assertEquals(MyService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// The newest dialog, the overlay, must already be showing after setup.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void batteryFrameFollowsLevelAndCharging() {
		ImageView battery = start().findViewById(R.id.battery_info);
		Intent charging = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
		// Charging at level 50 shows charging_9; this mutates the charging intent, so the later
		// cases build fresh intents.
		send(charging.putExtra("level", 50));
		assertEquals(R.drawable.charging_9, resId(battery.getBackground()));
		// A fresh intent has no status extra, so it counts as not charging; 95 gives battery_17
		// and 94 gives battery_16, so the frame steps at 95.
		send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 95));
		assertEquals(R.drawable.battery_17, resId(battery.getBackground()));
		send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 94));
		assertEquals(R.drawable.battery_16, resId(battery.getBackground()));
		// With no level extra, the frame falls to battery_1.
		send(new Intent(Intent.ACTION_BATTERY_CHANGED));
		assertEquals(R.drawable.battery_1, resId(battery.getBackground()));
	}

	@Test
	public void slingFrameFollowsTouchBelowY400() {
		TestPattern activity = start();
		ImageView sling = activity.findViewById(R.id.ghulail);
		// Each row is x, y and the expected frame: at y 500, x 310 gives img_1, x 250 gives img_2
		// and x 150 gives img_4; x 280 after that still shows img_4, so the frame does not step
		// back, and a move at y 300 leaves it unchanged.
		int[][] moves = { { 310, 500, R.drawable.img_1 }, { 250, 500, R.drawable.img_2 },
				{ 150, 500, R.drawable.img_4 }, { 280, 500, R.drawable.img_4 }, { 310, 300, R.drawable.img_4 } };
		for (int[] move : moves) {
			touch(activity, MotionEvent.ACTION_MOVE, move[0], move[1]);
			assertEquals(move[2], resId(sling.getDrawable()));
		}
	}

	@Test
	public void shotLeftOfX100FinishesWhenTheFlightEnds() {
		TestPattern activity = start();
		// A release at x 200 does not finish, even after the looper runs.
		touch(activity, MotionEvent.ACTION_UP, 200, 500);
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());
		// A release left of x 100 shows img_9 at once, but finishing waits for the queued end of
		// the flight, which the next idle runs.
		touch(activity, MotionEvent.ACTION_UP, 50, 500);
		assertEquals(R.drawable.img_9, resId(((ImageView) activity.findViewById(R.id.ghulail)).getDrawable()));
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void keysDoNotLeave() {
		TestPattern activity = start();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// dispatchKeyEvent reports home as handled, while back, power and a letter return false.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		for (int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_POWER, KeyEvent.KEYCODE_A }) {
			assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		}
		for (int key : new int[] { KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN,
				KeyEvent.KEYCODE_POWER, KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_HOME }) {
			// onKeyDown consumes the volume, power, camera and home keys; a letter is not
			// consumed.
			assertTrue(activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		}
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void answeredCallFinishes() {
		TestPattern destroyed = start();
		// The first activity is destroyed before the second starts, and it must stay unfinished
		// when the call state later changes.
		controller.destroy();
		TestPattern activity = start();
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(activity.isFinishing());
		// Ringing alone keeps the screen; going off hook finishes it.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(activity.isFinishing());
		assertFalse(destroyed.isFinishing());
	}

	@Test
	public void killExtraOf1Finishes() {
		// A kill extra of 1 finishes the activity during setup; 0 does not.
		assertTrue(start(new Intent(app, TestPattern.class).putExtra("kill", 1)).isFinishing());
		assertFalse(start(new Intent(app, TestPattern.class).putExtra("kill", 0)).isFinishing());
	}

	@Test
	public void eaglesStopOnPauseAndStartAgainOnResume() {
		TestPattern activity = start();
		AnimationDrawable eagle = (AnimationDrawable) activity.findViewById(R.id.myAnim).getBackground();
		AnimationDrawable eagle2 = (AnimationDrawable) activity.findViewById(R.id.myAnim2).getBackground();
		// After pause, both eagle animations are stopped.
		controller.pause();
		assertFalse(eagle.isRunning() || eagle2.isRunning());
		controller.resume();
		assertTrue(eagle.isRunning());
		assertFalse(eagle2.isRunning());
		// Resume starts the first eagle at once, and the second only after 300 ms of looper time.
		ShadowLooper.idleMainLooper(300, MILLISECONDS);
		assertTrue(eagle2.isRunning());
		// Stopping and pausing at the end leaves no animation running after the test.
		eagle.stop();
		controller.pause();
	}

	@Test
	public void screenOffStartsLockScreenWhileMyServiceRuns() {
		// Only create runs, which is the step that registers the receiver.
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		send(new Intent(Intent.ACTION_SCREEN_ON));
		assertStartedLockScreen(false);
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		assertStartedLockScreen(true);
		service.destroy();
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		assertStartedLockScreen(false);
	}

	@Test
	public void bootStartsLockScreenThroughTheManifest() {
		// No service runs here, so the start must come from a receiver the manifest declares for
		// boot completed.
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertStartedLockScreen(true);
	}
}
