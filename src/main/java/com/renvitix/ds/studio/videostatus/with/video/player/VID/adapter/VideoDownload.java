/*
 * Shows a list of video file paths as rows with a Glide thumbnail, a delete button, a share button
 * and a tap area that opens VideoShowPlay for the path. A null path becomes a progress row (view
 * type 0) and a non-null path an item row (view type 1), and onCreateViewHolder and
 * onBindViewHolder switch on those two values. Delete taps go to the OnClickListenerItem set by
 * setOnClickListenerItem. Playing and sharing are handled inside the adapter through the Context
 * passed in, which must be an Activity for the share cast to succeed.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.VideoShowPlay;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.Utility;

import java.io.File;
import java.util.ArrayList;

public class VideoDownload extends RecyclerView.Adapter<VideoDownload.MainViewHolder> {

    private Context mContext;
    private OnClickListenerItem onClickListenerItem;
    /**
     * The caller's list is read directly, so changes to it need the matching notify calls on this
     * adapter.
     */
    private ArrayList<String> videoPaths;

    public VideoDownload(Context context, ArrayList<String> videoPaths) {
        this.mContext = context;
        this.videoPaths = videoPaths;

    }

    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        switch (itemType) {
            case 0:
                return new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.screen_progress, parent, false));
            case 1:
                return new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.list_item_videodownload, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        if (holder.getItemViewType() == 1) {
            final String videoPath = videoPaths.get(position);
            final ItemViewHeader itemHolder = (ItemViewHeader) holder;
            // Glide receives the file path string itself as its model.
            Glide.with(mContext).load(videoPath).into(itemHolder.imgThumbVideo);
            itemHolder.imgDeleteVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListenerItem != null) {
                        // position is captured when the row is bound. It stays accurate only while
                        // rows above it are unchanged, or until the row is bound again.
                        onClickListenerItem.onDeleteButtonClicked(position, itemHolder.imgDeleteVideo);
                    }
                }
            });
            itemHolder.layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent =  new Intent(mContext, VideoShowPlay.class);
                    // The extra named video_id carries the path string here, while
                    // VideoListAdapterNew uses the same key for a ModelVideo.
                    intent.putExtra("video_id", videoPath);
                    mContext.startActivity(intent);
                }
            });

            itemHolder.imgShareWhatsappListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sharing happens only when Utility's check for action 1 passes and
                    // Utility.createFile, called with this file's name, returns a file that
                    // exists. The share is then given the original path, and either failing
                    // condition makes the tap do nothing.
                    if (Utility.checkIfAppInstallForAction((Activity) mContext, 1)) {
                        File file = Utility.createFile(new File(videoPath).getName());
                        if (file != null && file.exists()) {
                            Utility.shareVideo((Activity) mContext, 1, videoPath);

                        }
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are placeholders and are drawn as progress rows.
        return videoPaths.get(position) != null ? 1 : 0;
    }

    public interface OnClickListenerItem {
        void onClickedItem(int position);

        void onDeleteButtonClicked(int position, ImageView imgDelete);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHeader extends MainViewHolder {

        TextView txtVideoTitle;
        ImageView imgShareWhatsappListItem, imgThumbVideo, imgDeleteVideo;
        LinearLayout layoutItemClicked;
        private final int mWidth;
        private final int mHeight;
        public ItemViewHeader(View itemView) {
            super(itemView);
            txtVideoTitle = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            imgShareWhatsappListItem = (ImageView) itemView.findViewById(R.id.imgShareWhatsappListItem);
            imgThumbVideo = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
            imgDeleteVideo = (ImageView) itemView.findViewById(R.id.imgDeleteVideo);
            layoutItemClicked = (LinearLayout) itemView.findViewById(R.id.layoutItemClicked);

            // The tap area gets the full screen width and one third of the screen height after
            // three paddings. For example, a 1920-pixel height with 16-pixel padding gives (1920 -
            // 48) / 3 = 624 pixels. This is computed once for each created holder.
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            int height = itemView.getResources().getDisplayMetrics().heightPixels;
            int padding = itemView.getResources().getDimensionPixelSize(R.dimen.inline_padding);
            int columnNum =1;
            mWidth = (width - columnNum * padding) / columnNum;
            columnNum = 3;
            mHeight = (height - columnNum * padding) / columnNum;
            System.out.println("mHeight..................................."+mHeight+":....."+mWidth);
            final ViewGroup.LayoutParams lp = layoutItemClicked.getLayoutParams();
             lp.height =  mHeight;//HeightValue
             lp.width =  width;// WidthValue
            layoutItemClicked.setLayoutParams(lp);

        }
    }

    /**
     * Placeholder row; onBindViewHolder leaves it as inflated.
     */
    public class ProgressViewHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }


}
