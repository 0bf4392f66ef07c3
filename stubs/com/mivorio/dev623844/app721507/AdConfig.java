package com.mivorio.dev623844.app721507;

/** Stand-in for the ad service's settings (not part of this app): where an ad is placed. */
public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
