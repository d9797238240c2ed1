package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of videos (thumbnail, title and duration) with multi-selection. The list is the caller's
 * own list, not a copy, so removeItem removes from it too.
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {

    private final Context context;
    private final List<Object> videos;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public VideosAdapter(Context context, List<Object> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        Video video = (Video) videos.get(position);
        holder.title.setText(video.getTitle());
        holder.duration.setText(formatDuration(video.getDuration()));
        Glide.with(context).load(new File(video.getData())).centerCrop().into(holder.thumb);
        holder.itemView.setBackgroundColor(selectedItems.get(position)
                ? ContextCompat.getColor(context, R.color.row_selected) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void toggleSelection(int position) {
        if (selectedItems.get(position)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * The selected positions in ascending order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the row; selections after it move up by one.
     */
    public void removeItem(int position) {
        videos.remove(position);
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            int key = selectedItems.keyAt(i);
            if (key != position) {
                shifted.put(key < position ? key : key - 1, true);
            }
        }
        selectedItems = shifted;
        notifyItemRemoved(position);
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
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
