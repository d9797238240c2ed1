package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData.Folder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of video folders (name and video count) with multi-selection. The list is the caller's
 * own list, not a copy, so removeItem removes from it too.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private final Context context;
    private final List<Folder> folders;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public FolderAdapter(Context context, List<Folder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        Folder folder = folders.get(position);
        holder.name.setText(folder.getName());
        holder.count.setText(context.getResources().getQuantityString(
                R.plurals.row_folder_video_count, folder.getTotalVideos(), folder.getTotalVideos()));
        holder.itemView.setBackgroundColor(selectedItems.get(position)
                ? ContextCompat.getColor(context, R.color.row_selected) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return folders.size();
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
        folders.remove(position);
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
