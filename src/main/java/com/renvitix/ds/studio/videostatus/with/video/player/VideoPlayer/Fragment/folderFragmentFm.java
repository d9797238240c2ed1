/*
 * Shows the device's video folders in a vertical RecyclerView, fed from the folder list that
 * DashboardActivity holds statically, and opens a folder's videos in videosFragmentFm when a row
 * is tapped. A gesture detector, fed through the RecyclerView's touch interception, turns single
 * taps into onClick and long presses into a contextual ActionMode. While that mode is active, taps
 * toggle selection and the menu offers delete and details dialogs. Deleting removes rows from the
 * adapter at once, then AsyncDeleteFolders deletes on a worker thread and asks DashboardActivity
 * to reload its lists. Each view creation also advances shared counters on DashboardActivity that
 * decide whether ads load, and which mix of AdMob and Facebook banner and interstitial ads goes
 * into the top container.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.DPImagViewMain;
import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.SplashScreen;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.DashboardActivity;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Adapter.FolderAdapter;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData.Folder;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.StaticDataUtils.GetDatUtility;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.StaticDataUtils.NetworkStatus;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.VideoDetail.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements the item-touch listener for gesture routing, the click listener used by the gesture
 * listener, and the ActionMode callback for multi-select; the host must be a DashboardActivity,
 * since onResume and AsyncDeleteFolders cast to it.
 */
