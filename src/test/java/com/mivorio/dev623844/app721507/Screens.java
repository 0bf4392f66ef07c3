package com.mivorio.dev623844.app721507;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the main looper until the grid's thumbnails have loaded. */
final class Screens {
    private Screens() {
    }

    /** Returns how many grid cells show an image once all have one, or after five seconds. */
    static int awaitThumbnails(Activity activity) throws InterruptedException {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        int shown = 0;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                    shown++;
                }
            }
            if (shown == grid.getAdapter().getItemCount()) {
                break;
            }
        }
        return shown;
    }
}
