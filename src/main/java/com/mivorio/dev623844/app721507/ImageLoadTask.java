package com.mivorio.dev623844.app721507;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image into its view, but only while the view's tag still holds the image's path:
 * a recycled view that now shows another photo is left alone.
 */
public class ImageLoadTask implements AsyncImageLoader.LoadCallback {
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    public void onLoaded(BitmapDrawable drawable) {
        // Compares from the path side, so a tag cleared to null never matches.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // A cleared tag marks the view as filled, so a later delivery for the same path is
            // ignored.
            imageView.setTag(null);
        }
    }
}
