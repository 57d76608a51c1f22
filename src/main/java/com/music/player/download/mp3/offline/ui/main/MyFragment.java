/*
 * Shows counts of downloaded songs, saved playlists and songs found on the device, and opens a
 * screen for each when its row is tapped. refreshCounts reads the three counts from
 * DownloadTaskManager, AppPrefs and MediaScanner and writes them as text. It runs on first resume
 * and again in every onResume, so changes made in the opened screens show on return.
 */
package com.music.player.download.mp3.offline.ui.main;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.music.player.download.mp3.offline.AppPrefs;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.base.BaseFragment;
import com.music.player.download.mp3.offline.task.DownloadTaskManager;
import com.music.player.download.mp3.offline.task.MediaScanner;
import com.music.player.download.mp3.offline.ui.my.DownloadActivity;
import com.music.player.download.mp3.offline.ui.my.LocalActivity;
import com.music.player.download.mp3.offline.ui.my.PlaylistActivity;

public class MyFragment extends BaseFragment {
    @BindView(R.id.downloaded_tv)
    TextView downloadedTv;
    @BindView(R.id.playlist_tv)
    TextView playlistTv;
    @BindView(R.id.local_tv)
    TextView localTv;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void bindViews(@Nullable View view) {
        super.bindViews(view);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        refreshCounts();
    }

    /**
     * The suffix is fixed text appended to the count: 12 saved beans read "12 Songs".
     */
    private void refreshCounts() {
        downloadedTv.setText(DownloadTaskManager.getInstance().getSavedBeans().size() + " Songs");
        playlistTv.setText(AppPrefs.getPlaylists().size() + " Playlists");
        localTv.setText(MediaScanner.getInstance().getSongCount() + " Songs");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here picks up downloads or playlists added in the screens this fragment
        // opened.
        refreshCounts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * One handler serves all three rows and picks the screen to open by the clicked view's id.
     */
    @OnClick({R.id.download_ll, R.id.local_ll, R.id.playlist_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.download_ll:
                DownloadActivity.start(getActivity());
                break;
            case R.id.local_ll:
                LocalActivity.start(getActivity());
                break;
            case R.id.playlist_ll:
                PlaylistActivity.start(getActivity());
                break;
        }
    }
}
