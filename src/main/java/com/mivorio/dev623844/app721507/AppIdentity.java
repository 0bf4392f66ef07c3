package com.mivorio.dev623844.app721507;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.widget.Toast;

/** The app's number, taken from its package name (app721507), and the menu item that shows it. */
public final class AppIdentity {
    private AppIdentity() {
    }

    /** The digits after the last "app" in the package name, or -1 when there are none. */
    public static int getAppId(Context context) {
        String packageName = context.getPackageName();
        try {
            // Example: "com.mivorio.dev623844.app721507" gives 721507. With no ".app" the cut
            // begins at index 3, and text that is not digits throws, returning -1.
            return Integer.parseInt(packageName.substring(packageName.lastIndexOf(".app") + 4));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Returns true only for the about item, so the caller still handles every other item.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.about) {
            return false;
        }
        Toast.makeText(activity, activity.getString(R.string.app_name) + " " + getAppId(activity), Toast.LENGTH_LONG).show();
        return true;
    }
}
