/*
 * Builds the activity named by the package's launch intent, lays out its whole window at 1080 by
 * 1920 pixels, draws it into a bitmap and saves the bitmap as a PNG. The sticky battery broadcast
 * and the paused choreographer are set up before the activity is built, so its first frame already
 * shows a battery level and still animations.
 */
package com.pelvalix.lock.birds.latest;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start, not a test: opens the app from its launch intent as the launcher does, on a
 * 1080 x 1920 screen, and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class Start {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher entry in the manifest decides which activity is shown.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// the device's sticky battery status, as a phone always has one
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 60));
		// hold the animation frames so the eagles stay where they start
		ShadowChoreographer.setPaused(true);
		// The intent's class name is loaded and checked to be an Activity; setup runs create,
		// start and resume.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		View screen = activity.getWindow().getDecorView();
		// The decor view needs exact bounds before drawing, and drawing uses the laid-out size.
		screen.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
		screen.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory; if the target folder is
		// missing, the stream throws.
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file.getAbsolutePath());
	}
}
