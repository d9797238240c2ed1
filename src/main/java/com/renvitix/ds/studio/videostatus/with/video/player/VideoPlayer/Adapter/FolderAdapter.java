/*
 * Binds a list of Folder objects to RecyclerView rows that show each folder's name and video
 * count. The list, the context and the selection state live in SelectableAdapter. Each bind ends
 * by handing the row to showSelection, so a selection change repaints the row through the normal
 * rebind.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData.Folder;

import java.util.List;

/**
 * Rows of video folders (name and video count) with multi-selection.
 */
public class FolderAdapter extends SelectableAdapter<Folder, FolderAdapter.FolderViewHolder> {

    public FolderAdapter(Context context, List<Folder> items) {
        super(context, items);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        Folder folder = items.get(position);
        holder.name.setText(folder.getName());
        // The video count is passed twice: once to pick the plural form and once as the format
        // argument, so the same number both chooses the wording and fills it in.
        holder.count.setText(context.getResources().getQuantityString(
                R.plurals.row_folder_video_count, folder.getTotalVideos(), folder.getTotalVideos()));
        showSelection(holder.itemView, position);
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;

        FolderViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.row_folder_name);
            count = (TextView) itemView.findViewById(R.id.row_folder_count);
        }
    }
}
