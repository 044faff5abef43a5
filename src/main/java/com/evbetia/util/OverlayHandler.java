/*
 * Keeps one shared instance that owns at most one dialog. displayOverlay replaces any overlay
 * already up with a title-less, transparent, non-cancellable dialog that holds only a spinner.
 * hideOverlay dismisses it and drops the reference.
 */
package com.evbetia.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Shows one modal busy indicator over an activity while an action runs.
 */
public class OverlayHandler {

    private static OverlayHandler overlayHandler;
    private Dialog overlay;

    private OverlayHandler() {
    }

    public static synchronized OverlayHandler getOverlayHandler() {
        if (overlayHandler == null) {
            overlayHandler = new OverlayHandler();
        }
        return overlayHandler;
    }

    public void displayOverlay(Activity activity) {
        // Dismissing the previous overlay first stops a second call from stacking dialogs and
        // losing the reference to the older one.
        hideOverlay();
        overlay = new Dialog(activity);
        overlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overlay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        overlay.setContentView(new ProgressBar(activity));
        overlay.setCancelable(false);
        overlay.show();
    }

    /**
     * Removes the overlay; does nothing when none shows.
     */
    public void hideOverlay() {
        if (overlay != null && overlay.isShowing()) {
            overlay.dismiss();
        }
        overlay = null;
    }
}
