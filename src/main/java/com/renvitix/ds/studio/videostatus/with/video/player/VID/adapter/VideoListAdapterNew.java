/*
 * Shows a list of ModelVideo entries as rows with a Picasso thumbnail and a shortened title.
 * Tapping a row opens VideoDetailsActivity with that ModelVideo. Null entries become progress rows
 * (view type 0), non-null entries become item rows (view type 1), and only item rows are bound.
 * Each item row's tap area is sized once, when its holder is created, from the screen's display
 * metrics.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.adapter;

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

import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.VideoDetailsActivity;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.model.ModelVideo;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoListAdapterNew extends RecyclerView.Adapter<VideoListAdapterNew.MainViewHolder> {

    private Context mContext;
    /**
     * The caller's list is read directly, so changes to it need the matching notify calls on this
     * adapter.
     */
    private ArrayList<ModelVideo> modelVideos;

    public VideoListAdapterNew(Context context, ArrayList<ModelVideo> modelVideos) {
        this.mContext = context;
        this.modelVideos = modelVideos;

    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // Types come from getItemViewType, so only 0 (progress layout) and 1 (video row) occur.
        switch (itemType) {
            case 0:
                return new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.screen_progress, parent, false));
            case 1:
                return new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.list_item_letest, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        if (holder.getItemViewType() == 1) {
           final ModelVideo modelVideo = modelVideos.get(position);
            final ItemViewHeader itemHolder = (ItemViewHeader) holder;
            // Picasso loads asynchronously and cancels any earlier request aimed at the same
            // ImageView, so a recycled row does not get the previous item's thumbnail late.
            Picasso.get().load(modelVideo.getThumbImage()).into(itemHolder.imgThumbVideo);
            // Any exception thrown while shortening the title makes the row show the AppName
            // string instead, so binding carries on.
            try {
                itemHolder.txtVideoTitle.setText(Utility.getThreeWordTitle(modelVideo.getTitle()));
            } catch (Exception e) {
                itemHolder.txtVideoTitle.setText(mContext.getString(R.string.AppName));
            }

            itemHolder.layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Intent intent = new Intent(mContext, VideoDetailsActivity.class);
                    // The whole ModelVideo goes under the key video_id. This putExtra call
                    // compiles only because ModelVideo is Serializable or Parcelable.
                    intent.putExtra("video_id", modelVideo);
                    mContext.startActivity(intent);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return modelVideos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are placeholders and are drawn as progress rows.
        return modelVideos.get(position) != null ? 1 : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHeader extends MainViewHolder {

        TextView txtVideoTitle;
        ImageView imgThumbVideo;
        LinearLayout layoutItemClicked;
        private final int mWidth;
        private final int mHeight;
        public ItemViewHeader(View itemView) {
            super(itemView);
            txtVideoTitle = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            imgThumbVideo = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
            layoutItemClicked = (LinearLayout) itemView.findViewById(R.id.layoutItemClicked);

            // The tap area gets the full screen width and (height - 3 * padding) / 3 in height
            // with integer division. For example, 1280 pixels with 12-pixel padding gives 1244 / 3
            // = 414.
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            int height = itemView.getResources().getDisplayMetrics().heightPixels;
            int padding = itemView.getResources().getDimensionPixelSize(R.dimen.inline_padding);
            int columnNum =1;
            mWidth = (width - columnNum * padding) / columnNum;
            columnNum = 3;
            mHeight = (height - columnNum * padding) / columnNum;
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
