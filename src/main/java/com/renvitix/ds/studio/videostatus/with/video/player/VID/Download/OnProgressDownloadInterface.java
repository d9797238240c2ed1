/*
 * Reports one download's rising whole percentages, then its finish.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.Download;

public interface OnProgressDownloadInterface {

    void onProgress(int percent);

    void onFinish();
}
