package com.mivorio.dev623844.app721507;

/** The app's styleable attribute sets, under the names the views read them by. */
public final class AttrResources {
    private AttrResources() {
    }

    public static final class AspectRatioStyleable {
        /** Indices: 0 aspectScale, 1 heightRatio, 2 parentView, 3 widthRatio. */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private AspectRatioStyleable() {
        }
    }
}
