/*
 * Starts the TestPattern activity whenever the screen turns off or boot completes, and keeps a
 * shared static flag recording whether the screen is on.
 */
package com.pelvalix.lock.birds.latest.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvalix.lock.birds.latest.TestPattern;

public class lockScreenReeiver
        extends BroadcastReceiver {
    /**
     * Set false on screen-off and true on screen-on; being public and static, other classes can
     * read it.
     */
    public static boolean wasScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            wasScreenOn = false;
            Intent localIntent = new Intent(context, TestPattern.class);
            // A receiver's context is not an activity, so starting one from here needs a new task.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            wasScreenOn = true;
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Boot leaves wasScreenOn untouched, so it keeps its initial value of true.
            Intent localIntent = new Intent(context, TestPattern.class);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        }
    }
}
