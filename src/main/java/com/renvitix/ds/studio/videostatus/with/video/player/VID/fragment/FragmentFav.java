/*
 * Lists the downloaded .mp4 files under the app's download folder on external storage, and lets
 * the user open one in a player screen or delete it after confirming. Each load (on create, on
 * swipe refresh, and when the host reports the page visible) goes through getFavVideo, which
 * empties the shared path list and starts a LoadFilesTask. That task scans the folder into
 * fileList via getfile, copies the absolute paths in the background, and appends them to list on
 * the main thread. list is the same ArrayList given to the VideoDownload adapter, so every change
 * to it is followed by an adapter notify. Scroll direction flags change only after the user has
 * touched the list.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.VideoShowPlay;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.adapter.VideoDownload;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.DatabaseHandler;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.FragmentInterface;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.PrefManager;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.Utility;

import java.io.File;
import java.util.ArrayList;

public class FragmentFav extends Fragment implements FragmentInterface {
    View ChildView1;
    int rvimPosition1;
    private VideoDownload adapterVideo;
    private TextView txtMessage;
    private RecyclerView recyclerViewVideo;
    private PrefManager prefManager;
    private SwipeRefreshLayout swipeToRefreshVideo;
    /**
     * Set by TouchListener and reset in fragmentBecameVisible; ScrollListener leaves the direction
     * flags alone until this is true, so scrolls before the first touch change nothing.
     */
    private boolean didUserTouchRecycler = false;
    private LinearLayoutManager mLayoutManager;
    /**
     * Paired with hasAnimatedUp so that at most one is true; each direction change is then logged
     * once, not on every scroll event.
     */
    private boolean hasAnimatedDown = false;
    private boolean hasAnimatedUp = false;
    private DatabaseHandler db;
    /**
     * Absolute paths shown by the adapter, which is built over this exact list, so it is only
     * cleared and refilled in place, never reassigned.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Scan result shared with getfile, which only appends; it must be cleared before a new scan or
     * old entries repeat.
     */
    private ArrayList<File> fileList = new ArrayList<>();

    /**
     * Walks dir depth-first, adding each subdirectory itself followed by its contents, and each
     * file whose name ends in .mp4; other files are skipped. A null or empty listing (missing or
     * unreadable folder) adds nothing. Returns the shared fileList, not a new list; for example,
     * root/a/x.mp4 yields [root/a, root/a/x.mp4].
     */
    public ArrayList<File> getfile(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    fileList.add(listFile[i]);
                    getfile(listFile[i]);

                } else {
                    if (listFile[i].getName().endsWith(".mp4")) {
                        fileList.add(listFile[i]);
                    }
                }

            }
        }
        return fileList;
    }

    /**
     * Stores pos in the arguments bundle; nothing in this class reads it back.
     */
    public static FragmentFav newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        FragmentFav fragment = new FragmentFav();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void fragmentBecameVisible() {
        // Rescans the disk every time the host shows this page, so files added or removed
        // elsewhere appear, then resets the touch and direction flags for the new visit.
        getFavVideo();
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        db = new DatabaseHandler(getActivity());
        prefManager = new PrefManager(getActivity());
        swipeToRefreshVideo = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefreshVideo);
        recyclerViewVideo = (RecyclerView) rootView.findViewById(R.id.recyclerViewVideo);
        txtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
        // The adapter receives list itself, so the clears and addAll calls on list below are what
        // it displays.
        adapterVideo = new VideoDownload(getActivity(), list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewVideo.setLayoutManager(mLayoutManager);
        recyclerViewVideo.setItemAnimator(new DefaultItemAnimator());
        // Attaches the adapter, so this must run after adapterVideo and the layout manager exist.
        initRecyclerViewItems();
        recyclerViewVideo.setOnTouchListener(new TouchListener());
        recyclerViewVideo.addOnScrollListener(new ScrollListener());
        adapterVideo.setOnClickListenerItem(new FragmentFav.ItemClickListener());
        swipeToRefreshVideo.setOnRefreshListener(new FragmentFav.RefreshListener());
        getFavVideo();

        return rootView;
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        public void onRefresh() {
            getFavVideo();
        }
    }

    /**
     * Empties list and notifies the adapter before the task starts, so no stale rows stay bound
     * while the scan runs; the recycled view pool is cleared so old item views are not reused.
     * Either way the spinner is shown and a fresh LoadFilesTask is started.
     */
    private void getFavVideo() {
        txtMessage.setVisibility(View.GONE);
        list.clear();
        recyclerViewVideo.getRecycledViewPool().clear();
        adapterVideo.notifyDataSetChanged();
        if (prefManager.getAfterHeaderAppCount() == 5 || prefManager.getAfterHeaderAppCount() == 11) {
            swipeToRefreshVideo.setRefreshing(true);
            new LoadFilesTask().execute();
        } else {
            swipeToRefreshVideo.setRefreshing(true);
            new LoadFilesTask().execute();

        }
    }

    class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            didUserTouchRecycler = true;
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
            // handles clicks.
            return false;
        }
    }

    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastCompletelyVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
            if (lastCompletelyVisibleItem != RecyclerView.NO_POSITION) {
            }
            // dy greater than zero is scrolling toward later items; zero or negative dy falls to
            // the other branch.
            if (dy > 0) {
                if (didUserTouchRecycler && !hasAnimatedDown) {
                    hasAnimatedDown = true;
                    hasAnimatedUp = false;
                    Log.e("scroll", "up");
                }

            } else if (didUserTouchRecycler && !hasAnimatedUp) {
                hasAnimatedUp = true;
                hasAnimatedDown = false;
                Log.e("scroll", "down");
            }
        }
    }

    /**
     * Computes the screen width in dp minus 26 (20 + 4 + 2) only for the debug log; for example,
     * if convertPixelsToDp returned 360, 334 is logged. It then binds the adapter.
     */
    private void initRecyclerViewItems() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int width = Utility.convertPixelsToDp(widthPixels, getActivity()) - 20 - 4 - 2;
        Log.d("myHeiWid", String.valueOf(width));
        recyclerViewVideo.setAdapter(adapterVideo);
    }


    class ItemClickListener implements VideoDownload.OnClickListenerItem {
        @Override
        public void onClickedItem(int position) {
            // position indexes list directly, and the path string is passed to VideoShowPlay under
            // the video_id extra.
            android.util.Log.e("video_id", "f" + list.get(position));

            Intent intent = new Intent(getActivity(), VideoShowPlay.class);
            intent.putExtra("video_id", list.get(position));
            startActivity(intent);

        }
        @Override
        public void onDeleteButtonClicked(final int position, ImageView imgDelete) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Confirm Delete...");
            builder.setMessage("Are you really want to Delete?");
            builder.setIcon(R.drawable.ic_deleteicon);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The row is removed and the adapter refreshed before the file is deleted; the
                    // toast shows whether or not the file existed.
                    String removed = list.remove(position);
                    File target = new File(removed);
                    recyclerViewVideo.getRecycledViewPool().clear();
                    adapterVideo.notifyDataSetChanged();
                    // Deleting the last row shows the empty-state text without a rescan.
                    if (list.isEmpty()) {
                        txtMessage.setVisibility(View.VISIBLE);
                        txtMessage.setText("You have no downloads");
                    }
                    if (target != null) {
                        if (target.exists()) {
                            target.delete();
                        }
                    }
                    Toast.makeText(getActivity(), "Removed from downloads", Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new DismissListener();
                    dialog.cancel();
                }
            });
            builder.show();
        }

        class DismissListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }

    /**
     * One task per load. The folder scan itself runs in onPreExecute on the main thread,
     * doInBackground fills a private paths list, and list is touched only in onPreExecute and
     * onPostExecute, both on the main thread.
     */
    class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        private final ArrayList<String> paths = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // External storage root plus Utility.DIRECTORY_DOWNLOAD; a missing folder makes
            // getfile add nothing, and the empty-state message then appears.
            final File root = new File(Environment.getExternalStorageDirectory() + File.separator + Utility.DIRECTORY_DOWNLOAD);
            // Cleared first because getfile only appends to the shared fileList.
            fileList.clear();
            getfile(root);
            // The list is cleared here so that onPostExecute refills it from empty.
            list.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Copies each scanned file's absolute path; onPostExecute hands them to the list that
            // backs the adapter, on the main thread.
            for (int i = 0; i < fileList.size(); i++) {
                System.out.print("IN " + fileList.get(i).getAbsolutePath());
                paths.add(fileList.get(i).getAbsolutePath());
            }
            System.out.print("list::" + paths);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Stops the spinner, appends the collected paths and shows the empty-state text when
            // nothing was found; subdirectory entries from getfile count as items too.
            swipeToRefreshVideo.setRefreshing(false);
            list.addAll(paths);
            recyclerViewVideo.getRecycledViewPool().clear();
            adapterVideo.notifyDataSetChanged();
            if (list.isEmpty()) {
                txtMessage.setVisibility(View.VISIBLE);
                txtMessage.setText("You have no downloads");
            }
        }
    }
}
