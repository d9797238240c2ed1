/*
 * Shows a vertical list of videos, taken either from one folder named in the fragment arguments or
 * from the dashboard's full list. Tapping a row opens it in the player, and a long press starts a
 * multi-select action mode. List touches pass through a gesture detector, whose single-tap and
 * long-press callbacks route to onClick and to the action mode. Selection state lives in the
 * adapter. Deleting removes the rows, then deletes by ID on a background task and asks the
 * dashboard to reload. Each view creation also bumps two shared counters on DashboardActivity, and
 * their parity picks which AdMob or Facebook ads load into the banner container.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.DashboardActivity;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.VideoPlayerActivitiy;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Adapter.VideosAdapter;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData.Video;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.StaticDataUtils.GetDatUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class videosFragmentFm extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    /**
     * Pattern parsed by getMinutesBetweenDates under Locale.US. HH is the 24-hour clock, so
     * 23:15:00 parses as a quarter past eleven at night.
     */
    public static final String DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";
    public static final String TAG = "VideosFragmentFm";
    /**
     * Static, so every instance of this fragment shares one list. onCreateView replaces it on each
     * view creation, and playVideo, the delete handler and the adapter all index into whatever
     * list was assigned last.
     */
    public static List<Object> videos = new ArrayList<>();
    private Context context;
    long diffdays;
    SharedPreferences settings;
    String value;
    LinearLayout adContainer;
    private View view;
    private Bundle arguments;
    private RecyclerView mRecyclerViewVideos;
    private VideosAdapter SRKVideosAdapter;
    private GestureDetectorCompat gestureDetector;
    private ActionMode actionMode;

