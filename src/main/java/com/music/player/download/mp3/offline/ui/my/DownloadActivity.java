/*
 * Screen that lists downloaded music. loadData attaches a DownAdapter to the list and switches to
 * the empty state when the adapter has no rows. A sticky DownloadEvent, handled on the main
 * thread, refreshes the list and restores the content view once rows exist. A rewarded ad is
 * requested at load time; the banner container is shown when the ad loads and hidden when it
 * closes.
 */
package com.music.player.download.mp3.offline.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.facebookmy.audience.ads.nativead.NativeAdView;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.ads.AdManager;
import com.music.player.download.mp3.offline.base.BaseActivity;
import com.music.player.download.mp3.offline.model.DownloadEvent;
import com.music.player.download.mp3.offline.ui.adapter.DownAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadActivity extends BaseActivity {

    @BindView(R.id.ad_ll)
    LinearLayout adLl;
    @BindView(R.id.list)
    RecyclerView list;
    private DownAdapter adapter;

    /**
     * A Context that is not an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is
     * added. From an Activity, the screen opens in the caller's task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // The list shows at once; loadData switches to the empty state when there are no rows.
        showContent();
        setTitle("Downloaded Music Manager");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    protected void loadData() {
        super.loadData();

        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownAdapter(this);
        // The empty check runs only here. onEvent never switches back to empty; it only moves to
        // the content view when rows appear.
        if (adapter.getItemCount() == 0) {
            showEmpty();
        }
        list.setAdapter(adapter);

        loadAd();
    }

    /**
     * Because the subscription is sticky, an event posted before this screen registered is still
     * delivered. The adapter null check covers delivery before loadData has created the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(DownloadEvent downloadEvent) {
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                showContent();
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void loadAd() {
        AdManager.getInstance().loadRewardedAd(this, new AdManager.RewardListener() {
            @Override
            public void onAdLoaded(NativeAdView adView) {
                // adLl is nulled when the bindings are cleared, so an ad callback that arrives
                // after teardown does nothing.
                if (adLl != null) {
                    adLl.setVisibility(View.VISIBLE);
                    adView.attachTo(adLl);
                }
            }

            @Override
            public void onAdClosed() {
                if (adLl != null) {
                    adLl.setVisibility(View.GONE);
                }
            }

        });
    }
}
