/*
 * Searches one music service for a keyword and shows the matching tracks as a single-column list,
 * where the integer type given to newInstance picks the service. bindViews reads the arguments and
 * attaches an adapter whose selection callback opens a progress dialog and queues a download.
 * onFirstResume and onRetry both call loadData, which sends the Retrofit request for the chosen
 * type and fills the shared musicList from its callback; each path ends in showResults, showError
 * or showEmpty. Type 1 with ads enabled sends two requests and uses the soundLoaded and mp3Loaded
 * flags so that checkAllLoaded shows the results only once both have settled. DownloadEvent posts
 * received on the main thread move the dialog's progress bar and close the dialog.
 */
package com.music.player.download.mp3.offline.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebookmy.audience.ads.nativead.NativeAd;
import com.facebookmy.audience.ads.nativelist.NativeAdList;
import com.music.player.download.mp3.offline.AppConfig;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.ads.AdManager;
import com.music.player.download.mp3.offline.api.ApiServiceFactory;
import com.music.player.download.mp3.offline.api.IApiService;
import com.music.player.download.mp3.offline.base.BaseFragment;
import com.music.player.download.mp3.offline.base.util.TimeFormat;
import com.music.player.download.mp3.offline.base.util.ToastUtil;
import com.music.player.download.mp3.offline.model.DownloadEvent;
import com.music.player.download.mp3.offline.model.MusicADBean;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.model.archive.ArchiveDataset;
import com.music.player.download.mp3.offline.model.archive.Track;
import com.music.player.download.mp3.offline.model.bd.BDBean;
import com.music.player.download.mp3.offline.model.jamendo.ResultBean;
import com.music.player.download.mp3.offline.model.q.QBean;
import com.music.player.download.mp3.offline.model.sound.SoundBean;
import com.music.player.download.mp3.offline.model.xm.XmBean;
import com.music.player.download.mp3.offline.source.CountryAdGate;
import com.music.player.download.mp3.offline.task.DownloadTaskManager;
import com.music.player.download.mp3.offline.ui.adapter.MusicAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverFragment extends BaseFragment {
    /**
     * Search text read from the "q" argument; it is passed unchanged to whichever service
     * mediaType selects.
     */
    private String keyword;
    /**
     * Selects the search path in loadData: 1 to 6 each have a branch, and any other value,
     * including the default 0, sends no request.
     */
    private int mediaType;
    /**
     * Created once, handed to the adapter in bindViews and never reassigned; loadData clears it
     * and the callbacks append to it, or shuffle it or insert an ad row into it.
     */
    private ArrayList<MusicBean> musicList = new ArrayList<>();
    private MusicAdapter adapter;
    @BindView(R.id.rv) RecyclerView mRecyclerView;
    /**
     * Set by the combined type-1 path once the SoundCloud request has answered or failed; loadData
     * resets it.
     */
    private boolean soundLoaded = false;
    /**
     * Set by the combined type-1 path once the Jamendo request has answered or failed; loadData
     * resets it.
     */
    private boolean mp3Loaded = false;
    /**
     * Non-null only between the dialog's show and dismiss callbacks, and onEvent does nothing
     * while it is null.
     */
    private MaterialDialog downloadDialog;
    /**
     * Last row the user picked; onEvent compares download URLs against it to ignore events for
     * other downloads.
     */
    private MusicBean selectedMusic;

    /**
     * Each field holds the most recently sent call of its service; loadData overwrites it on every
     * run and nothing here cancels it.
     */
    Call<ResultBean> mp3Call;
    Call<SoundBean[]> soundCall;
    Call<ArchiveDataset<Track>> archiveCall;
    Call<QBean> qCall;
    Call<XmBean> xmCall;
    Call<BDBean> bdCall;


    /**
     * Stores type under "type" and keywords under "q", the same keys bindViews reads back.
     */
    public static DiscoverFragment newInstance(int type, String keywords) {
        DiscoverFragment fragment = new DiscoverFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("q", keywords);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void bindViews(@Nullable View view) {
        super.bindViews(view);
        // Without arguments, keyword stays null and mediaType stays 0, so loadData matches no
        // branch.
        if (getArguments() != null) {
            keyword = getArguments().getString("q");
            mediaType = getArguments().getInt("type");
        }

        // A grid with a span count of 1 gives one column of rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The listener runs when a row is chosen; it remembers the bean so onEvent can match
        // download events against it.
        adapter = new MusicAdapter(getActivity(), musicList, new MusicAdapter.OnMusicActionListener() {
            @Override
            public void onMusicSelected(final MusicBean bean) {
                selectedMusic = bean;

                // The progress bar is determinate with a maximum of 100, which is the scale
                // onEvent's progress values are applied to. The field is set only once the dialog
                // is actually shown and cleared on dismiss. Any Throwable from building the dialog
                // or queuing the download is swallowed here.
                try {
                    new MaterialDialog.Builder(getActivity())
                            .titleColor(getResources().getColor(R.color.colorPrimary))
                            .backgroundColor(getResources().getColor(R.color.red))
                            .title(String.format(getString(R.string.download_dialog_title),bean.title))
                            .content(R.string.download_dialog_content)
                            .titleGravity(GravityEnum.CENTER)
                            .progress(false, 100, true)
                            .dismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    downloadDialog = null;
                                }
                            })
                            .showListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {
                                    downloadDialog = (MaterialDialog) dialogInterface;
                                }
                            })
                            .show();
                    // The download is queued after show(), and events that arrive before the show
                    // listener has set downloadDialog are dropped by the guard in onEvent.
                    DownloadTaskManager.getInstance().addDownload(bean);
                } catch (Throwable e) {
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        // The first search runs on the first resume, after bindViews has read the arguments and
        // created the adapter.
        loadData();
    }

    @Override
    public void onRetry() {
        // Repeats the same search with the unchanged mediaType and keyword, clearing the earlier
        // results first.
        loadData();
    }

    /**
     * Sticky delivery also hands over the last DownloadEvent posted before subscribing; the MAIN
     * thread mode lets the handler touch the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final DownloadEvent event) {
        // Handles only events for the row last selected while its dialog is open, matching them by
        // downloadUrl and not by object identity.
        if (downloadDialog == null || selectedMusic == null || event.bean == null || !event.bean.downloadUrl.equals(selectedMusic.downloadUrl)) return;

        // Status 1 moves the bar, 2 ends the download with success, 3 ends it with an error, and
        // any other value is ignored.
        if (event.status == 2) {
            // finished
            downloadDialog.setContent(getString(R.string.download_dialog_finish));

            ToastUtil.showShort("Download Success!");
            // The field is also nulled here, and not only in the dismiss listener, so no later
            // event reaches a dialog that is closing.
            downloadDialog.dismiss();
            downloadDialog = null;

        } else if (event.status == 1) {
            // update download progress
            downloadDialog.setProgress(event.progress);

        } else if (event.status == 3) {
            // error
            ToastUtil.showShort("Download Error!");
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    /**
     * The list and both flags are reset before any request, so results from an earlier run are
     * never mixed into the new ones.
     */
    private void loadData() {
        musicList.clear();
        soundLoaded = false;
        mp3Loaded = false;
        showContent();

        // Type 2 asks for page 1 with a page size of 20.
        if (mediaType == 2) {
            // archive search
            archiveCall = ApiServiceFactory.createFreeMusicArchiveService(IApiService.class).getTracksBySearch(AppConfig.apiKey, 20, keyword, 1);
            archiveCall.enqueue(new Callback<ArchiveDataset<Track>>() {
                @Override
                public void onResponse(Call<ArchiveDataset<Track>> call, Response<ArchiveDataset<Track>> response) {
                    // A reply with at least one item counts as success; an empty or unsuccessful
                    // reply calls showError, and a transport failure calls showEmpty.
                    if (response.isSuccessful() && response.body() != null && response.body().getItems().size() > 0) {
                        for (int i = 0; i < response.body().getItems().size(); i++) {
                            MusicBean bean = new MusicBean();
                            bean.id = response.body().getItems().get(i).getId();
                            bean.channel = 2;
                            bean.setTitle(response.body().getItems().get(i).getTitle());
                            bean.setArtistName(response.body().getItems().get(i).getArtistName());
                            // The duration is stored as the service returns it, while the other
                            // branches format a number with TimeFormat.
                            bean.setDurationstr(response.body().getItems().get(i).getDuration());
                            bean.setDownloadUrl(response.body().getItems().get(i).getFileUrl());
                            bean.setListenUrl(response.body().getItems().get(i).getListenUrl());
                            bean.setImage(response.body().getItems().get(i).getImage());
                            musicList.add(bean);
                        }

                        showResults();
                    } else {
                        showError();
                    }
                }

                @Override
                public void onFailure(Call<ArchiveDataset<Track>> call, Throwable t) {
                    showEmpty();
                }
            });

        } else if (mediaType == 3) {
            // SoundCloud search
            soundCall = ApiServiceFactory.createSoundCloudService(IApiService.class).searchSoundMp3(AppConfig.soundId,keyword);
            soundCall.enqueue(new Callback<SoundBean[]>() {
                @Override
                public void onResponse(Call<SoundBean[]> call, Response<SoundBean[]> response) {
                    if (response.isSuccessful()) {
                        if(response.body() != null && response.body().length > 0){
                            for (int i = 0; i < response.body().length; i++) {
                                MusicBean bean = new MusicBean();
                                bean.id = response.body()[i].id;
                                bean.channel = 3;
                                bean.setTitle(response.body()[i].title);
                                bean.setArtistName(response.body()[i].getArtist());
                                // The numeric duration is turned into display text by
                                // TimeFormat.formatTime.
                                bean.setDurationstr(TimeFormat.formatTime(response.body()[i].getDuration()));
                                bean.setDownloadUrl(response.body()[i].getDownloadurl());
                                // The same download URL is used for both download and listening.
                                bean.setListenUrl(response.body()[i].getDownloadurl());
                                bean.setImage(response.body()[i].artwork_url);
                                musicList.add(bean);
                            }

                            showResults();
                        }else{
                            showError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SoundBean[]> call, Throwable t) {
                    showEmpty();
                }
            });

        } else if (mediaType == 1) {
            // keyword search: SoundCloud and Jamendo together, or Jamendo alone
            if (CountryAdGate.isAdEnabled()) {
                soundCall = ApiServiceFactory.createSoundCloudService(IApiService.class).searchSoundMp3(AppConfig.soundId, keyword);
                soundCall.enqueue(new Callback<SoundBean[]>() {
                    @Override
                    public void onResponse(Call<SoundBean[]> call, Response<SoundBean[]> response) {
                        soundLoaded = true;
                        // A successful but empty or body-less reply adds nothing, but it still
                        // counts as finished.
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body() != null && response.body().length > 0) {
                                for (int i = 0; i < response.body().length; i++) {
                                    MusicBean bean = new MusicBean();
                                    bean.id = response.body()[i].id;
                                    bean.channel = 3;
                                    bean.setTitle(response.body()[i].title);
                                    bean.setArtistName(response.body()[i].getArtist());
                                    bean.setDurationstr(TimeFormat.formatTime(response.body()[i].getDuration()));
                                    bean.setDownloadUrl(response.body()[i].getDownloadurl());
                                    bean.setListenUrl(response.body()[i].getDownloadurl());
                                    bean.setImage(response.body()[i].artwork_url);
                                    musicList.add(bean);
                                }
                            }
                        }
                        checkAllLoaded();
                    }

                    @Override
                    public void onFailure(Call<SoundBean[]> call, Throwable t) {
                        soundLoaded = true;
                        checkAllLoaded();
                    }
                });

                // The combined path asks Jamendo for 20 results from offset 0, and the
                // Jamendo-only path below asks for 80.
                mp3Call = ApiServiceFactory.createJamendoService(IApiService.class).searchMp3(AppConfig.clientId, 20, keyword, 0);
                mp3Call.enqueue(new Callback<ResultBean>() {
                    @Override
                    public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                        mp3Loaded = true;
                        // Jamendo results are used only when the response header code is 0 and a
                        // results list is present.
                        if (response.isSuccessful() && response.body() != null && response.body().headers.getCode() == 0 && response.body().results != null) {
                            for (int i = 0; i < response.body().results.size(); i++) {
                                MusicBean bean = new MusicBean();
                                bean.channel = 1;
                                bean.id = response.body().results.get(i).id;
                                bean.setTitle(response.body().results.get(i).name);
                                bean.setArtistName(response.body().results.get(i).artist_name);
                                bean.setDurationstr(TimeFormat.formatTime(response.body().results.get(i).duration));
                                bean.setDownloadUrl(response.body().results.get(i).audio);
                                // The download URL comes from the audio field and the listen URL
                                // from audiodownload.
                                bean.setListenUrl(response.body().results.get(i).audiodownload);
                                bean.setImage(response.body().results.get(i).image);
                                musicList.add(bean);
                            }
                        }
                        checkAllLoaded();
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable t) {
                        mp3Loaded = true;
                        checkAllLoaded();
                    }
                });

            } else {
                // With ads disabled, Jamendo is the only source, so more results are requested.
                mp3Call = ApiServiceFactory.createJamendoService(IApiService.class).searchMp3(AppConfig.clientId, 80, keyword, 0);
                mp3Call.enqueue(new Callback<ResultBean>() {
                    @Override
                    public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                        // A valid reply with an empty results list still goes to showResults,
                        // which then calls showError because nothing was added.
                        if (response.isSuccessful() && response.body() != null && response.body().headers.getCode() == 0 && response.body().results != null) {
                            for (int i = 0; i < response.body().results.size(); i++) {
                                MusicBean bean = new MusicBean();
                                bean.channel = 1;
                                bean.id = response.body().results.get(i).id;
                                bean.setTitle(response.body().results.get(i).name);
                                bean.setArtistName(response.body().results.get(i).artist_name);
                                bean.setDurationstr(TimeFormat.formatTime(response.body().results.get(i).duration));
                                bean.setDownloadUrl(response.body().results.get(i).audio);
                                bean.setListenUrl(response.body().results.get(i).audiodownload);
                                bean.setImage(response.body().results.get(i).image);
                                musicList.add(bean);
                            }

                            showResults();
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable t) {
                        showEmpty();
                    }
                });
            }

        } else if (mediaType == 4) {
            // QQ music search
            qCall = ApiServiceFactory.createQqMusicCService(IApiService.class).getQSearch(keyword);
            qCall.enqueue(new Callback<QBean>() {
                @Override
                public void onResponse(Call<QBean> call, Response<QBean> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().code == 0 && response.body().data != null && response.body().data.song != null
                            && response.body().data.song.list != null && response.body().data.song.list.size() > 0) {
                        for (int i = 0; i < response.body().data.song.list.size(); i++) {
                            MusicBean bean = new MusicBean();
                            bean.channel = 4;
                            bean.id = response.body().data.song.list.get(i).songmid;
                            bean.setTitle(response.body().data.song.list.get(i).songname);

                            // The first singer's name becomes the artist, and the album name is
                            // used when the singer list is missing or empty.
                            if (response.body().data.song.list.get(i).singer != null && response.body().data.song.list.get(i).singer.size() > 0) {
                                bean.setArtistName(response.body().data.song.list.get(i).singer.get(0).name);
                            } else {
                                bean.setArtistName(response.body().data.song.list.get(i).albumname);
                            }

                            // download1() serves as both the download and the listen URL, while
                            // all three alternatives are also kept on the bean.
                            bean.setDownloadUrl(response.body().data.song.list.get(i).download1());
                            bean.setListenUrl(response.body().data.song.list.get(i).download1());
                            bean.setImage(response.body().data.song.list.get(i).getImage());
                            bean.downloadUrl1 = response.body().data.song.list.get(i).download1();
                            bean.downloadUrl2 = response.body().data.song.list.get(i).download2();
                            bean.downloadUrl3 = response.body().data.song.list.get(i).download3();
                            musicList.add(bean);
                        }

                        showResults();
                    } else {
                        showError();
                    }
                }

                @Override
                public void onFailure(Call<QBean> call, Throwable t) {
                    showEmpty();
                }
            });

        } else if (mediaType == 5) {
            // Xiami search
            xmCall = ApiServiceFactory.createXiamiService(IApiService.class).getXMSearch(keyword);
            xmCall.enqueue(new Callback<XmBean>() {
                @Override
                public void onResponse(Call<XmBean> call, Response<XmBean> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().state == 0 && response.body().data != null && response.body().data.songs != null
                            && response.body().data.songs.size() > 0) {
                        for (int i = 0; i < response.body().data.songs.size(); i++) {
                            MusicBean bean = new MusicBean();
                            bean.channel = 5;
                            bean.id = response.body().data.songs.get(i).song_id;
                            bean.setTitle(response.body().data.songs.get(i).song_name);
                            // The album name fills the artist field for this source.
                            bean.setArtistName(response.body().data.songs.get(i).album_name);
                            bean.setDownloadUrl(response.body().data.songs.get(i).listen_file);
                            bean.setListenUrl(response.body().data.songs.get(i).listen_file);
                            bean.setImage(response.body().data.songs.get(i).album_logo);
                            musicList.add(bean);
                        }

                        showResults();
                    } else {
                        showError();
                    }
                }

                @Override
                public void onFailure(Call<XmBean> call, Throwable t) {
                    showEmpty();
                }
            });

        } else if (mediaType == 6) {
            // Baidu search
            bdCall = ApiServiceFactory.createBaiduTingService(IApiService.class).getBDSearch(keyword);
            bdCall.enqueue(new Callback<BDBean>() {
                @Override
                public void onResponse(Call<BDBean> call, Response<BDBean> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().result != null && response.body().result.song_info != null
                            && response.body().result.song_info.song_list != null && response.body().result.song_info.song_list.size() > 0) {

                        // Filter
                        if (response.body().result.album_info != null && response.body().result.album_info.album_list != null) {
                            for (int i = 0; i < response.body().result.album_info.album_list.size(); i++) {
                                final String company = response.body().result.album_info.album_list.get(i).company;

                                if (!TextUtils.isEmpty(company) && company.toLowerCase().contains("saregama")) {
                                    showError();
                                    return;
                                }
                            }
                        }

                        // Likewise, if any artist's country contains either of two fixed strings,
                        // the whole response is rejected before a single row is built.
                        if (response.body().result.artist_info != null && response.body().result.artist_info.artist_list != null) {
                            for (int i = 0; i < response.body().result.artist_info.artist_list.size(); i++) {
                                final String country = response.body().result.artist_info.artist_list.get(i).country;

                                if (!TextUtils.isEmpty(country) && (country.contains("\u5370\u5ea6") || country.toLowerCase().contains("india"))) {
                                    showError();
                                    return;
                                }
                            }
                        }

                        for (int i = 0; i < response.body().result.song_info.song_list.size(); i++) {
                            MusicBean bean = new MusicBean();
                            bean.channel = 6;
                            bean.id = response.body().result.song_info.song_list.get(i).song_id;
                            bean.setTitle(response.body().result.song_info.song_list.get(i).title);
                            bean.setArtistName(response.body().result.song_info.song_list.get(i).author);
                            // Rows from this source carry no download or listen URL.
                            bean.setDownloadUrl(null);
                            bean.setListenUrl(null);
                            bean.setImage(response.body().result.song_info.song_list.get(i).pic_small);
                            musicList.add(bean);
                        }

                        showResults();
                    } else {
                        showError();
                    }
                }

                @Override
                public void onFailure(Call<BDBean> call, Throwable t) {
                    showEmpty();
                }
            });
        }
    }

    /**
     * Called by both type-1 callbacks; only the second call, when both flags are true, shuffles
     * the rows, which were appended in arrival order, and shows them.
     */
    private void checkAllLoaded() {
        if (soundLoaded && mp3Loaded) {
            Collections.shuffle(musicList);
            showResults();
        }
    }

    /**
     * Shared end point of every successful path: an empty list becomes showError, otherwise the
     * rows are displayed.
     */
    private void showResults() {
        if (musicList == null || musicList.size() == 0) {
            showError();
            return;
        }

        showContent();
        // Only results of types 3 and 4 get a native ad row.
        if (mediaType == 4 || mediaType == 3) {
            // insert a native ad at a random position near the top
            final NativeAdList list = AdManager.getInstance().rewardedAd;
            if (list != null && list.getCount() > 0) {
                // The ad is used only if it is already loaded; otherwise the list is shown without
                // one.
                final NativeAd nativeAd = list.nextAd();
                if (nativeAd != null && nativeAd.isLoaded()) {
                    MusicADBean bean = new MusicADBean();
                    bean.nativeAd = nativeAd;
                    // pos is 0 to 4 and is capped at the last index. With 3 tracks, a draw of 4
                    // becomes 2, so the ad goes in before the last track. The list is non-empty
                    // here, so pos never drops below 0.
                    int pos = new Random().nextInt(5);

                    if (pos > musicList.size() - 1) {
                        pos = musicList.size() - 1;
                    }

                    musicList.add(pos, bean);
                }
            }
        }

        // The adapter is created in bindViews before any request is sent, so this check only
        // matters if results arrive without it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
