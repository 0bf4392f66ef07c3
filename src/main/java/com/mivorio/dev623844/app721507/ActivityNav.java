package com.mivorio.dev623844.app721507;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens from another one. */
public final class ActivityNav {
    private ActivityNav() {
    }

    /**
     * Starts the intent as given; the caller sets its target and flags.
     */
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
