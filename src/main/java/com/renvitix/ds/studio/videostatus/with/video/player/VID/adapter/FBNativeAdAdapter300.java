/*
 * Wraps another RecyclerView adapter and inserts a Facebook Audience Network native ad row after
 * every adItemInterval content rows, rendered with the NativeAdView HEIGHT_300 template.
 * isAdPosition and convertAdPosition2OrgPosition map list positions to the wrapped adapter's
 * positions. getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all go through
 * that mapping. Instances come only from Builder.with(...).build(), which fills a Param object
 * that the adapter keeps. When a GridLayoutManager is given, ad rows span the full width and the
 * interval must be a multiple of its column count.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.rockerhieu.rvadapter.RecyclerViewAdapterWrapper;

public class FBNativeAdAdapter300 extends RecyclerViewAdapterWrapper {

  /**
   * The wrapped adapter must not return this value as its own view type, or its rows would be
   * created and bound as ads.
   */
  public static final int TYPE_FB_NATIVE_ADS = 900;
  public static final int DEFAULT_AD_ITEM_INTERVAL = 4;
  private final Param mParam;
  private FBNativeAdAdapter300(Param param) {
    super(param.adapter);
    mParam = param;
    assertConfig();
    setSpanAds();
  }
  /**
   * Applies only when a grid is set. Interval 4 with 2 columns passes, and interval 4 with 3
   * columns throws, so full-width ad rows never leave a partly filled content row.
   */
  private void assertConfig() {
    if (mParam.gridLayoutManager == null) {
      return;
    }
    int spanCount = mParam.gridLayoutManager.getSpanCount();
    if (mParam.adItemInterval % spanCount != 0) {
      throw new IllegalArgumentException(
              String.format("The adItemInterval (%d) is not divisible by number of columns in GridLayoutManager (%d)",
                      mParam.adItemInterval, spanCount));
    }
  }
  /**
   * Each block of interval + 1 slots ends with one ad, so the number of ads before adPosition is
   * (adPosition + 1) / (interval + 1). With interval 4, position 3 maps to 3, position 4 is an ad,
   * position 5 maps to 4, and position 10 maps to 8.
   */
  private int convertAdPosition2OrgPosition(int adPosition) {
    int offset = (adPosition + 1) / (mParam.adItemInterval + 1);
    return (adPosition - offset);
  }
  @Override
  public int getItemCount() {
    int count = super.getItemCount();
    // Adds one ad per full group of interval items, using integer division. With interval 4, 10
    // items give 12 rows and 3 items give no ads. 8 items give 10 rows, with an ad as the last
    // row. The interval must be positive, because 0 divides by zero here.
    count += count / mParam.adItemInterval;
    return count;
  }
  @Override
  public int getItemViewType(int position) {
    if (isAdPosition(position)) {
      return TYPE_FB_NATIVE_ADS;
    }
    return super.getItemViewType(convertAdPosition2OrgPosition(position));
  }
  private boolean isAdPosition(int position) {
    // Ad slots are the positions where position + 1 is a multiple of interval + 1, i.e. 4, 9, 14
    // for interval 4.
    if ((position + 1) % (mParam.adItemInterval + 1) == 0) {
      return true;
    }
    return false;
  }
  public static boolean isOnline(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // Returns false when there is no active network.
    return networkInfo != null && networkInfo.isConnectedOrConnecting();
  }
  /**
   * Creates a new NativeAd for each bind and loads it asynchronously. The rendered view is added
   * to native_ad only in onAdLoaded, so a failed load leaves the container empty.
   */
  private void nativeAds(final Context mContext, AdViewHolder holder, final LinearLayout native_ad) {
    final NativeAd nativeAd = new NativeAd(mContext, mParam.facebookPlacementId);
    nativeAd.setAdListener(new NativeAdListener() {
      @Override
      public void onError(Ad ad, AdError error) {
      }

      @Override
      public void onAdLoaded(Ad ad) {
        // A rebound row may have two loads pending; the later one replaces the earlier ad.
        native_ad.removeAllViews();
        native_ad.addView(NativeAdView.render(mContext, nativeAd, NativeAdView.Type.HEIGHT_300));

      }

      @Override
      public void onAdClicked(Ad ad) {

      }

      @Override
      public void onLoggingImpression(Ad ad) {

      }

      @Override
      public void onMediaDownloaded(Ad ad) {

      }
    });

    nativeAd.loadAd();

  }
  /**
   * Empties the container before the new load, so a recycled holder does not keep showing the ad
   * bound for an earlier position.
   */
  public void onBindAdViewHolder(RecyclerView.ViewHolder vh) {
    AdViewHolder adVh = (AdViewHolder) vh;
    if (adVh.nativeAdContainer != null) {
      adVh.nativeAdContainer.removeAllViews();
    }
    nativeAds(adVh.getContext(),adVh,adVh.nativeAdContainer);
  }
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The type is recomputed from the position, not taken from the holder, so ad slots are
    // recognised here in the same way as in getItemViewType.
    if (getItemViewType(position) == TYPE_FB_NATIVE_ADS) {
      onBindAdViewHolder(holder);
    } else {
      // Content rows bind with the wrapped adapter's position, e.g. row 5 with interval 4 binds
      // item 4.
      super.onBindViewHolder(holder, convertAdPosition2OrgPosition(position));
    }
  }
  /**
   * The ad layout is nested inside the container view named by itemContainerId. That id must exist
   * in itemContainerLayoutRes.
   */
  public RecyclerView.ViewHolder onCreateAdViewHolder(ViewGroup parent) {
    // Inflates the outline layout and nests item_facebook_native_ad inside the view found by
    // itemContainerId. AdViewHolder then looks up its views across the whole outline.
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View adItem = inflater.inflate(mParam.itemContainerLayoutRes, parent, false);
    ViewGroup itemContainer = (ViewGroup) adItem.findViewById(mParam.itemContainerId);
    View adView = inflater.inflate(R.layout.item_facebook_native_ad, parent, false);
    itemContainer.addView(adView);
    return new AdViewHolder(adItem);
  }
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_FB_NATIVE_ADS) {
      return onCreateAdViewHolder(parent);
    }
    return super.onCreateViewHolder(parent, viewType);
  }
  private void setSpanAds() {
    if (mParam.gridLayoutManager == null) {
      return;
    }
    // Ad rows take every column and content rows take one. With 2 columns and interval 4,
    // positions 0 to 3 fill two rows and the ad at position 4 fills the third.
    mParam.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        if (isAdPosition(position)) {
          return mParam.gridLayoutManager.getSpanCount();
        }
        return 1;
      }
    });
  }
  /**
   * Looks up the native ad views by id across the inflated item. Binding reads only
   * nativeAdContainer, and getContext takes its context from that view.
   */
  private static class AdViewHolder extends RecyclerView.ViewHolder {
    LinearLayout nativeAdContainer;
    ImageView nativeAdIcon;
    TextView nativeAdTitle;
    MediaView nativeAdMedia;
    TextView nativeAdSocialContext;
    TextView nativeAdBody;
    Button nativeAdCallToAction;
    LinearLayout adChoicesContainer;

    boolean loaded;
    AdViewHolder(View itemView) {
      super(itemView);
      nativeAdContainer = (LinearLayout) itemView.findViewById(R.id.native_ad_unit);
      nativeAdIcon = (ImageView) itemView.findViewById(R.id.native_ad_icon);
      nativeAdTitle = (TextView) itemView.findViewById(R.id.native_ad_title);
      nativeAdMedia = (MediaView) itemView.findViewById(R.id.native_ad_media);
      nativeAdSocialContext = (TextView) itemView.findViewById(R.id.native_ad_social_context);
      nativeAdBody = (TextView) itemView.findViewById(R.id.native_ad_body);
      nativeAdCallToAction = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
      adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);

      loaded = false;
    }
    public Context getContext() {
      return nativeAdContainer.getContext();
    }
  }
  public static class Builder {
    private final Param mParam;
    private Builder(Param param) {
      mParam = param;
    }

    /**
     * Defaults are interval 4, the outline layout with ad_container as the ad parent, and
     * reload-on-bind set to true. No grid is set, so ad rows get no span lookup unless
     * enableSpanRow is called.
     */
    public static Builder with(String placementId, RecyclerView.Adapter adapter) {
      Param param = new Param();
      param.facebookPlacementId = placementId;
      param.adapter = adapter;
      param.adItemInterval = DEFAULT_AD_ITEM_INTERVAL;
      param.itemContainerLayoutRes = R.layout.item_facebook_native_ad_outline;
      param.itemContainerId = R.id.ad_container;
      param.forceReloadAdOnBind = true;
      return new Builder(param);
    }
    public Builder adItemInterval(int interval) {
      mParam.adItemInterval = interval;
      return this;
    }
    public Builder adLayout(@LayoutRes int itemContainerLayoutRes, @IdRes int itemContainerId) {
      mParam.itemContainerLayoutRes = itemContainerLayoutRes;
      mParam.itemContainerId = itemContainerId;
      return this;
    }
    /**
     * The adapter keeps this same Param object, so setters called after build() still change the
     * built adapter's interval or layout. The grid check and the span lookup are applied only
     * once, during construction here.
     */
    public FBNativeAdAdapter300 build() {
      return new FBNativeAdAdapter300(mParam);
    }
    public Builder enableSpanRow(GridLayoutManager glm) {
      mParam.gridLayoutManager = glm;
      return this;
    }
    public Builder forceReloadAdOnBind(boolean forceReload) {
      mParam.forceReloadAdOnBind = forceReload;
      return this;
    }
  }
  /**
   * Settings filled by Builder and read by the adapter for its whole life.
   */
  private static class Param {
    RecyclerView.Adapter adapter;
    int adItemInterval;
    String facebookPlacementId;
    @LayoutRes
    int itemContainerLayoutRes;
    @IdRes
    int itemContainerId;
    boolean forceReloadAdOnBind;
    GridLayoutManager gridLayoutManager;
  }
}
