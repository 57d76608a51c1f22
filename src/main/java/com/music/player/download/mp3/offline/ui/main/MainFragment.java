/*
 * Hosts the app's three top-level pages in a ViewPager under an icon-only TabLayout: the hot list,
 * search and the user's library. onFirstResume builds the pager before the tabs, because
 * setupWithViewPager creates one tab per page and initTabs then sets icons on tabs 0 to 2 by
 * index. Page titles are empty, so the icons alone mark the tabs. setTabMargins then gives every
 * tab view an equal share of the width with fixed side margins.
 */
package com.music.player.download.mp3.offline.ui.main;

import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.base.BaseFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {
    /**
     * The order here fixes each tab's position: 0 hot, 1 search, 2 library.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Every item id reaches default and returns true, which marks the click handled without doing
     * anything.
     */
    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                default:
                    return true;
            }
        }
    };
    private FragmentPagerAdapter pagerAdapter;

    @BindView(R.id.main_tabLayout)
    TabLayout mainTabLayout;
    @BindView(R.id.main_viewpager)
    ViewPager mainViewpager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void bindViews(@Nullable View view) {
        super.bindViews(view);
    }

    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        // The pager must have its adapter before initTabs, or there would be no tabs for getTabAt
        // to return.
        initViewPager();
        initTabs();
    }

    private void initTabs() {
        mainTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mainTabLayout.setupWithViewPager(mainViewpager);
        // The indexes follow the page order in initViewPager; each call needs that tab to exist.
        mainTabLayout.getTabAt(0).setIcon(R.drawable.tab_cloud);
        mainTabLayout.getTabAt(1).setIcon(R.drawable.tab_search);
        mainTabLayout.getTabAt(2).setIcon(R.drawable.tab_local);
        mainTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Selecting a tab moves the pager to the same position.
        mainTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mainViewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Gives each tab 45 dip on either side.
        setTabMargins(mainTabLayout, 45, 45);
    }

    private void initViewPager() {
        fragments.clear();
        fragments.add(HotFragment.newInstance());
        fragments.add(SearchFragment.newInstance());
        fragments.add(MyFragment.newInstance());


        this.pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Empty titles leave each tab showing only the icon set in initTabs.
                return "";
            }
        };
        // With three pages, a limit of 3 keeps every page alive while swiping between them.
        mainViewpager.setOffscreenPageLimit(3);
        mainViewpager.setAdapter(this.pagerAdapter);
        // The app opens on the search page, index 1.
        mainViewpager.setCurrentItem( 1);
    }

    // Reads TabLayout's private tab strip by reflection to give every tab the same side margins.
    public void setTabMargins(TabLayout tabLayout, int leftDip, int rightDip) {
        Field tabStripField = null;
        Class<?> c = tabLayout.getClass();
        try {
            // Depends on TabLayout having a private field named "mTabStrip"; without it the tabs
            // keep their own margins.
            tabStripField = c.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        tabStripField.setAccessible(true);
        LinearLayout tabStrip = null;
        if (tabStripField != null) {
            try {
                tabStrip = (LinearLayout) tabStripField.get(tabLayout);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Converts dip to pixels with the system display metrics: 45 dip at density 2.0 gives 90
        // px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()
        );

        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()
        );

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            // Padding is cleared so that only the margins space the tabs.
            tabView.setPadding(0, 0, 0, 0);

            // Width 0 with weight 1 splits the strip evenly: each of three tabs gets a third of
            // the width, minus its margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

    }
}
