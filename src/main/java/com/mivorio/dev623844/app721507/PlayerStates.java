/*
 * Lists the player's playback states: stopped, preparing, playing and paused.
 */
package com.mivorio.dev623844.app721507;

public final class PlayerStates {
    enum PlaybackState {
        Stopped, Preparing, Playing, Paused;
    }
}
