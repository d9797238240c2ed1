package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData;

/**
 * A folder on the device that holds videos: its name, its absolute path, how many videos it
 * holds and their combined size in bytes.
 */
public class Folder {

    private String name;
    private String path;
    private int totalVideos;
    private long totalSize;

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public void setTotalVideos(int totalVideos) {
        this.totalVideos = totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
