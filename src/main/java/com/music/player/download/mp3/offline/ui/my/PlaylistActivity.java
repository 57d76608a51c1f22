/*
 * Playlist manager screen. loadData attaches a PlaylistAdapter to the list and requests a rewarded
 * ad for the banner container. Tapping the create row opens a text-input dialog, and the entered
 * name becomes a PlaylistBean. That bean is added through AppPrefs unless AppPrefs.getPlaylists
 * already contains an equal one, in which case a toast reports the clash. A sticky DownloadEvent
 * on the main thread refreshes the list.
 */
package com.music.player.download.mp3.offline.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebookmy.audience.ads.nativead.NativeAdView;
import com.music.player.download.mp3.offline.AppPrefs;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.ads.AdManager;
import com.music.player.download.mp3.offline.base.BaseActivity;
import com.music.player.download.mp3.offline.base.util.ToastUtil;
import com.music.player.download.mp3.offline.model.DownloadEvent;
import com.music.player.download.mp3.offline.model.PlaylistBean;
import com.music.player.download.mp3.offline.ui.adapter.PlaylistAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistActivity extends BaseActivity {

    @BindView(R.id.ad_ll)
    LinearLayout adLl;
    @BindView(R.id.create_ll)
    LinearLayout createll;
    @BindView(R.id.list)
    RecyclerView list;
    private PlaylistAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, PlaylistActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        showContent();
        setTitle("Playlist Manager");
    }

    /**
     * Only the click listener is set here. The dialog callback reads the adapter field when the
     * user submits, so it sees whatever loadData has stored by then.
     */
    @Override
    protected void initData() {
        super.initData();
        createll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input type asks the keyboard for plain text with each word capitalized. The
                // hint comes from a string resource, and the field starts with no prefilled text.
                new MaterialDialog.Builder(PlaylistActivity.this)
                        .title(R.string.playlist_dialog_title)
                        .content(R.string.playlist_dialog_content)
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                        .positiveText(R.string.playlist_dialog_button)
                        .input(
                                R.string.playlist_dialog_hint,
                                0,
                                new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                        // Only name is set, so duplicate detection rests on how
                                        // PlaylistBean defines equality when contains compares it
                                        // against every stored playlist.
                                        PlaylistBean bean = new PlaylistBean();
                                        bean.name = input.toString();
                                        if (!AppPrefs.getPlaylists().contains(bean)) {
                                            AppPrefs.addPlaylist(bean);
                                            // The adapter may still be null if the dialog
                                            // completes before loadData has built it. The playlist
                                            // is saved either way and appears once the adapter
                                            // exists.
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            ToastUtil.showLong("This playlist name has been exist");
                                        }
                                    }
                                })
                        .show();

            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlaylistAdapter(this);
        list.setAdapter(adapter);

        loadAd();
    }

    /**
     * Sticky delivery means an earlier DownloadEvent still triggers a refresh on registration.
     * This handler only moves to the content view and never switches to empty.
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist;
    }

    private void loadAd() {
        AdManager.getInstance().loadRewardedAd(this, new AdManager.RewardListener() {
            @Override
            public void onAdLoaded(NativeAdView adView) {
                // adLl is cleared on unbind, so an ad that loads after teardown is not attached
                // anywhere.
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
