/*
 * Serves as the base for interstitial ad helpers. Subclasses report readiness, loading, a timing
 * state and whether an ad can show, and this class decides when the caller's deferred action runs
 * relative to the ad. show stores the action, which then runs before the ad, right away when the
 * ad cannot show, or later from onShowFinished or onShowFailed. Each of these paths also refreshes
 * the banner. Static fields hold a broadcast manager, an app context and an audio receiver that
 * records the paused audio item when one is expected.
 */
package com.mivorio.dev623844.app721507;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase {

    static LocalBroadcastManager localBroadcastManager;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;

    private Runnable pendingAction;
    static AudioItem pendingAudioItem;
    static boolean expectingAudioItem;
    boolean retryEnabled = true;

    protected abstract boolean isPrepared();
    protected abstract boolean isLoading();
    protected abstract int getState();
    protected abstract boolean canShow();

    protected abstract boolean showFor(Activity activity);
    protected abstract void load();

    /**
     * Stores the callback, then runs it at once in the BEFORE_SHOW state, or when no ad can show
     * or the state is AFTER_SHOW. Because runPendingAction clears the callback, it runs at most
     * once even if both conditions hold. The return value tells the caller whether an ad is
     * expected.
     */
    public final boolean show(final Runnable callback) {
        pendingAction = callback;
        if (getState() == InterstitialTiming.BEFORE_SHOW) {
            runPendingAction();
            AdBanner.refresh();
        }
        boolean canShow = canShow();
        if (!canShow || getState() == InterstitialTiming.AFTER_SHOW) {
            runPendingAction();
            AdBanner.refresh();
        }
        return canShow;
    }

    private void runPendingAction() {
        // The action is cleared after it runs so that a later show-finished or show-failed call
        // cannot run it again.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected void onDismissed() {
    }

    protected final void onShowFinished() {
        // The deferred action waits for the ad to end only in the two ON_FINISH states.
        if (getState() == InterstitialTiming.ON_FINISH || getState() == InterstitialTiming.ON_FINISH_OR_FAILURE) {
            runPendingAction();
        }
        AdBanner.refresh();
    }

    protected final void onShowFailed() {
        // Only ON_FINISH_OR_FAILURE runs the action after a failed show; in the ON_FINISH state it
        // stays pending.
        if (getState() == InterstitialTiming.ON_FINISH_OR_FAILURE) {
            runPendingAction();
        }
        AdBanner.refresh();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                final String state = intent.getStringExtra("");
                // The state extra must name a PlaybackState constant, since valueOf throws for a
                // missing or unknown name.
                switch (PlayerStates.PlaybackState.valueOf(state)) {

                    case Paused:
                        // The item is taken only once for each time expectingAudioItem is set,
                        // because the flag is cleared right after.
                        if (expectingAudioItem) {
                            pendingAudioItem = (AudioItem) intent.getParcelableExtra("");
                            expectingAudioItem = false;
                        }
                        break;
                    case Preparing:
                    case Stopped:
                    case Playing:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Nulls the receiver afterwards so repeated calls do nothing, and logs the
     * IllegalArgumentException thrown when the receiver was not registered with the manager.
     */
    static void unregisterAudioReceiver() {
        if (audioReceiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(audioReceiver);
            } catch (IllegalArgumentException e) {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
                e.printStackTrace();
            }
            audioReceiver = null;
        }
    }

}
