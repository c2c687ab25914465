package com.landetor.ringtones.custom.interfaces;

/**
 * Implemented by the views that show the player's state; called when that state changes.
 */
public interface MediaPlayerStateInterface {
    /**
     * Carries no state, so an implementer reads what it shows from the player itself.
     */
    void MediaPlayerStateChanged();
}
