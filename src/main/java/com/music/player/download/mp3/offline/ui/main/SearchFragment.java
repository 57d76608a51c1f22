/*
 * Lets the user start a song search by typing a query or tapping a suggested title. It also shows
 * an ad in a placeholder layout once one loads. Both the keyboard search action and the search
 * button read the text box and open DiscoverActivity with that text, or show a toast when the box
 * is empty. Tag taps copy the tag text into the box and then click the search button, so they take
 * the button's path. onFirstResume fills the fixed tag list and requests the ad.
 */
package com.music.player.download.mp3.offline.ui.main;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.free.tagview.TagContainerLayout;
import co.free.tagview.TagView;

import com.facebookmy.audience.ads.nativead.NativeAdView;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.ads.AdManager;
import com.music.player.download.mp3.offline.base.BaseFragment;
import com.music.player.download.mp3.offline.base.util.ToastUtil;
import com.music.player.download.mp3.offline.ui.search.DiscoverActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {
    @BindView(R.id.search_ev)
    EditText searchEv;
    @BindView(R.id.search_tv)
    TextView searchTv;
    @BindView(R.id.tagView)
    TagContainerLayout tagView;
    /**
     * Holds the same titles shown in tagView, in the same order, so a tag position indexes this
     * list.
     */
    List<String> tags = new ArrayList<>();

    @BindView(R.id.ad_ll)
    LinearLayout bannerLl;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void bindViews(@Nullable View view) {
        super.bindViews(view);


    }

    @Override
    protected void initData() {
        super.initData();
        this.searchEv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled; any other editor action falls through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keys = searchEv.getText().toString();
                    if (TextUtils.isEmpty(keys)) {
                        ToastUtil.showLong("Please input Search Key");
                    }
                    else {
                        DiscoverActivity.start(getActivity(), keys);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor also runs its
                // default handling.
                return false;
            }
        });
        this.tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagCrossClick(int position) {
                // The size check skips the lookup while the list is still empty; position then
                // picks the title in tag order.
                if (tags.size() > 0 ) {
                    searchEv.setText(tags.get(position));
                    // performClick runs the button's bound listener, which is onViewClicked.
                    searchTv.performClick();
                }
            }

            @Override
            public void onTagClick(int position, String text) {
                searchEv.setText(text);
                searchTv.performClick();
            }

            @Override
            public void onTagLongClick(int position, String text) {
                searchEv.setText(text);
                searchTv.performClick();
            }
        });
    }

    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        this.tags.clear();
        tags.add("Head Above Water");
        tags.add("Favourite");
        tags.add("Shallow");
        tags.add("Sailors");
        tags.add("The March");
        tags.add("How Long");
        tags.add("Everybody hates me");
        tags.add("Ignite");
        tags.add("The Middle");
        tags.add("Done For me");
        tags.add("Solo");
        tags.add("Like I Do");
        tags.add("SomeBody");
        tags.add("Babe");
        tags.add("Girl Like You");
        tags.add("Better Now");
        tags.add("I Like it");
        tags.add("Happier");
        tags.add("Taste");
        tags.add("See You Again");
        // The tags appear in list order, matching the positions the tag listener receives.
        this.tagView.setTags(tags);
        loadBanner();
    }

    @OnClick(R.id.search_tv)
    public void onViewClicked() {
        String keys = searchEv.getText().toString();
        if (TextUtils.isEmpty(keys)) {
            ToastUtil.showLong("Please input Query Keywords");
        }
        else {
            DiscoverActivity.start(getActivity(), keys);
        }
    }

    private void loadBanner() {
        // Both callbacks check bannerLl, so they do nothing once that field has been cleared.
        AdManager.getInstance().loadRewardedAd(getContext(), new AdManager.RewardListener() {

            @Override
            public void onAdClosed() {
                if (bannerLl != null) {
                    bannerLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded(NativeAdView nativeAd) {
                if (bannerLl != null) {
                    bannerLl.setVisibility(View.VISIBLE);
                    // Places the loaded ad inside the now visible layout.
                    nativeAd.showIn(bannerLl);
                }
            }
        });
    }
}
