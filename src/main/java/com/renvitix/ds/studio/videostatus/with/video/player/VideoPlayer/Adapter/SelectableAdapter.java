/*
 * Holds a RecyclerView's items together with the set of selected positions, which subclasses read
 * when binding rows through showSelection. The selection is kept as the keys of a
 * SparseBooleanArray that holds only true entries, so its size is the selected count and its keys
 * come out in ascending order. toggleSelection, clearSelections and removeItem each change that
 * set and then notify the RecyclerView, so the affected rows rebind and repaint.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;

import com.renvitix.ds.studio.videostatus.with.video.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The multi-selection that FolderAdapter and VideosAdapter share. The list is the caller's own
 * list, not a copy, so removeItem removes from it too.
 */
public abstract class SelectableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    protected final List<T> items;
    /**
     * This field is not final because removeItem replaces it with a shifted copy.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    SelectableAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Gives a selected row the selected colour.
     */
    void showSelection(View row, int position) {
        row.setBackgroundColor(selectedItems.get(position)
                ? ContextCompat.getColor(context, R.color.row_selected) : Color.TRANSPARENT);
    }

    public void toggleSelection(int position) {
        // A deselected position is deleted rather than stored as false, which keeps size() equal
        // to the number of selected rows.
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
        List<Integer> positions = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            positions.add(selectedItems.keyAt(i));
        }
        return positions;
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the row; selections after it move up by one.
     */
    public void removeItem(int position) {
        items.remove(position);
        SparseBooleanArray shifted = new SparseBooleanArray();
        // Keys beyond the removed row drop by one so they stay on the same items. For example,
        // selections {1, 3, 5} become {1, 4} when row 3 is removed.
        for (int i = 0; i < selectedItems.size(); i++) {
            int key = selectedItems.keyAt(i);
            if (key != position) {
                shifted.put(key < position ? key : key - 1, true);
            }
        }
        selectedItems = shifted;
        notifyItemRemoved(position);
    }
}
