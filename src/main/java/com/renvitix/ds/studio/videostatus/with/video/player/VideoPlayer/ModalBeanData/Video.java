package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData;

/**
 * One video of the device's media store: its media store id, file path, title, size in bytes
 * and duration in milliseconds.
 */
public class Video {

    private long _ID;
    private String data;
    private String title;
    private long size;
    private long duration;

    public Video(long _ID, String data, String title, long size, long duration) {
        this._ID = _ID;
        this.data = data;
        this.title = title;
        this.size = size;
        this.duration = duration;
    }

    public long get_ID() {
        return _ID;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }
}
