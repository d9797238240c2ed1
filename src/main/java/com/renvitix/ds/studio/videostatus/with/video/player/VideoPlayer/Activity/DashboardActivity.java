/*
 * Hosts the main screen: a toolbar with a navigation drawer and one fragment container. On
 * creation it starts a background load that refills the static video, folder and video-object
 * lists and sorts folders by name, then puts the folders fragment in the container once the first
 * load finishes. Drawer items swap the container between the folders and videos fragments, open
 * the store rating page or open the about screen. Fragment tags defined in MyApplication let the
 * back handling and drawer highlighting tell which screen is showing.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Fragment.folderFragmentFm;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Fragment.videosFragmentFm;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData.Folder;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData.Video;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.StaticDataUtils.GetDatUtility;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.StaticDataUtils.NetworkStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DashboardActivity
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public boolean isStopped;
    /**
     * Milliseconds to wait before the one-shot timer task runs.
     */
    long Delay = 1000;
    private Activity activity;
    private ProgressBar prgsLoading;
    private NavigationView navigationView;
    /**
     * These lists are shared through static fields and are replaced, not filled, by each load, so
     * a caller keeping an old reference goes on seeing the old list.
     */
    static public List<Folder> folders = new ArrayList<>();
    static public List<Video> videos = new ArrayList<>();
    static public List<Object> videoObjects = new ArrayList<>();
    private ImageView mFloatingActionButton;
    private AsyncTask<Boolean, Void, Void> loadTask;
    private Timer timer;

    @Override
    public void onResume() {
        super.onResume();
        isStopped = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        activity = this;
        MobileAds.initialize(this, getString(R.string.admob_ADIn));
        setupActionBarAndNavigationDrawer();
        // Folders and Videos
        prgsLoading = (ProgressBar) findViewById(R.id.loading);
        // Stays hidden until the load task's onPreExecute shows it.
        prgsLoading.setVisibility(View.INVISIBLE);
        // Passing false makes the finished load install the folders fragment.
        loadVideosAndFoldersList(false);
        mFloatingActionButton = (ImageView) findViewById(R.id.mFloatingActionButton);
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears only when NetworkStatus reports no connectivity.
                if (!NetworkStatus.getConnectivityStatus(DashboardActivity.this)) {
                    Toast.makeText(activity, "Please Chked Internet Connection.!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        timer = new Timer();
        // Runs DelayedTask once, after Delay ms, on the timer's own thread; onDestroy cancels the
        // timer.
        timer.schedule(new DelayedTask(), Delay);
    }

    @Override
    protected void onDestroy() {
        // A load still running is cancelled, so its result never reaches this destroyed
        // activity's fragment manager.
        loadTask.cancel(false);
        timer.cancel();
        super.onDestroy();
    }

    public static int FBADMOBFolder = 1, FBADMOBVideo = 1, FBADMOBVideoStatus = 1, FBADMOBCustom = 1;
    public static int FBADMOB = 1;

    private void setupActionBarAndNavigationDrawer() {

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        actionBarDrawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.mNavigationView);
        navigationView.setNavigationItemSelectedListener(this);
    }

    public void setActionBarTitle(String title) {
        // The support action bar exists here because onCreate has already called
        // setSupportActionBar.
        getSupportActionBar().setTitle(title);
    }

    /**
     * Highlights the drawer entry for a fragment tag: FOLDERS checks the first menu item and
     * VIDEOS the second; any other tag leaves the current highlight as it is.
     */
    public void checkNavigationDrawerItem(String fragmentTag) {
        switch (fragmentTag) {
            case MyApplication.FOLDERS:
                navigationView.setCheckedItem(navigationView.getMenu().getItem(0).getItemId());
                break;

            case MyApplication.VIDEOS:
                navigationView.setCheckedItem(navigationView.getMenu().getItem(1).getItemId());
                break;

            default:
                break;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back is handled in order: close an open drawer, leave an opened folder, return to the
        // folder list from any other screen, and only then exit.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT | Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.LEFT | Gravity.START);
        } else if (getFragmentManager().findFragmentByTag(MyApplication.OPENED_FOLDER) != null) {
            // Removes whatever fragment is in the container, then pops the back stack to return to
            // the screen shown before the folder was opened.
            getFragmentManager()
                    .beginTransaction()
                    .remove(getFragmentManager().findFragmentById(R.id.flyt_show_frag))
                    .commit();
            getFragmentManager().popBackStack();
        } else if (getFragmentManager().findFragmentByTag(MyApplication.FOLDERS) == null) {
            // From the videos screen, for example, back shows the folder list first, and a second
            // back reaches super.onBackPressed.
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, 0)
                    .replace(R.id.flyt_show_frag, folderFragmentFm.newInstance(), MyApplication.FOLDERS)
                    .commit();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.menuFolder: {
                Fragment fragment = null;
                try {
                    // Builds the fragment through its no-argument constructor; if that throws, the
                    // trace is printed and fragment stays null.
                    fragment = folderFragmentFm.class.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FragmentManager frgManager = getFragmentManager();
                // The FOLDERS tag is what onBackPressed looks up to decide whether the folder list
                // is already showing.
                frgManager.beginTransaction().replace(R.id.flyt_show_frag, fragment, MyApplication.FOLDERS).commit();
                DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            break;

            case R.id.menuVideo: {
                Fragment fragment = null;
                try {
                    fragment = videosFragmentFm.class.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FragmentManager frgManager = getFragmentManager();
                frgManager.beginTransaction().replace(R.id.flyt_show_frag, fragment, MyApplication.VIDEOS).commit();
                DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            break;

            case R.id.menuRate: {
                // The market: scheme asks a store app to open this package's page, and the flags
                // keep that page out of this activity's history and in its own document task.
                Intent iRate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                iRate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(iRate);
                } catch (ActivityNotFoundException e) {
                    // When no activity handles market: links, the same page is opened as a web
                    // URL.
                    iRate = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(iRate);
                }
            }
            break;

            case R.id.menuAbout: {
                startActivity(new Intent(this, AboutUs.class));
            }
            break;
            default:
                break;
        }
        // Returning true marks the tapped item as handled and selected.
        return true;
    }

    public void loadVideosAndFoldersList(boolean isRefresh) {
        // Only the latest task is kept in loadTask, so onDestroy cancels just that one.
        loadTask = new AsyncLoadVideosAndFolder().execute(isRefresh);
    }

    // Asynchronus Task to Get All the videos and Folder list from System.
    public class AsyncLoadVideosAndFolder extends AsyncTask<Boolean, Void, Void> {
        boolean isRefresh;

        @Override
        protected void onPreExecute() {
            prgsLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Boolean... params) {

            // Saved on the task so that onPostExecute, which runs on the main thread, knows which
            // kind of load this was.
            isRefresh = params[0];

            // Runs on a background thread, so the storage queries do not block the UI.
            GetDatUtility data = new GetDatUtility(DashboardActivity.this);
            videos = data.fetchAllVideos();
            folders = data.fetchAllFolders();
            videoObjects = data.fetchAllVideosObject();
            Collections.sort(folders, new Comparator<Folder>() {
                @Override
                public int compare(Folder folder1, Folder folder2) {
                    // String.compareTo is case-sensitive, so for example "Zoo" sorts before "apps"
                    // because uppercase letters come first.
                    return folder1.getName().compareTo(folder2.getName());
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            prgsLoading.setVisibility(View.INVISIBLE);

            // A refresh keeps the fragment already shown; only the first load places the folders
            // fragment.
            if (!isRefresh) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.flyt_show_frag, folderFragmentFm.newInstance(), MyApplication.FOLDERS)
                        .commitAllowingStateLoss();
            }

        }
    }

    class DelayedTask extends TimerTask {
        @Override
        public void run() {

        }
    }
}