//--------------------------------------Facebook Ads and ADMOB-----------------------------------------------------------------

    private InterstitialAd interstitialAd;

    private NativeBannerAd nativeBannerAd;
    private LinearLayout adView;
    RelativeLayout native_banner_ad_container;
    /**
     * Shows the AdMob interstitial only once it has finished loading. Otherwise it shows a toast
     * and starts another load, and the onAdLoaded listener set in onCreateView will then call back
     * here to show it.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();

        } else {
            Toast.makeText(getActivity(), "Ad did not load", Toast.LENGTH_SHORT).show();
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        // Skips the request while a load is already running or an ad is already waiting, so
        // repeated calls don't stack up requests.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        }
    }

    public videosFragmentFm() {
    }

    public static videosFragmentFm newInstance() {
        return new videosFragmentFm();
    }

    /**
     * The result is in whole minutes, truncated toward zero. Two same-day strings, 10:00:00 and
     * 11:30:59, give 90. If either string fails to parse, it returns 0.
     */
    public static long getMinutesBetweenDates(String date1, String date2) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        try {
            Date startDate = dateFormat.parse(date1);
            Date endDate = dateFormat.parse(date2);
            return getUnitBetweenDates(startDate, endDate, TimeUnit.MINUTES);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static long getUnitBetweenDates(Date startDate, Date endDate, TimeUnit unit) {
        // The difference is end minus start, so an end earlier than the start gives a negative
        // value. TimeUnit.convert truncates toward zero, so -90,000 ms becomes -1 minute rather
        // than -2.
        long timeDiff = endDate.getTime() - startDate.getTime();
        return unit.convert(timeDiff, TimeUnit.MILLISECONDS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_videos_fm, container, false);
        arguments = this.getArguments();
        native_banner_ad_container = view.findViewById(R.id.native_banner_ad_container);
        // With arguments, the list comes from the folder at "folder_path". Without them, the
        // fragment shows the dashboard's full video list.
        if (arguments != null) {
            videos = new GetDatUtility(getActivity()).fetchVideosByFolder(arguments.getString("folder_path"));
        } else {
            videos = DashboardActivity.videoObjects;
        }
        SRKVideosAdapter = new VideosAdapter(context, videos);
        mRecyclerViewVideos = view.findViewById(R.id.mRecyclerViewVideos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewVideos.setLayoutManager(layoutManager);
        mRecyclerViewVideos.setHasFixedSize(true);
        mRecyclerViewVideos.setAdapter(SRKVideosAdapter);
        mRecyclerViewVideos.setLayoutManager(new LinearLayoutManager(context));
        // The fragment itself is the item touch listener, and every touch is forwarded to
        // gestureDetector in onInterceptTouchEvent. Row taps and long presses therefore reach
        // onClick and onLongPress through the detector rather than through per-row listeners.
        mRecyclerViewVideos.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());

        // Counts view creations across all instances. Only even counts load ads. For example,
        // going from 3 to 4 bumps FBADMOBCustom. If that also lands on an even number, an AdMob
        // banner and a Facebook interstitial load. On an odd number, a Facebook native banner and
        // an AdMob interstitial load instead. Going from 4 to 5 loads no ads at all.
        DashboardActivity.FBADMOBVideo = DashboardActivity.FBADMOBVideo + 1;
        if (DashboardActivity.FBADMOBVideo % 2 == 0) {
            DashboardActivity.FBADMOBCustom=DashboardActivity.FBADMOBCustom+1;
            try {

                if (DashboardActivity.FBADMOBCustom % 2 == 0) {
                    AdmobBanner();
                    setFacebookAds();
                } else {
                    setFacebookNativeBanner();
                    System.out.println("AAAAAAAAAAAAAAAAAAAAAA..............FolderSECond");

                    interstitialAd = new InterstitialAd(getActivity());
                    interstitialAd.setAdUnitId(getString(R.string.admob_Interstial));
                    // The interstitial is shown as soon as it loads, so it appears without any
                    // further user action.
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                            showInterstitial();
                        }

                        @Override
                        public void onAdClosed() {

                        }
                    });
                    loadInterstitialAd();
                }

            } catch (Exception e) {
                System.out.println("" + e.toString());
            }
        }

        return view;
    }

    @Override
    public void onPause() {
        // Finishing the mode runs onDestroyActionMode, which clears the adapter's selections, so a
        // paused screen never comes back half-selected.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arguments are present only for a folder view, in which case "folder_name" becomes the
        // title. The cast assumes the host activity is a DashboardActivity.
        if (arguments != null) {
            ((DashboardActivity) getActivity()).setActionBarTitle(arguments.get("folder_name").toString());
        } else {
            String title = getResources().getString(R.string.all_videos);
            ((DashboardActivity) getActivity()).setActionBarTitle(title);
        }
    }

    @Override
    public void onClick(View v) {
        // The view can be null when a tap lands between rows, because onSingleTapConfirmed passes
        // along whatever findChildViewUnder returned.
        if (v != null && v.getId() == R.id.video_item) {
            int idx = mRecyclerViewVideos.getChildAdapterPosition(v);
            // While the action mode is active, a tap toggles the row instead of playing it. When
            // the last selected row is deselected, the mode closes, and onDestroyActionMode then
            // resets the adapter.
            if (actionMode != null) {
                myToggleSelection(idx);
                actionMode.invalidate();
                if (SRKVideosAdapter.getSelectedItemCount() == 0) {
                    actionMode.finish();
                }
                return;
            }
            playVideo(idx);
        }
    }

    private void playVideo(int idx) {
        // getChildAdapterPosition returns a negative value when the view has no adapter position,
        // so idx >= 0 drops those taps. isAdded avoids starting the activity after the fragment
        // has left its host.
        if (isAdded() && idx >= 0) {
            Intent i = new Intent(getActivity(), VideoPlayerActivitiy.class);
            Bundle b = new Bundle();
            b.putInt("video_index", idx);
            // The player receives the index under "video_index", together with the list's string
            // form, wrapped in a single "video_info" bundle.
            b.putString("video_list", videos + "");
            i.putExtra("video_info", b);
            startActivity(i);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false lets the RecyclerView keep handling the event for scrolling and child
        // clicks. The detector only observes the event.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.menu_videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Item 0 is shown with exactly one selection and hidden with more. With zero selections
        // its visibility is left as it was.
        if (SRKVideosAdapter.getSelectedItemCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (SRKVideosAdapter.getSelectedItemCount() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    private void myToggleSelection(int idx) {
        SRKVideosAdapter.toggleSelection(idx);
        // The selected_count string takes the adapter's count as its format argument. It is reread
        // after every toggle, so the title always matches the adapter.
        String title = getString(R.string.selected_count, SRKVideosAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        final List selectedItemPositions = SRKVideosAdapter.getSelectedItems();
        switch (item.getItemId()) {
            case R.id.menu_play:
                // menu_play is only reachable while item 0 is visible, meaning exactly one row is
                // selected, so index 0 of the selection is that row.
                playVideo((int) selectedItemPositions.get(0));
                return true;

            case R.id.menu_delete:
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                final View deleteDialogView = inflater.inflate(R.layout.srk_dialog_box_delete, null);
                final TextView tv_message = (TextView) deleteDialogView.findViewById(R.id.message);
                final TextView title = (TextView) deleteDialogView.findViewById(R.id.title_text);
                title.setText(getResources().getString(R.string.delete_video));
                tv_message.setText(getResources().getString(R.string.this_will_delete_video));
                final Button btnOk = (Button) deleteDialogView.findViewById(R.id.btn_ok);
                final Button btnCancel = (Button) deleteDialogView.findViewById(R.id.btn_cancel);
                final Dialog deleteDialog = new Dialog(getActivity());
                deleteDialog.setContentView(deleteDialogView);
                deleteDialog.show();
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<Long> selectedIDs = new ArrayList<>();
                        // The loop walks the selection from its end. When positions are ascending,
                        // removing a later row first doesn't shift the positions of rows still to
                        // be removed. Each ID is read from videos before removeItem changes the
                        // adapter.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int idx = (int) selectedItemPositions.get(i);
                            selectedIDs.add(((Video) videos.get(idx)).get_ID());
                            SRKVideosAdapter.removeItem(idx);
                        }
                        // File deletion runs off the main thread. The dialog closes and the action
                        // mode ends immediately, without waiting for the task to finish.
                        new AsyncDeleteVideos().execute(selectedIDs);
                        deleteDialog.dismiss();
                        mode.finish();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field lets the next long press start a new mode. notifyDataSetChanged then
        // redraws every row without its selection highlight.
        actionMode = null;
        SRKVideosAdapter.clearSelections();
        refreshAdapter();
    }

    public void refreshAdapter() {
        SRKVideosAdapter.notifyDataSetChanged();
    }

    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... ids) {
            // Only the first vararg is used, so callers pass a single list holding all the IDs.
            new GetDatUtility(context).deleteVideos(ids[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            ((DashboardActivity) context).loadVideosAndFoldersList(true);
        }
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        public void onLongPress(MotionEvent e) {
            View view = mRecyclerViewVideos.findChildViewUnder(e.getX(), e.getY());
            // A long press starts a mode only when none is active and there is a row under the
            // finger. startActionMode then calls onCreateActionMode on this fragment, and the
            // pressed row becomes the first selection.
            if (actionMode == null && view != null) {
                actionMode = getActivity().startActionMode(videosFragmentFm.this);
                myToggleSelection(mRecyclerViewVideos.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View v = mRecyclerViewVideos.findChildViewUnder(e.getX(), e.getY());
            // Single taps confirmed by the detector, rather than raw clicks, drive onClick, which
            // is why onClick checks the view for null and for the row id.
            videosFragmentFm.this.onClick(v);
            return super.onSingleTapConfirmed(e);
        }

    }

    private void AdmobBanner() {
        try {
            AdView adView = new AdView(getActivity());
            adView.setAdUnitId(getString(R.string.admob_Banner));
            // This banner goes into the same container as the Facebook native banner, since both
            // paths use native_banner_ad_container.
            adView.setAdSize(AdSize.SMART_BANNER);
            native_banner_ad_container.addView(adView);
            AdRequest adRequest=new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

    //---------------------------------FaceBook Native Banner Ad--------------------------------------------

    private void setFacebookNativeBanner() {
        nativeBannerAd = new NativeBannerAd(getActivity(), getString(R.string.fb_nativeBanner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Ignores load callbacks for any ad object other than the one currently held in
                // the field.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }

        });

        // Request an ad
        nativeBannerAd.loadAd();

    }

    private void inflateAd(NativeBannerAd nativeAd) {

        // Clears any earlier view registration on this ad before a new view is registered for it
        // at the end of this method.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, native_banner_ad_container, false);
        // The layout is inflated with attachToRoot false so that it can be added explicitly here,
        // and the cast relies on its root being a LinearLayout.
        native_banner_ad_container.addView(adView);

        // Add the AdChoicesView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
        // The AdChoicesView is inserted at index 0, so it sits before any children already in that
        // container.
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout doesn't shift when an
        // ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are passed as clickable. The whole adView
        // is registered together with the icon view.
        nativeAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

    }

    //------------------------------------------FaceBook Ads-----------------------------------------------
    private void setFacebookAds() {
        final com.facebook.ads.InterstitialAd interstitialAdFB = new com.facebook.ads.InterstitialAd(getActivity(), getString(R.string.fb_Interstial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The interstitial is shown as soon as it loads, unless the library reports that
                // the loaded ad has been invalidated.
                if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
                    if (interstitialAdFB.isAdInvalidated()) {
                        return;
                    } else {
                        interstitialAdFB.show();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        interstitialAdFB.loadAd();
    }
}
