/*
 * Shows a full-screen lock activity above the keyguard, with two looping flying birds, a battery
 * icon and today's date. The activity closes when a touch reaches the left edge, which launches
 * the bird across the screen. onCreate builds every animator and registers a battery receiver and
 * a call-state listener, and onDestroy unregisters both, so those two methods must stay paired.
 * onPause stops the flying birds and onResume restarts them, repeating the delayed start of the
 * second bird. An off-hook call also finishes the activity.
 */
package com.pelvalix.lock.birds.latest;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalix.lock.birds.latest.activities.MyService;
import com.pelvalix.lock.birds.latest.latest.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TestPattern extends Activity {

	private ImageView bird;
	private ImageView archery;

	/**
	 * Fades the bird from invisible to opaque with zero duration, so it becomes visible at the
	 * moment of launch.
	 */
	private ObjectAnimator birdShow;
	private ObjectAnimator anim_up;
	private ObjectAnimator anim_start;
	private ObjectAnimator anim_rotate;

	// for getting two birds flying
	private AnimationDrawable eagleFlying, eagleFlying2;
	private ObjectAnimator birdMoveX, birdMoveX2;

	// handler for flying birds
	private Handler handler;
	private ImageView mProgress;
	private TextView myDate;

	/**
	 * Latest raw battery level from the receiver, read only inside onReceive.
	 */
	private int mProgressStatus = 0;
	/**
	 * Created with the activity so that onDestroy unregisters the same instance that onCreate
	 * registered.
	 */
	private StateListener phoneStateListener = new StateListener();

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Adds the same window flags as onCreate again on every focus change.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		Log.i("this is log 0002", "this is log 0002");
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		new HomeKeyLocker().lock(this);

		setContentView(R.layout.activity_test_pattern);
		// Screen size in pixels, used only to place the launch animation's start and end points.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		bird = findViewById(R.id.bird);
		birdShow = ObjectAnimator.ofFloat(bird, "alpha", 0f, 1f);
		birdShow.setDuration(0);

		archery = findViewById(R.id.ghulail);

		// Keyframes on y: with a height of 1920 the bird goes 1670, 1520, 1620, rising 150 px and
		// then dropping 100 px within 500 ms.
		anim_up = ObjectAnimator.ofFloat(bird, "y", height - 250, height - 400,
				height - 300);
		anim_up.setDuration(500);

		// With a width of 1080 the bird moves from x 127 to 980. The end listener below turns the
		// end of this animation into the unlock.
		anim_start = ObjectAnimator.ofFloat(bird, "x", 127, width - 100);
		anim_start.setDuration(500);

		// All three launch animators last 500 ms and are started together, so they finish at the
		// same time.
		anim_rotate = ObjectAnimator.ofFloat(bird, "rotation", 0f, 360f);
		anim_rotate.setDuration(500);

		anim_start.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Closing the activity here is the only way the touch gesture dismisses the lock
				// screen.
				finish();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});

		// two birds on sky
		ImageView birdEagle = findViewById(R.id.myAnim);
		birdEagle.setBackgroundResource(R.anim.myanim);
		// The cast only works if R.anim.myanim is a frame-animation drawable; any other type
		// throws ClassCastException.
		eagleFlying = (AnimationDrawable) birdEagle.getBackground();
		eagleFlying.setOneShot(false); // loop the frame animation
		eagleFlying.start();
		// Moves the first bird from x 500 to -200 over 10 s and repeats without end; the second
		// bird covers 600 to -200 over 11 s, so the two drift in and out of step.
		birdMoveX = ObjectAnimator.ofFloat(birdEagle, "x", 500, -200);
		birdMoveX.setDuration(10000);
		birdMoveX.setRepeatCount(ValueAnimator.INFINITE);
		birdMoveX.start();

		ImageView birdEagle2 = findViewById(R.id.myAnim2);
		birdEagle2.setBackgroundResource(R.anim.myanim);
		eagleFlying2 = (AnimationDrawable) birdEagle2.getBackground();
		eagleFlying2.setOneShot(false); // loop the frame animation
		handler = new Handler();
		Runnable r = new Runnable() {

			@Override
			public void run() {
				eagleFlying2.start();

			}
		};
		// The second bird's wing frames start 300 ms later, so the two birds do not flap in
		// unison.
		handler.postDelayed(r, 300);
		birdMoveX2 = ObjectAnimator.ofFloat(birdEagle2, "x", 600, -200);
		birdMoveX2.setDuration(11000);
		birdMoveX2.setRepeatCount(ValueAnimator.INFINITE);
		birdMoveX2.start();

		mProgress = findViewById(R.id.battery_info);
		// Battery-changed is a sticky broadcast, so the receiver gets the current level at
		// registration and the icon is set before the first change.
		registerReceiver(myBatteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		myDate = findViewById(R.id.myDate);
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());
		// Day, abbreviated month name in the default locale, and four-digit year, taken once at
		// creation and not updated afterwards.
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		String formattedDate = df.format(c.getTime());
		myDate.setText(formattedDate);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		
		// finish() does not return early, so the service start and the call listener below still
		// run. onDestroy can therefore unregister both without checks.
		if (getIntent() != null && getIntent().hasExtra("kill")
				&& getIntent().getExtras().getInt("kill") == 1) {
			finish();
		}
		// Any exception from starting the service or getting the telephony service is swallowed,
		// so the screen still appears.
		try {
			startService(new Intent(this, MyService.class));
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
		}

		archeryIsReady();

	}

	@Override
	public void onBackPressed() {
		// back is disabled on the lock screen
	}

	/**
	 * Power and volume-down fall into the same false result as every other key; only the home key
	 * code changes the result.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean bResult;

		// keys are not passed on; only home is reported as handled
		if ((event.getKeyCode() == KeyEvent.KEYCODE_POWER)
				|| (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {

			bResult = false;

		} else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			Log.i("this is home pressed 4", "this is home pressed 4");
			bResult = true;
		} else {

			bResult = false;

		}

		return bResult;
	}

	/**
	 * Reports the volume, power, camera and home keys as consumed, and every other key as not.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyEventResult = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_POWER:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_CAMERA:

			// this is for volume, power and camera buttons
			break;

		case KeyEvent.KEYCODE_HOME:

			// this is for home button
			Log.i("this is home pressed 3", "this is home pressed 3");
			break;

		default:
			keyEventResult = false;
			break;
		}
		return keyEventResult;
	}

	@Override
	public void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		// The receiver is registered unconditionally in onCreate, so this call has a registration
		// to remove.
		unregisterReceiver(myBatteryReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The running state of the first bird gates both birds. end() jumps each mover to its
		// final x of -200 rather than leaving it mid-flight.
		if (eagleFlying.isRunning()) {
			Log.i("this is home pressed 5", "this is home pressed 5");
			eagleFlying.stop();
			birdMoveX.end();

			eagleFlying2.stop();
			birdMoveX2.end();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// onResume also runs right after onCreate, so the movers are started a second time there,
		// restarting from their first x values. Each call also posts another delayed start for the
		// second bird.
		Log.i("this is home pressed 5", "this is home pressed 5");
		eagleFlying.start();
		birdMoveX.start();
		birdMoveX2.start();
		handler = new Handler();
		Runnable r = new Runnable() {

			@Override
			public void run() {
				eagleFlying2.start();

			}
		};
		handler.postDelayed(r, 300);
		super.onResume();
	}

	public void archeryIsReady() {
	}

	/**
	 * Thresholds are raw pixels. Later checks overwrite earlier ones, so the smallest matching
	 * threshold decides the image: a touch at x 150 with y above 400 ends on img_4. Between 260
	 * and 300 the image is left unchanged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// down falls through to move, and move falls through to up
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i("this is ACTION_DOWN", "this is ACTION_DOWN");
		case MotionEvent.ACTION_MOVE:
			Log.i("this is ACTION_MOVE", "this is ACTION_MOVE");
			if (e.getY() > 400) {
				if (e.getX() > 300) {
					archery.setImageResource(R.drawable.img_1);
				}
				if (e.getX() < 260) {
					archery.setImageResource(R.drawable.img_2);
				}
				if (e.getX() < 220) {
					archery.setImageResource(R.drawable.img_3);
				}
				if (e.getX() < 180) {
					archery.setImageResource(R.drawable.img_4);
				}
				if (e.getX() < 140) {
					archery.setImageResource(R.drawable.img_5);
				}
				if (e.getX() < 100) {
					archery.setImageResource(R.drawable.img_6);
				}
			}
		// Because down and move fall through to here, a touch or drag below x 100 launches the
		// bird at once without lifting. Launching does not depend on y.
		case MotionEvent.ACTION_UP:
			Log.i("this is ACTION_UP", "this is ACTION_UP");
			if (e.getX() < 100) {
				archery.setImageResource(R.drawable.img_9);

				birdShow.start();
				anim_start.start();
				anim_up.start();
				anim_rotate.start();
			}
			break;
		// Other actions are still reported as handled.
		default:
			return true;
		}
		return true;

	}

	private BroadcastReceiver myBatteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

				// A missing level defaults to 0 and shows the lowest icon. The level is not
				// divided by the battery scale, so the bands assume a range of 0 to 100.
				mProgressStatus = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

				if (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN) == BatteryManager.BATTERY_STATUS_CHARGING) {

					// Bands are six levels wide after the first: below 5 gives icon 1, 5 to 10
					// gives 2, and so on up to 89 to 94 for 16, with 95 and up giving 17. A level
					// of 50 falls in 47 to 52 and gives charging_9.
					if (mProgressStatus < 5)
						mProgress.setBackgroundResource(R.drawable.charging_1);
					else if (mProgressStatus < 11)
						mProgress.setBackgroundResource(R.drawable.charging_2);
					else if (mProgressStatus < 17)
						mProgress.setBackgroundResource(R.drawable.charging_3);
					else if (mProgressStatus < 23)
						mProgress.setBackgroundResource(R.drawable.charging_4);
					else if (mProgressStatus < 29)
						mProgress.setBackgroundResource(R.drawable.charging_5);
					else if (mProgressStatus < 35)
						mProgress.setBackgroundResource(R.drawable.charging_6);
					else if (mProgressStatus < 41)
						mProgress.setBackgroundResource(R.drawable.charging_7);
					else if (mProgressStatus < 47)
						mProgress.setBackgroundResource(R.drawable.charging_8);
					else if (mProgressStatus < 53)
						mProgress.setBackgroundResource(R.drawable.charging_9);
					else if (mProgressStatus < 59)
						mProgress.setBackgroundResource(R.drawable.charging_10);
					else if (mProgressStatus < 65)
						mProgress.setBackgroundResource(R.drawable.charging_11);
					else if (mProgressStatus < 71)
						mProgress.setBackgroundResource(R.drawable.charging_12);
					else if (mProgressStatus < 77)
						mProgress.setBackgroundResource(R.drawable.charging_13);
					else if (mProgressStatus < 83)
						mProgress.setBackgroundResource(R.drawable.charging_14);
					else if (mProgressStatus < 89)
						mProgress.setBackgroundResource(R.drawable.charging_15);
					else if (mProgressStatus < 95)
						mProgress.setBackgroundResource(R.drawable.charging_16);
					else if (mProgressStatus >= 95)
						mProgress.setBackgroundResource(R.drawable.charging_17);

				} else {
					// Any status other than charging, including full, discharging or unknown, uses
					// the battery_ icons with the same bands.
					if (mProgressStatus < 5)
						mProgress.setBackgroundResource(R.drawable.battery_1);
					else if (mProgressStatus < 11)
						mProgress.setBackgroundResource(R.drawable.battery_2);
					else if (mProgressStatus < 17)
						mProgress.setBackgroundResource(R.drawable.battery_3);
					else if (mProgressStatus < 23)
						mProgress.setBackgroundResource(R.drawable.battery_4);
					else if (mProgressStatus < 29)
						mProgress.setBackgroundResource(R.drawable.battery_5);
					else if (mProgressStatus < 35)
						mProgress.setBackgroundResource(R.drawable.battery_6);
					else if (mProgressStatus < 41)
						mProgress.setBackgroundResource(R.drawable.battery_7);
					else if (mProgressStatus < 47)
						mProgress.setBackgroundResource(R.drawable.battery_8);
					else if (mProgressStatus < 53)
						mProgress.setBackgroundResource(R.drawable.battery_9);
					else if (mProgressStatus < 59)
						mProgress.setBackgroundResource(R.drawable.battery_10);
					else if (mProgressStatus < 65)
						mProgress.setBackgroundResource(R.drawable.battery_11);
					else if (mProgressStatus < 71)
						mProgress.setBackgroundResource(R.drawable.battery_12);
					else if (mProgressStatus < 77)
						mProgress.setBackgroundResource(R.drawable.battery_13);
					else if (mProgressStatus < 83)
						mProgress.setBackgroundResource(R.drawable.battery_14);
					else if (mProgressStatus < 89)
						mProgress.setBackgroundResource(R.drawable.battery_15);
					else if (mProgressStatus < 95)
						mProgress.setBackgroundResource(R.drawable.battery_16);
					else if (mProgressStatus >= 95)
						mProgress.setBackgroundResource(R.drawable.battery_17);
				}
			}

		}
	};

	/**
	 * Inner class, so finish() below closes the enclosing activity.
	 */
	class StateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String phoneNumber) {
			super.onCallStateChanged(state, phoneNumber);

			// Off-hook covers both answered and dialed calls; ringing and idle change nothing.
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:

				// close the lock screen when a call is taken
				System.out.println("call Activity off hook");
				finish();
				break;

			default:
				break;
			}
		}
	}

}
