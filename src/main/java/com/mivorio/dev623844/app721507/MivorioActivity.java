package com.mivorio.dev623844.app721507;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

/**
 * Base of the app's screens: applies the detail theme, sets up the main layout and title, and
 * starts the ads when the screen shows them.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isAdEnabled();

    public abstract String[] getActivityClasses();

    protected abstract String getIndexName();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAds();

    protected abstract void setMainLayout();

    /** Adds the content ad to the layout's contentAdLayout on screens that have one. */
    public void initAds() {
        if (isAdEnabled()) {
            // The cast requires contentAdLayout in the layout to be a LinearLayout.
            AdBanner.addContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
    }

    protected int getDetailTheme() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be in place before the window is made.
        setTheme(getDetailTheme());
        super.onCreate(savedInstanceState);
    }

    /**
     * Not called by onCreate here; each screen calls it once its own setup is ready.
     */
    protected void setUpViews() {
        setMainLayout();
        setTitle(getActivityTitle());
        // Ads come after setMainLayout, since initAds looks up contentAdLayout in that layout.
        if (shouldShowAds()) {
            initAds();
        }
    }

    public static class AdHelper {
        /** The network "none" means the screen shows no ads. */
        public boolean shouldShowAds(Context context, String network) {
            // A null network also means no ads; the context is not used.
            return network != null && !"none".equals(network);
        }
    }
}
