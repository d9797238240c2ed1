package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.StaticDataUtils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData.Folder;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's videos from the media store and deletes them. A video's folder is the
 * absolute path of its file's parent directory, compared exactly (videos of subfolders belong to
 * those subfolders). Videos come newest first; folders come in the order their newest video
 * appears (DashboardActivity sorts them by name).
 */
public class GetDatUtility {

    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION
    };

    private final ContentResolver contentResolver;

    public GetDatUtility(Context context) {
        contentResolver = context.getContentResolver();
    }

    public List<Video> fetchAllVideos() {
        List<Video> videos = new ArrayList<>();
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                String data = cursor.getString(1);
                if (data == null) {
                    continue;
                }
                String title = cursor.getString(2);
                if (title == null) {
                    title = new File(data).getName();
                }
                videos.add(new Video(cursor.getLong(0), data, title, cursor.getLong(3), cursor.getLong(4)));
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    public List<Object> fetchAllVideosObject() {
        return new ArrayList<Object>(fetchAllVideos());
    }

    public List<Folder> fetchAllFolders() {
        Map<String, Folder> folders = new LinkedHashMap<>();
        for (Video video : fetchAllVideos()) {
            String path = folderOf(video);
            Folder folder = folders.get(path);
            if (folder == null) {
                folder = new Folder(new File(path).getName(), path);
                folders.put(path, folder);
            }
            folder.setTotalVideos(folder.getTotalVideos() + 1);
            folder.setTotalSize(folder.getTotalSize() + video.getSize());
        }
        return new ArrayList<>(folders.values());
    }

    public List<Object> fetchVideosByFolder(String path) {
        List<Object> videos = new ArrayList<>();
        for (Video video : fetchAllVideos()) {
            if (folderOf(video).equals(path)) {
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * Deletes every video file directly inside the given folders, with its media store row.
     */
    public void deleteFolders(List<String> paths) {
        for (Video video : fetchAllVideos()) {
            if (paths.contains(folderOf(video))) {
                delete(video);
            }
        }
    }

    public void deleteVideos(List<Long> ids) {
        for (Video video : fetchAllVideos()) {
            if (ids.contains(video.get_ID())) {
                delete(video);
            }
        }
    }

    /**
     * Deletes the file, and the row once the file is gone, so a file that could not be deleted
     * stays listed.
     */
    private void delete(Video video) {
        File file = new File(video.getData());
        if (file.delete() || !file.exists()) {
            contentResolver.delete(ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.get_ID()), null, null);
        }
    }

    private static String folderOf(Video video) {
        String parent = new File(video.getData()).getParent();
        return parent == null ? "" : parent;
    }
}
