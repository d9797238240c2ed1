/*
 * Binds the elements of a List<Object> to rows that show a thumbnail, a title and a formatted
 * duration; the selection is handled by SelectableAdapter. Each element is cast to Video when it
 * is bound, so the list must hold only Video instances. Glide loads the thumbnail from the video's
 * file path and centre-crops it into the row's image view.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData.Video;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Rows of videos (thumbnail, title and duration) with multi-selection.
 */
public class VideosAdapter extends SelectableAdapter<Object, VideosAdapter.VideoViewHolder> {

    public VideosAdapter(Context context, List<Object> items) {
        super(context, items);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        Video video = (Video) items.get(position);
        holder.title.setText(video.getTitle());
        holder.duration.setText(formatDuration(video.getDuration()));
        Glide.with(context).load(new File(video.getData())).centerCrop().into(holder.thumb);
        showSelection(holder.itemView, position);
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    private static String formatDuration(long millis) {
        // Sub-second remainders are dropped. For example, 65,900 ms gives 65 s, shown as "1:05",
        // and 3,725,000 ms gives 3725 s, shown as "1:02:05" with the minutes taken modulo 60.
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // Locale.US keeps the digits and separators the same whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;
        final TextView duration;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.row_video_thumb);
            title = (TextView) itemView.findViewById(R.id.row_video_title);
            duration = (TextView) itemView.findViewById(R.id.row_video_duration);
        }
    }
}
