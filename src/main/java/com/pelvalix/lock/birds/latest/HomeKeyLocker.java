/*
 * One lock call covers the given activity with a single uncancelable dialog window of the system
 * error type, with zero size and no dimming, and keeps it in a field.
 */
package com.pelvalix.lock.birds.latest;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

/**
 * Keeps the home key from leaving the lock screen: while a window of type TYPE_SYSTEM_ERROR has
 * focus, the system does not let home leave it. The overlay has no size and lets touches outside
 * it through to the activity.
 */
public class HomeKeyLocker {
	private Dialog mOverlayDialog;

	@SuppressWarnings("deprecation")
	public void lock(Activity activity) {
		// Once the dialog exists, later calls do nothing, so each locker shows at most one
		// overlay; nothing in this class dismisses it.
		if (mOverlayDialog == null) {
			mOverlayDialog = new Dialog(activity);
			mOverlayDialog.setOwnerActivity(activity);
			mOverlayDialog.setCancelable(false);
			WindowManager.LayoutParams params = mOverlayDialog.getWindow().getAttributes();
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			params.width = 0;
			params.height = 0;
			// Clearing the dim flag keeps the activity below from being darkened.
			params.flags = (params.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND)
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			mOverlayDialog.getWindow().setAttributes(params);
			mOverlayDialog.show();
		}
	}
}
