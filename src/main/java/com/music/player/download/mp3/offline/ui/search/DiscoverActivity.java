/*
 * Shows search results for the keywords in the "q" extra as one tabbed page per source. The
 * pager's adapter creates each page as a DiscoverFragment, passing its source type and the same
 * keywords. The tab layout takes its titles from that adapter once it is attached. start is the
 * way in from any context, and it adds the flag that a non-activity caller needs.
 */
package com.music.player.download.mp3.offline.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.base.BaseActivity;
import com.music.player.download.mp3.offline.ui.DiscoverFragment;

/**
 * Search results: one DiscoverFragment per music source type 1 to 6, each in its own tab.
 */
public class DiscoverActivity extends BaseActivity {
    /**
     * Order matters here: index 0 becomes source type 1, so "Baidu" is type 6, and the array's
     * length sets the tab count.
     */
    private static final String[] SOURCES = {"Songs", "Archive", "Sound", "QQ", "Xiami", "Baidu"};

    @BindView(R.id.discover_tabs)
    TabLayout tabLayout;
    @BindView(R.id.discover_pager)
    ViewPager viewPager;

    public static void start(Context context, String keywords) {
        Intent intent = new Intent(context, DiscoverActivity.class);
        intent.putExtra("q", keywords);
        // Android refuses to start an activity from a non-activity context, such as the
        // application, unless it runs in a new task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discover;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        final String keywords = getIntent().getStringExtra("q");
        setTitle(keywords);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return DiscoverFragment.newInstance(position + 1, keywords);
            }

            @Override
            public int getCount() {
                return SOURCES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return SOURCES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }
}
