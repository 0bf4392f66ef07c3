package com.mivorio.dev623844.app721507;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** What the device lets the app do, and the app's own share intent. */
public final class DeviceSupport {
    private DeviceSupport() {
    }

    /** Amazon's Fire devices keep their own wallpaper and let no app change it. */
    public static boolean isWallpaperBlocked() {
        // equalsIgnoreCase, so any casing of the maker's name matches.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** A chooser that shares the app's name and its store page as text. */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The store link uses the package name at run time, so it follows the installed build.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " market://details?id=" + context.getPackageName());
        // A chooser is always shown, titled share_using, even when a default share app is set.
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
