/*
 * Plain data holder for one video: its id, title, video and thumbnail paths, file size and a
 * favourite flag, each with a getter and a setter.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.model;

import java.io.Serializable;

/**
 * One server video. Passed between screens as an intent extra, so it is Serializable.
 */
public class ModelVideo implements Serializable {

    private String videoID;
    private String title;
    private String videoPath;
    private String thumbImage;
    /**
     * Zero when the server entry had no file_size, since Utility.parseVideos reads it with a
     * default of 0.
     */
    private long fileSize;
    /**
     * Parsing never sets this flag, so it stays false until setFav is called.
     */
    private boolean isFav;

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    @Override
    public String toString() {
        // Lists every field, which is useful when logging a video.
        return "ModelVideo{videoID=" + videoID + ", title=" + title + ", videoPath=" + videoPath
                + ", thumbImage=" + thumbImage + ", fileSize=" + fileSize + ", isFav=" + isFav + "}";
    }
}
