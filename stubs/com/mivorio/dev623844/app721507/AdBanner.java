package com.mivorio.dev623844.app721507;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service's banner (not part of this app, not rebuilt here). With no ad
 * network the ad layout stays empty and hidden, and there is nothing to refresh.
 */
public final class AdBanner {
    private AdBanner() {
    }

    public static void addContentAd(Activity activity, LinearLayout adLayout) {
        hide(adLayout);
    }

    public static void load(Activity activity, LinearLayout adLayout) {
        hide(adLayout);
    }

    public static void load(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
        hide(adLayout);
    }

    public static void onActivityCreated() {
    }

    public static void refresh() {
    }

    private static void hide(LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }
}