public class folderFragmentFm extends Fragment implements
        RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    public static final String TAG = "AlbumsFragment";

    String FBNAtiveAds;

    private View view;
    /**
     * Starts empty but is replaced in onCreateView, so adapter positions index straight into the
     * activity's folder list.
     */
    private List<Folder> folders = new ArrayList<>();
    private RecyclerView mRecyclerViewFolders;
    private GestureDetectorCompat gestureDetector;
    private FolderAdapter foldersAdapter;
    /**
     * Non-null only while the contextual action bar is active; onClick checks it to choose between
     * toggling a selection and opening a folder, and onDestroyActionMode resets it to null.
     */
    private ActionMode actionMode;

    private LinearLayout adView;

    private InterstitialAd interstitialAd;

    private Context context;

    private LinearLayout llVideoStatus, llDPStatus;

    long diffdays;
    public static final String DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";

    /**
     * Returns whole minutes between the two "dd-MM-yyyy HH:mm:ss" strings. Times 90 minutes
     * apart give 90, and an end before the start gives a negative value. If either string fails to parse, it returns 0.
     */
    public static long getMinutesBetweenDates(String startDateString, String endDateString) {
        // A fresh formatter per call means no SimpleDateFormat instance is shared between threads,
        // and Locale.US keeps parsing independent of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        Date startDate = null, endDate;

        long difference = 0;
        try {
            startDate = sdf.parse(startDateString);
            endDate = sdf.parse(endDateString);

            difference = getUnitBetweenDates(startDate, endDate, TimeUnit.MINUTES);
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return difference;
    }

    private static long getUnitBetweenDates(Date startDate, Date endDate, TimeUnit unit) {
        // TimeUnit.convert truncates toward zero, so 89,999 ms gives 1 minute and -89,999 ms gives
        // -1 rather than -2.
        long timeDiff = endDate.getTime() - startDate.getTime();
        return unit.convert(timeDiff, TimeUnit.MILLISECONDS);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because AsyncDeleteFolders uses it after the task finishes, casting it
        // back to DashboardActivity.
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_folder_fm, container, false);

        // Must be found before the ad block below, since both AdmobBanner and inflateAd add their
        // views into this container.
        native_banner_ad_container = (RelativeLayout) view.findViewById(R.id.native_banner_ad_container);

        llVideoStatus = (LinearLayout) view.findViewById(R.id.llVideoStatus);
        llVideoStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both header entries run the same connectivity check; without a connection they
                // only show a toast and start nothing.
                if (NetworkStatus.getConnectivityStatus(getActivity())) {
                    Intent intent = new Intent(getActivity(), SplashScreen.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Please Chked Internet Connection.!!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        llDPStatus = (LinearLayout) view.findViewById(R.id.llDPStatus);
        llDPStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (NetworkStatus.getConnectivityStatus(getActivity())) {
                    DPImagViewMain.startActivity(getActivity());
                } else {
                    Toast.makeText(getActivity(), "Please Chked Internet Connection.!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The folder counter rises on every view creation here, and only even values load ads,
        // which also advances the shared FBADMOB counter. An even FBADMOB gets a Facebook native
        // banner plus an AdMob interstitial; an odd one gets an AdMob banner plus a Facebook
        // interstitial. For example, going from 3 to 4 moves FBADMOB from 1 to 2 and picks the
        // first mix; the next creation, at 5, loads nothing.
        DashboardActivity.FBADMOBFolder = DashboardActivity.FBADMOBFolder + 1;
        if (DashboardActivity.FBADMOBFolder % 2 == 0) {
            DashboardActivity.FBADMOB = DashboardActivity.FBADMOB + 1;

            try {
                if (DashboardActivity.FBADMOB % 2 == 0) {
                    setFacebookNativeBanner();
                    System.out.println("AAAAAAAAAAAAAAAAAAAAAA..............FolderFirst");
                    interstitialAd = new InterstitialAd(getActivity());
                    interstitialAd.setAdUnitId(getString(R.string.admob_Interstial));
                    // The interstitial is shown as soon as it loads, so it appears over this
                    // screen without any user action.
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                            showInterstitial();
                        }

                        public void onAdClosed() {

                        }
                    });
                    loadInterstitialAd();
                } else {
                    AdmobBanner();
                    setFacebookAds();
                    System.out.println("AAAAAAAAAAAAAAAAAAAAAA..............FolderSECond");
                }
            } catch (Exception e) {
                // Any exception while setting up ads is printed and swallowed, so the folder list
                // below is still built.
                System.out.println("" + e.toString());
            }
        }


        // Assigns a reference, not a copy: later changes to that list object show up here, but a
        // different list later assigned to DashboardActivity.folders does not.
        folders = DashboardActivity.folders;
        System.out.println("folders....................." + folders.size());
        foldersAdapter = new FolderAdapter(context, folders);

        mRecyclerViewFolders = (RecyclerView) view.findViewById(R.id.mRecyclerViewFolders);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewFolders.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that item changes do not alter its own size, so it can skip full
        // layout passes.
        mRecyclerViewFolders.setHasFixedSize(true);

        FBNAtiveAds = getResources().getString(R.string.fb_native);

        mRecyclerViewFolders.setAdapter(foldersAdapter);

        // Registering this fragment as an item-touch listener is how the gesture detector created
        // below sees each touch on the list.
        mRecyclerViewFolders.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());

        return view;
    }


    /**
     * Reached from the AdMob onAdLoaded callback, where the ad is normally ready; otherwise it
     * shows a toast and requests another load.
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
        // Skips a new request while one is in flight or an ad is already waiting, so repeated
        // calls never stack requests.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("ADS Show In..........................First");
        }
    };

    @Override
    public void onPause() {
        // Finishing the mode triggers onDestroyActionMode, which clears selections, so the screen
        // does not come back with an old selection bar.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each time the fragment becomes visible, it casts the host to DashboardActivity to set
        // the bar title and mark the folders drawer entry.
        super.onResume();
        ((DashboardActivity) getActivity()).setActionBarTitle("Folders");
        ((DashboardActivity) getActivity()).checkNavigationDrawerItem("folders");
    }

    public static folderFragmentFm newInstance() {
        return new folderFragmentFm();
    }

    @Override
    public void onClick(View v) {

        // v is null when a tap lands where findChildViewUnder found no row; the id check limits
        // handling to folder rows.
        if (v != null && v.getId() == R.id.folder_item) {
            // The tapped row's adapter position indexes both the adapter selection and the folders
            // list.
            int idx = mRecyclerViewFolders.getChildAdapterPosition(v);

            // While in selection mode a tap toggles that row instead of opening it, and
            // deselecting the last row ends the mode.
            if (actionMode != null) {
                myToggleSelection(idx);

                // If they've de-selected everything, kill the actionMode
                if (foldersAdapter.getSelectedItemCount() == 0) {
                    actionMode.finish();
                }

                return;
            }

            // Open the folder's video list
            Bundle bundle = new Bundle();

            // The folder's path and name reach videosFragmentFm as arguments under these two keys.
            bundle.putString("folder_path", folders.get(idx).getPath());
            bundle.putString("folder_name", folders.get(idx).getName());

            videosFragmentFm videosFragment = new videosFragmentFm();
            videosFragment.setArguments(bundle);

            FragmentTransaction transaction = getFragmentManager().beginTransaction()
                    .replace(R.id.flyt_show_frag, videosFragment, "open_folder");

            // Adds a back-stack entry only when the stack is empty. On the first open the count is
            // 0, so an entry is added and Back returns here. If an entry already exists, the
            // replace commits without a new one, so Back pops that existing entry and the stack
            // does not grow with each folder opened.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                transaction.commit();
            } else {
                transaction.addToBackStack(null).commit();
            }
        }

    }

    /**
     * Used by both long press and tap: it flips the row in the adapter, then builds the bar title
     * from the selected_count string with the new count, so three selected rows format 3 into it.
     */
    private void myToggleSelection(int idx) {
        foldersAdapter.toggleSelection(idx);
        String title = getString(R.string.selected_count, foldersAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate a menu resource providing context menu items
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_folders, menu);
        // Returning true lets the action mode start with the folders menu.
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Captured when the menu item is clicked; the delete listener uses this list later, after
        // the dialog is answered.
        final List<Integer> selectedItemPositions = foldersAdapter.getSelectedItems();

        switch (item.getItemId()) {

            case R.id.menu_delete:

                View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.srk_dialog_box_delete, null);

                TextView message = (TextView) view.findViewById(R.id.message);

                TextView title = (TextView) view.findViewById(R.id.title_text);
                title.setText(getResources().getString(R.string.delete_folder));
                message.setText(getResources().getString(R.string.this_will_delete_folder));

                Button btnYes = (Button) view.findViewById(R.id.btn_ok);

                Button btnNo = (Button) view.findViewById(R.id.btn_cancel);


                final Dialog deleteDialog = new Dialog(getActivity());
                deleteDialog.setContentView(view);
                deleteDialog.show();

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> selectedItemPaths = new ArrayList<>();

                        // Walks positions from last to first, so when they are in ascending order,
                        // removing a later row leaves the indexes of earlier rows unchanged. Each
                        // path is read from folders before its row is removed.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int idx = selectedItemPositions.get(i);
                            selectedItemPaths.add(folders.get(idx).getPath());
                            foldersAdapter.removeItem(idx);
                        }

                        // The rows are already gone from the adapter, so the list updates before
                        // the disk work on the worker thread ends.
                        new AsyncDeleteFolders().execute(selectedItemPaths);

                        deleteDialog.dismiss();
                        // Ending the mode runs onDestroyActionMode, which clears selections and
                        // refreshes the adapter.
                        mode.finish();
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });

                return true;

            case R.id.menu_details:
                View detailsView;
                Button btnOk;

                // One selected folder gets the full details layout; more than one gets a summary
                // of the count and total size.
                if (foldersAdapter.getSelectedItemCount() == 1) {

                    detailsView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.srk_dialog_box_details_folder, null);

                    TextView name = (TextView) detailsView.findViewById(R.id.folder_name);
                    TextView path = (TextView) detailsView.findViewById(R.id.folder_path);
                    TextView totalVideos = (TextView) detailsView.findViewById(R.id.total_videos);
                    TextView size = (TextView) detailsView.findViewById(R.id.size);

                    btnOk = (Button) detailsView.findViewById(R.id.btn_ok);

                    // With one selection this loop runs once, filling name, path, video count and
                    // formatted size for that folder.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int idx = selectedItemPositions.get(i);
                        name.setText(folders.get(idx).getName());
                        path.setText(folders.get(idx).getPath());
                        totalVideos.setText(String.format(Locale.US, "%d", folders.get(idx).getTotalVideos()));
                        size.setText(utility.humanReadableByteCount(folders.get(idx).getTotalSize(), false));
                    }


                } else {

                    detailsView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.srk_dialog_box_details_multiple_folder, null);

                    TextView size = (TextView) detailsView.findViewById(R.id.video_size);

                    btnOk = (Button) detailsView.findViewById(R.id.btn_ok);

                    TextView total_videos = (TextView) detailsView.findViewById(R.id.total_selected);
                    total_videos.setText("" + foldersAdapter.getSelectedItemCount());

                    // Sums the sizes of all selected folders; 1,000 and 2,500 bytes give 3,500
                    // before formatting.
                    long size_total = 0;
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int idx = selectedItemPositions.get(i);
                        size_total += folders.get(idx).getTotalSize();
                    }

                    size.setText(utility.humanReadableByteCount(size_total, false));

                }

                final Dialog detailsDialog = new Dialog(getActivity());
                detailsDialog.setContentView(detailsView);
                detailsDialog.show();

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailsDialog.dismiss();
                    }
                });

                // Nothing here finishes the mode, so the selection stays after the details dialog
                // closes.
                break;

            default: {

            }
        }

        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs whether the mode ended by Back, onPause or deletion; clearing the reference lets
        // taps open folders again, and the rows are rebound after selections are cleared.
        actionMode = null;
        foldersAdapter.clearSelections();
        refreshAdapter();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu needs no update when the mode is prepared again.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Feeds every touch to the detector but returns false, so the RecyclerView keeps handling
        // scrolls and this listener never takes the gesture over.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public void refreshAdapter() {
        // Rebinds every row, for example after onDestroyActionMode clears the selections.
        foldersAdapter.notifyDataSetChanged();
    }


    RelativeLayout native_banner_ad_container;
    private NativeBannerAd nativeBannerAd;


    /**
     * Builds a smart-size AdMob banner in code and places it in the top container; any failure is
     * printed and ignored.
     */
    private void AdmobBanner() {

        try {
            AdView mAdView = new AdView(getActivity());
            mAdView.setAdUnitId(getString(R.string.admob_Banner));
            mAdView.setAdSize(AdSize.SMART_BANNER);

            native_banner_ad_container.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }


    private void setFacebookNativeBanner() {
        // The field holds the current request, and onAdLoaded compares against it.
        nativeBannerAd = new NativeBannerAd(getActivity(), getString(R.string.fb_nativeBanner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Ignores a load callback for any ad other than the one currently held, such as an
                // older request replaced by a later call.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }

                inflateAd(nativeBannerAd);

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

        // Request an ad
        nativeBannerAd.loadAd();
    }


    private void inflateAd(NativeBannerAd nativeBannerAd) {

        // Drops any earlier interaction binding before the view is bound again by
        // registerViewForInteraction at the end.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, native_banner_ad_container, false);
        // Inflated with attachToRoot false and then added by hand, so the container's layout
        // params apply without attaching the view twice.
        native_banner_ad_container.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeBannerAd, true);
        // Index 0 puts the AdChoices icon first in its container.
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button react to clicks; the icon view is passed
        // separately as the ad's icon.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    private void setFacebookAds() {
        final com.facebook.ads.InterstitialAd interstitialAdFB;
        // Kept local and final so the anonymous listener below can refer to it.
        interstitialAdFB = new com.facebook.ads.InterstitialAd(getActivity(), getString(R.string.fb_Interstial));
        // Set listeners for the Interstitial Ad
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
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
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
                    // A loaded ad that has been invalidated is not shown.
                    if (interstitialAdFB.isAdInvalidated()) {
                        return;
                    }
                    interstitialAdFB.show();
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


    /**
     * Only the first vararg, lists[0], is read, so callers pass a single list of paths.
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @SafeVarargs
        protected final Void doInBackground(List<String>... lists) {
            // Runs off the main thread; the deletion itself is done by GetDatUtility.
            new GetDatUtility(context).deleteFolders(lists[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the main thread, it asks DashboardActivity to reload videos and folders,
            // passing true.
            super.onPostExecute(result);
            ((DashboardActivity) context).loadVideosAndFoldersList(true);
        }

    }

    /**
     * Turns the raw touches passed on by onInterceptTouchEvent into taps and long presses on rows.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed single taps keep a double tap from counting as two clicks; child may be
            // null, and onClick ignores that.
            View child = mRecyclerViewFolders.findChildViewUnder(e.getX(), e.getY());
            folderFragmentFm.this.onClick(child);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View child = mRecyclerViewFolders.findChildViewUnder(e.getX(), e.getY());

            // A long press starts selection only on a row and only when no mode is active; while a
            // mode is active, taps do the toggling.
            if (actionMode != null || child == null) {
                return;
            }

            // Start the CAB using the ActionMode.Callback defined above
            actionMode = getActivity().startActionMode(folderFragmentFm.this);
            // The long-pressed row becomes the first selection, so the bar starts with a count of
            // one.
            int idx = mRecyclerViewFolders.getChildAdapterPosition(child);
            myToggleSelection(idx);
            super.onLongPress(e);
        }

    }

}
