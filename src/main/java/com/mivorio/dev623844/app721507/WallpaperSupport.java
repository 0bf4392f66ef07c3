package com.mivorio.dev623844.app721507;

import android.app.Activity;
import android.content.Intent;

/** Which of the device's apps can take over setting a wallpaper. */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /** Whether an app takes an image through the ATTACH_DATA ("Set as") chooser. */
    public static boolean prefersChooser() {
        // Needs MivorioApplication.onCreate to have run, since the package manager comes from that
        // instance.
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Whether the device has a wallpaper picker to fall back on. */
    public static boolean hasFallback() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openFallback(Activity activity) {
        // Always a chooser, titled set_as_chooser_title, so the user picks the wallpaper app each
        // time.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean resolves(Intent intent) {
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
