/*
 * Screen for songs found on the device. bindViews shows the loading state, and loadData replaces
 * it with the content view, builds a LocalAdapter over musicList and starts a MediaScanner scan.
 * When a sticky ScanFinishedBean arrives on the main thread, musicList is refilled from the
 * scanner's scannedSongs and the adapter refreshes. The screen falls back to the empty state if
 * nothing was found. A rewarded ad fills the banner container when it loads and is hidden when it
 * closes.
 */
package com.music.player.download.mp3.offline.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebookmy.audience.ads.nativead.NativeAdView;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.ads.AdManager;
import com.music.player.download.mp3.offline.base.BaseActivity;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.model.event.ScanFinishedBean;
import com.music.player.download.mp3.offline.task.MediaScanner;
import com.music.player.download.mp3.offline.ui.adapter.LocalAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalActivity extends BaseActivity {

    @BindView(R.id.ad_ll)
    LinearLayout adLl;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    /**
     * Handed to LocalAdapter in loadData. onEvent refills this same list in place with clear and
     * addAll rather than assigning a new one, then notifies that adapter.
     */
    private ArrayList<MusicBean> musicList = new ArrayList<>();
    private LocalAdapter adapter;


    public static void start(Context context) {
        Intent intent = new Intent(context, LocalActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        ButterKnife.bind(this);
        showLoading();
        setTitle("Local Music Library");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local;
    }

    @Override
    protected void loadData() {
        super.loadData();

        //初始化
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        //保证 Item 正常刷新,不会出现闪烁或者刷新效果
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new LocalAdapter(this, musicList);
        mRecyclerView.setAdapter(adapter);

        showContent();
        // Nothing is returned here. The list is filled only when onEvent receives a
        // ScanFinishedBean and reads the scanner's scannedSongs.
        MediaScanner.getInstance().scan(this);

        loadAd();
    }

    /**
     * With sticky delivery, a scan-finished event posted before this screen registered still
     * arrives. The null check skips events that come before loadData has built the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ScanFinishedBean event) {
        if (adapter != null) {
            showContent();
            musicList.clear();
            musicList.addAll(MediaScanner.getInstance().scannedSongs);

            adapter.notifyDataSetChanged();

            // Checked after the refill. For example, a scan that yields zero songs leaves
            // musicList empty, so the empty state replaces the content view set at the top of this
            // method.
            if (adapter.getItemCount() == 0) {
                showEmpty();
            }
        }
    }

    private void loadAd() {
        AdManager.getInstance().loadRewardedAd(this, new AdManager.RewardListener() {
            @Override
            public void onAdLoaded(NativeAdView adView) {
                // adLl is null once the bindings are cleared, so a late ad callback leaves the
                // screen untouched.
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
