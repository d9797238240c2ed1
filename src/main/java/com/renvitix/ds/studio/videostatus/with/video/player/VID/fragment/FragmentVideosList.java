/*
 * Shows a paged list of videos fetched from a server endpoint chosen by the pos argument, wrapped
 * in a native-ad adapter, with favourite flags taken from the local database. getVideoOnline posts
 * method/page with the stored unique key. VideoResponseHandler decodes the base64 reply, parses
 * the video array, marks favourites and appends to list, which VideoListAdapterNew shows.
 * ScrollListener asks for the next page near the end of the list by adding a placeholder,
 * advancing page and calling getVideoOnline; each failure path undoes the advance. isLoading, set
 * before a request and cleared in onFinish, stops scrolling from starting another page request
 * meanwhile.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.adapter.FBNativeAdAdapter300;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.adapter.VideoListAdapterNew;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.model.ModelVideo;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.DatabaseHandler;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.FragmentInterface;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.MyLinearLayoutManager;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.PrefManager;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.Utility;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentVideosList extends Fragment implements FragmentInterface {
    private RecyclerView recyclerViewVideo;
    private PrefManager prefManager;
    private SwipeRefreshLayout swipeToRefreshVideo;
    private boolean didUserTouchRecycler = false;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Placeholder appended at the end while a next page loads; both response handlers remove it
     * before adding results.
     */
    private final ModelVideo dummyForProgress = new ModelVideo();
    private boolean hasAnimatedDown = false;
    private boolean hasAnimatedUp = false;
    private DatabaseHandler db;
    private boolean isLoading = false;
    private ArrayList<ModelVideo> list = new ArrayList<>();
    /**
     * Endpoint name picked from pos in onCreateView and used as the first part of each request
     * path.
     */
    private String method = "";
    /**
     * Page number in the request path, starting at 1. It is advanced before a scroll-triggered
     * request and decremented on every failure, so a failed page is asked for again on the next
     * trigger.
     */
    private int page = 1, totalItemCount;
    private VideoListAdapterNew mVideoListAdapterNew;
    private int lastVisibleItem;
    /**
     * Number of items left beyond the last visible one at which the next page is requested.
     */
    private int visibleThreshold = 6;
    int pos = 0;
    private TextView txtMessage;
    /**
     * Server-reported total, 0 until a response carries total_videos; while it stays 0 the
     * list.size() >= totalVideos check stops all scroll paging.
     */
    private int totalVideos = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        setHasOptionsMenu(true);
        prefManager = new PrefManager(getActivity());
        pos = getArguments().getInt("pos");
        db = new DatabaseHandler(getActivity());
        // pos 0 maps to getLatestVideos, 1 to getPopularVideos and 3 to UserAllVideos; any other
        // value, 2 included, also uses getPopularVideos.
        if (pos == 0) {
            method = "getLatestVideos";
        } else if (pos == 1) {
            method = "getPopularVideos";
        } else if (pos == 3) {
            method = "UserAllVideos";
        } else
            method = "getPopularVideos";
        swipeToRefreshVideo = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefreshVideo);
        recyclerViewVideo = (RecyclerView) rootView.findViewById(R.id.recyclerViewVideo);
        txtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
        mVideoListAdapterNew = new VideoListAdapterNew(getActivity(), list);
        mLayoutManager = new MyLinearLayoutManager(getActivity());
        recyclerViewVideo.setLayoutManager(mLayoutManager);
        recyclerViewVideo.setItemAnimator(new DefaultItemAnimator());
        // The spinner is shown and the first page requested before the adapter is attached; the
        // adapter wraps list, so results that arrive later still show.
        swipeToRefreshVideo.setRefreshing(true);
        getVideoOnline();
        swipeToRefreshVideo.setOnRefreshListener(new RefreshListener());
        recyclerViewVideo.setOnTouchListener(new TouchListener());
        recyclerViewVideo.addOnScrollListener(new ScrollListener());
        // The RecyclerView's adapter is the ad wrapper around mVideoListAdapterNew, so the
        // positions and counts seen by the layout manager come from the wrapper, while this class
        // notifies the inner adapter.
        FBNativeAdAdapter300 wrappedAdapter = FBNativeAdAdapter300.Builder.with(getString(R.string.fb_native), mVideoListAdapterNew).build();
        recyclerViewVideo.setAdapter(wrappedAdapter);
        return rootView;
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        public void onRefresh() {
            // isLoading is raised first so scroll events during the reload cannot request a page;
            // list is emptied and page reset to 1 so the first page replaces the content.
            isLoading = true;
            list.clear();
            notifyData();
            page = 1;
            getVideoOnline();
        }
    }

    /**
     * Builds the path as method/page, for example getLatestVideos/2, and posts it with the
     * UniqueKey parameter; both branches send the same request and differ only in the printed tag.
     */
    private void getVideoOnline() {
        if (prefManager.getAfterHeaderAppCount() == 11 && list.contains(null)) {
            txtMessage.setVisibility(View.GONE);
            String path = method + "/" + page;
            Log.d("myPath", path);
            RequestParams params = new RequestParams();
            params.put("UniqueKey", prefManager.getUniqueKey());
            System.out.println("VideoData...................FV!..." + params.toString());
            Utility.post(path, params, new VideoResponseHandler());
        } else {
            txtMessage.setVisibility(View.GONE);
            String path = method + "/" + page;
            Log.d("myPath", path);
            RequestParams params = new RequestParams();
            params.put("UniqueKey", prefManager.getUniqueKey());
            System.out.println("VideoData...................FV2..." + params.toString());
            Utility.post(path, params, new VideoResponseHandler());
        }
    }

    class VideoResponseHandler extends TextHttpResponseHandler {
        /**
         * Undoes the page advance so the same page is asked for next time, and drops the
         * placeholder row if one is present.
         */
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            throwable.printStackTrace();
            page = page - 1;
            if (list.contains(dummyForProgress)) {
                list.remove(dummyForProgress);
                // The position passed is the count read after the removal, which is where the
                // placeholder sat as the last element; for example, 21 items with the placeholder
                // at 20 leave a count of 20.
                mVideoListAdapterNew.notifyItemRemoved(mVideoListAdapterNew.getItemCount());
            }
        }

        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // The placeholder is removed first so the new videos follow the real items directly.
            if (list.contains(dummyForProgress)) {
                list.remove(dummyForProgress);
                mVideoListAdapterNew.notifyItemRemoved(mVideoListAdapterNew.getItemCount());
            }
            try {
                // The body is base64 text that Utility.getJsonStringFromBase64 turns into JSON;
                // success must be the string "true", and anything else rolls page back like a
                // failure.
                JSONObject object = new JSONObject(Utility.getJsonStringFromBase64(responseString));
                if (object.getString("success").equals("true")) {
                    // total_videos is optional; when it is absent, the previous total stays.
                    if (object.has("total_videos"))
                        totalVideos = object.getInt("total_videos");
                    ArrayList<ModelVideo> videos = Utility.parseVideos(object.getJSONArray("data"));
                    // Favourite ids from the local database; each parsed video whose id is among
                    // them is flagged before it is shown, and an empty id list skips the loop.
                    ArrayList<String> ids = db.getAllFavVideoIds();
                    if (!ids.isEmpty()) {
                        for (ModelVideo model : videos) {
                            if (ids.contains(model.getVideoID())) {
                                Log.d("myFav", model.getVideoID());
                                model.setFav(true);
                            }
                        }
                    }
                    list.addAll(videos);
                    System.out.println("Robin............................." + list.toString());
                    System.out.println("Robin............................." + list.size());
                    notifyData();
                } else {
                    page = page - 1;
                }
            } catch (Exception e) {
                // A parse error is printed and the increment undone, so the page is asked for again.
                e.printStackTrace();
                page = page - 1;
            }
        }

        /**
         * Runs after both success and failure: it stops the spinner and clears isLoading, which
         * lets scrolling request pages again. An empty list after any response shows the
         * empty-state text, with a different message for pos 3.
         */
        public void onFinish() {
            super.onFinish();
            swipeToRefreshVideo.setRefreshing(false);
            isLoading = false;
            if (list.isEmpty()) {
                txtMessage.setVisibility(View.VISIBLE);
                if (pos == 3)
                    txtMessage.setText("No Featured Videos");
                else
                    txtMessage.setText("Server under maintenance\nPlease try again after sometime");
            }
        }
    }

    /**
     * Full refresh: clears the recycled views and tells the inner adapter that the whole data set
     * changed.
     */
    private void notifyData() {
        recyclerViewVideo.getRecycledViewPool().clear();
        mVideoListAdapterNew.notifyDataSetChanged();
    }

    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                if (didUserTouchRecycler && !hasAnimatedDown) {
                    hasAnimatedDown = true;
                    hasAnimatedUp = false;
                }
            } else if (didUserTouchRecycler && !hasAnimatedUp) {
                hasAnimatedUp = true;
                hasAnimatedDown = false;
            }
            // Paging runs only when Utility.isNetworkAvailable reports a connection; the direction
            // flags above update regardless.
            if (Utility.isNetworkAvailable(getActivity())) {
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                int lastCompletelyVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
                if (lastCompletelyVisibleItem != RecyclerView.NO_POSITION) {
                }
                // For example, 20 items with item 14 last visible gives 20 <= 14 + 6, so a page is
                // requested; with item 13 last visible, none is.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    Log.d("myTotal", "isLoading  " + String.valueOf(isLoading) + "   List size : " + list.size() + " TotalVid : " + totalVideos + " ManagerTotalcount : " + totalItemCount);
                    // Stops once list holds at least totalVideos entries; list.size() here does
                    // not yet include a new placeholder.
                    if (list.size() >= totalVideos) {
                        isLoading = false;
                        return;
                    }
                    isLoading = true;
                    list.add(dummyForProgress);
                    // Posting defers the insert notification out of the scroll callback, where
                    // RecyclerView rejects adapter change notifications; page is advanced only
                    // after the placeholder is in place.
                    recyclerView.post(new InsertRunnable());
                    page = page + 1;
                    getVideoOnline();
                }
            }
        }

        class InsertRunnable implements Runnable {
            @Override
            public void run() {
                // Notifies the last position, which is the placeholder just appended.
                mVideoListAdapterNew.notifyItemInserted(mVideoListAdapterNew.getItemCount() - 1);
            }
        }
    }

    class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            didUserTouchRecycler = true;
            return false;
        }
    }

    /**
     * The pos stored here is read in onCreateView to choose the endpoint and the empty-state text.
     */
    public static FragmentVideosList newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        FragmentVideosList fragment = new FragmentVideosList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void fragmentBecameVisible() {
        // Reloads from page 1 only if list holds a null element; otherwise the loaded pages stay
        // and only the favourite flags are re-synced.
        if (list.contains(null)) {
            isLoading = true;
            list.clear();
            notifyData();
            page = 1;
            getVideoOnline();
        }
        invalidateView();
        didUserTouchRecycler = false;
        hasAnimatedDown = false;
        hasAnimatedUp = false;

    }

    @Override
    public void onFabGoToTopClicked() {
        if (recyclerViewVideo != null) {
            recyclerViewVideo.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs favourite flags on return to this screen, so favourites changed elsewhere are
        // reflected in the models.
        invalidateView();
    }


    /**
     * Sets each non-null model's fav flag from whether its id is in the database id list; with no
     * stored ids, every flag is cleared.
     */
    private void invalidateView() {
        ArrayList<String> ids = db.getAllFavVideoIds();
        if (ids.isEmpty()) {
            for (ModelVideo model : list) {
                if (model != null) {
                    model.setFav(false);
                }
            }
        } else {
            for (ModelVideo model : list) {
                if (model != null) {
                    if (ids.contains(model.getVideoID())) {
                        Log.d("myFav", model.getVideoID());
                        model.setFav(true);
                    } else {
                        model.setFav(false);
                    }
                }
            }
        }
    }
}
