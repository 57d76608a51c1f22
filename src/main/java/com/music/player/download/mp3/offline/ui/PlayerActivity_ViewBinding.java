/*
 * Connects PlayerActivity's annotated view fields to the views under a given root and sends clicks
 * on seven buttons to onViewClicked. The constructor looks up each required view by id and writes
 * it straight into the activity's package-private fields. It also keeps the clickable views in its
 * own fields so that unbind can detach their listeners later. unbind reverses the binding by
 * setting every bound field on the activity to null and clearing each listener. A second call to
 * unbind throws.
 */
package com.music.player.download.mp3.offline.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.download.mp3.offline.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PlayerActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null as meaning the bindings are
     * already cleared.
     */
    private PlayerActivity target;

    /**
     * These references are kept only so that unbind can remove the click listeners again.
     */
    private View playPauseView;
    private View preView;
    private View nextView;
    private View modeView;
    private View volumeView;
    private View downloadView;
    private View shareView;

    @UiThread
    public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
        this.target = target;

        View view;

        // findRequiredViewAsType throws when the id is missing or the view has the wrong type; the
        // quoted text names the field in that error.
        target.adLl = Utils.findRequiredViewAsType(source, R.id.ad_ll, "field 'adLl'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb, "field 'progressBar'", ProgressBar.class);
        target.mMusicCover = Utils.findRequiredViewAsType(source, R.id.music_cover, "field 'mMusicCover'", CircleImageView.class);
        target.mSongName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'mSongName'", TextView.class);
        target.mPlaylistNameTv = Utils.findRequiredViewAsType(source, R.id.playlist_name, "field 'mPlaylistNameTv'", TextView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
        target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTime'", TextView.class);
        target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTime'", TextView.class);
        // Each button follows the same steps: find it once, cast it into the activity's field,
        // keep the reference, and attach a DebouncingOnClickListener that collapses rapid repeat
        // clicks into one onViewClicked call.
        view = Utils.findRequiredView(source, R.id.btn_play_pause, "field 'mBtnPlayPause' and method 'onViewClicked'");
        target.mBtnPlayPause = Utils.castView(view, R.id.btn_play_pause, "field 'mBtnPlayPause'", ImageView.class);
        playPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_pre, "field 'btnPre' and method 'onViewClicked'");
        target.btnPre = Utils.castView(view, R.id.btn_pre, "field 'btnPre'", ImageView.class);
        preView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", ImageView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_mode, "field 'btnMode' and method 'onViewClicked'");
        target.btnMode = Utils.castView(view, R.id.btn_mode, "field 'btnMode'", ImageView.class);
        modeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_volume, "field 'btnVolume' and method 'onViewClicked'");
        target.btnVolume = Utils.castView(view, R.id.btn_volume, "field 'btnVolume'", ImageView.class);
        volumeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The needle view is only bound to a field and gets no click listener.
        target.mNeedleIv = Utils.findRequiredViewAsType(source, R.id.needle_iv, "field 'mNeedleIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_download, "field 'mDownloadIv' and method 'onViewClicked'");
        target.mDownloadIv = Utils.castView(view, R.id.btn_download, "field 'mDownloadIv'", ImageView.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The share button has no field in the activity, so it gets only a listener and is not
        // nulled on the target in unbind.
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'onViewClicked'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PlayerActivity target = this.target;
        // Setting target to null first makes any later call fail with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point, the activity's null checks on these fields return early from its
        // listener callbacks.
        target.adLl = null;
        target.progressBar = null;
        target.mMusicCover = null;
        target.mSongName = null;
        target.mPlaylistNameTv = null;
        target.mSeekBar = null;
        target.mStartTime = null;
        target.mTotalTime = null;
        target.mBtnPlayPause = null;
        target.btnPre = null;
        target.btnNext = null;
        target.btnMode = null;
        target.btnVolume = null;
        target.mNeedleIv = null;
        target.mDownloadIv = null;

        // Clearing each listener lets go of the anonymous listeners, which hold a reference to
        // target.
        playPauseView.setOnClickListener(null);
        playPauseView = null;
        preView.setOnClickListener(null);
        preView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        modeView.setOnClickListener(null);
        modeView = null;
        volumeView.setOnClickListener(null);
        volumeView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
