package com.mivorio.dev623844.app721507;

/** When an interstitial's pending action runs, relative to the ad being shown. */
public final class InterstitialTiming {
    /**
     * Plain ints; each value must stay distinct from the others.
     */
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_FINISH = 2;
    public static final int ON_FINISH_OR_FAILURE = 3;

    private InterstitialTiming() {
    }
}
