/*
 * Binds a list of ModelVideo entries to a RecyclerView. Each non-null entry becomes a row with a
 * Glide thumbnail, a title and a readable file size, and each null entry becomes a loading row.
 * getItemViewType picks the row kind from the entry, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills only item rows. Row taps go to the listener set through
 * setOnClickListenerItem, with the adapter position at tap time. The list is kept by reference, so
 * the caller changes it and notifies the adapter itself.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.model.ModelVideo;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.Utility;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterRelated extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    int size;
    private OnClickListenerItem onClickListenerItem;
    private Context context;
    private ArrayList<ModelVideo> list;
    /**
     * Binary thresholds: 1024 bytes and 1024 * 1024 bytes.
     */
    private static final long KiB = 1024L;
    private static final long MiB = 1048576L;
    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, so 1.50 prints as 1.5.
     */
    private static final DecimalFormat format = new DecimalFormat("#.##");
    public AdapterRelated(Context context, ArrayList<ModelVideo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_related, parent, false));
        } else if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_loading_more, parent, false));
        }
        // getItemViewType only yields the two types above, so this branch is not reached for them.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list stands for the loading row, so that placeholder has no
        // ModelVideo behind it.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final ModelVideo modelVideo = list.get(position);
            Glide.with(context).load(modelVideo.getThumbImage()).centerCrop().into(itemViewHolder.imgThumbVideoReleased);
            itemViewHolder.txtVideoTitleReleased.setText(modelVideo.getTitle());
            String sizeText = null;

            long fileSize = modelVideo.getFileSize();

            // Sizes under 1024 bytes print as whole bytes, e.g. 512 gives "512B"; a negative size
            // also lands here, e.g. -1 gives "-1B".
            if(fileSize < KiB){
                 sizeText = String.valueOf(fileSize).concat("B");
            }
            else if(fileSize >= KiB && fileSize < MiB){
                 // Rounds to two decimals with round(x * 100) / 100. For example, 1536 bytes gives
                 // 1.5 and "1.5KB". String.valueOf of a double keeps at least one decimal, so 2048
                 // bytes gives "2.0KB".
                 sizeText = String.valueOf(Math.round((fileSize/(double) KiB)*100.0)/100.0).concat("KB");
            }
            else{
                 // For example, 5,000,000 bytes / 1048576 = 4.768..., times 100 rounds to 477,
                 // then /100 gives "4.77MB".
                 sizeText =  String.valueOf(Math.round((fileSize/(double) MiB)*100.0)/100.0).concat("MB");
            }
            itemViewHolder.txtVideoSize.setText(sizeText);
        } else if (holder instanceof LoadingViewHolder) {

        }
    }
    /**
     * Formats a file's length with binary units and a space before the unit. It throws
     * IllegalArgumentException when the path is not a regular file. The comparisons are strict, so
     * exactly 1024 bytes gives "1024 B", while the bind code switches to KB from 1024 up.
     */
    public String getFileSize(File file) {

        if (!file.isFile()) {
            throw new IllegalArgumentException("Expected a file");
        }
        final double length = file.length();

        if (length > MiB) {
            return format.format(length / MiB) + " MiB";
        }
        if (length > KiB) {
            return format.format(length / KiB) + " KiB";
        }
        return format.format(length) + " B";
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }

    public interface OnClickListenerItem {
        void onClickedItem(int position);

    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumbVideoReleased;
        TextView txtVideoTitleReleased;
        TextView txtVideoSize;
        public ItemViewHolder(View itemView) {
            super(itemView);
            imgThumbVideoReleased = (ImageView) itemView.findViewById(R.id.imgThumbVideoReleased);
            txtVideoTitleReleased = (TextView) itemView.findViewById(R.id.txtVideoTitleReleased);
            txtVideoSize = (TextView) itemView.findViewById(R.id.txtVideoSize);
            itemView.setBackgroundResource(Utility.getClickableBG(context));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onClickListenerItem != null) {
                        // getAdapterPosition is read when the tap happens, not when the row is
                        // bound, so it follows inserts and removals. It can be
                        // RecyclerView.NO_POSITION (-1) while the holder is being removed, and
                        // that value is passed on unchanged.
                        onClickListenerItem.onClickedItem(getAdapterPosition());
                    }
                }
            });
        }
    }
}
