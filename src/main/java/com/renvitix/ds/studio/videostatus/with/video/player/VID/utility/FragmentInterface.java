package com.renvitix.ds.studio.videostatus.with.video.player.VID.utility;

/**
 * Implemented by the pages of Vid_Main, which calls these when a page is shown and when its
 * "go to top" button is pressed.
 */
public interface FragmentInterface {

    void fragmentBecameVisible();

    void onFabGoToTopClicked();
}
