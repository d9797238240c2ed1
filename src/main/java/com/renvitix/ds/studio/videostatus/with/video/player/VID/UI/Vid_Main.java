/*
 * Hosts the online video section: a toolbar, a four-page ViewPager linked to a TabLayout, and a
 * go-to-top button. The adapter records each fragment it instantiates. Both the page-change
 * listener and the button look pages up in that record and call FragmentInterface methods only
 * when a page's view exists. Pages are told they became visible on every selection, and once more
 * through a posted runnable for the page shown first.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.UI;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.fragment.FragmentFav;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.fragment.FragmentVideosList;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.FragmentInterface;

/**
 * The online video section: Latest, Popular, Featured and Downloads tabs.
 */
public class Vid_Main extends AppCompatActivity {

    /**
     * Counts screen openings across the app; the screens pick their ad mix from it.
     */
    public static int intVideoShow = 0;

    private ViewPager viewPager;
    private PagesAdapter pagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vid_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagesAdapter = new PagesAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagesAdapter);
        // All four pages stay alive, so a page is only told it became visible after its view exists.
        viewPager.setOffscreenPageLimit(pagesAdapter.getCount() - 1);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyPageVisible(position);
            }
        });
        // Posted so the first page is told once the pager has laid it out.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                notifyPageVisible(viewPager.getCurrentItem());
            }
        });

        FloatingActionButton fabGoToTop = (FloatingActionButton) findViewById(R.id.fabGoToTop);
        fabGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button acts only on the current page, and only after that page's view has
                // been made.
                FragmentInterface page = getVisiblePage(viewPager.getCurrentItem());
                if (page != null) {
                    page.onFabGoToTopClicked();
                }
            }
        });
    }

    private void notifyPageVisible(int position) {
        FragmentInterface page = getVisiblePage(position);
        if (page != null) {
            page.fragmentBecameVisible();
        }
    }

    /**
     * The page at position once its view is made, else null.
     */
    private FragmentInterface getVisiblePage(int position) {
        // The lookup reads the adapter's record rather than calling getItem, which would build a
        // new fragment; a position not yet recorded gives null.
        Fragment fragment = pagesAdapter.pages.get(position);
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        // Every page must implement FragmentInterface; a page that does not makes this cast throw
        // ClassCastException.
        return (FragmentInterface) fragment;
    }

    class PagesAdapter extends FragmentPagerAdapter {
        /**
         * The pager's fragments by position, also those the fragment manager restored.
         */
        final SparseArray<Fragment> pages = new SparseArray<>();
        private final int[] titles = {R.string.vid_tab_latest, R.string.vid_tab_popular,
                R.string.vid_tab_featured, R.string.vid_tab_downloads};

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Tab positions and the list type numbers differ: the Featured tab at position
                    // 2 passes 3.
                    return FragmentVideosList.newInstance(0);
                case 1:
                    return FragmentVideosList.newInstance(1);
                case 2:
                    return FragmentVideosList.newInstance(3);
                default:
                    // Position 3, the last tab, gets a FragmentFav.
                    return new FragmentFav();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment the manager already holds for this position, for
            // example after the activity is recreated, or one made by getItem. Recording it here
            // keeps pages in step with the fragments the pager really shows.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            pages.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from the titles array, so the tabs, the pages and the offscreen
            // limit all follow its length.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by position in the same order getItem uses.
            return getString(titles[position]);
        }
    }
}
