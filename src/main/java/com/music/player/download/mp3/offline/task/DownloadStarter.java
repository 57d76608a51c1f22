/*
 * Turns a MusicBean into a queued download by making sure it carries a download URL and then
 * passing a bean to DownloadTaskManager.addDownload. Beans with channel 2 or 6 and no URL are
 * looked up again through an asynchronous Retrofit call, and a new bean built from the reply is
 * queued. Channel 4 asks the user to pick one of three URLs in a QualityDialog first, and every
 * other bean is queued as it is. A failed lookup only shows an "Error" toast, so nothing is
 * queued.
 */
package com.music.player.download.mp3.offline.task;

import android.text.TextUtils;

import com.music.player.download.mp3.offline.AppConfig;
import com.music.player.download.mp3.offline.QualityDialog;
import com.music.player.download.mp3.offline.api.ApiServiceFactory;
import com.music.player.download.mp3.offline.api.IApiService;
import com.music.player.download.mp3.offline.base.BaseActivity;
import com.music.player.download.mp3.offline.base.util.ToastUtil;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.model.archive.Track;
import com.music.player.download.mp3.offline.model.bd.BDSongBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadStarter {

    /**
     * Returns before the download is queued in the channel 2, 4 and 6 cases, which queue from a
     * callback later. A null music does nothing, and activity is read only for channel 4.
     */
    public static void startDownload(BaseActivity activity, final MusicBean music) {
        if (music == null) {
            return;
        }
        // Only a missing URL triggers the lookup; a channel 2 bean that already has one reaches
        // the last branch.
        if (music.channel == 2 && TextUtils.isEmpty(music.getDownloadUrl())) {
            ApiServiceFactory.createFreeMusicArchiveService(IApiService.class).getTrackDetail(music.id, AppConfig.apiKey).enqueue(new Callback<Track>() {
                @Override
                public void onResponse(Call<Track> call, Response<Track> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // A fresh bean is queued rather than music, so the caller's bean is not
                        // updated and fields absent from the reply are not carried over.
                        MusicBean bean = new MusicBean();
                        bean.id = response.body().getId();
                        bean.channel = 2;
                        bean.setTitle(response.body().getTitle());
                        bean.setArtistName(response.body().getArtistName());
                        bean.setDurationstr(response.body().getDuration());
                        bean.setDownloadUrl(response.body().getFileUrl());
                        bean.setListenUrl(response.body().getListenUrl());
                        bean.setImage(response.body().getImage());

                        DownloadTaskManager.getInstance().addDownload(bean);
                    } else {
                        // An HTTP error status or an empty body lands here, while onFailure covers
                        // network or parsing failures.
                        ToastUtil.showShort("Error");
                    }
                }

                @Override
                public void onFailure(Call<Track> call, Throwable t) {
                    ToastUtil.showShort("Error");
                }
            });
        } else if (music.channel == 6 && TextUtils.isEmpty(music.getDownloadUrl())) {
            ApiServiceFactory.createBaiduTingService(IApiService.class).getBDSongDetail(music.id).enqueue(new Callback<BDSongBean>() {
                @Override
                public void onResponse(Call<BDSongBean> call, Response<BDSongBean> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().songinfo != null && response.body().bitrate != null) {
                        MusicBean bean = new MusicBean();
                        bean.id = response.body().songinfo.song_id;
                        bean.channel = 6;
                        bean.setTitle(response.body().songinfo.title);
                        bean.setArtistName(response.body().songinfo.author);
                        // The same file_link serves as both the download and the listen URL.
                        bean.setDownloadUrl(response.body().bitrate.file_link);
                        bean.setListenUrl(response.body().bitrate.file_link);
                        bean.setImage(response.body().songinfo.pic_small);
                        DownloadTaskManager.getInstance().addDownload(bean);
                    } else {
                        ToastUtil.showShort("Error");
                    }
                }

                @Override
                public void onFailure(Call<BDSongBean> call, Throwable t) {
                    ToastUtil.showShort("Error");
                }
            });
        } else if (music.channel == 4) {
            // Channel 4 always shows the dialog, even when downloadUrl is already set, because the
            // choice below overwrites it.
            try {
                QualityDialog dialog = new QualityDialog();
                dialog.setTitle(music.title);
                dialog.setListener(new QualityDialog.OptionListener() {
                    @Override
                    public void onOptionSelected(int option) {
                        // Option 2 picks downloadUrl2, 3 picks downloadUrl3, and any other value
                        // picks downloadUrl1. The choice is written into music itself; if that
                        // field is empty, addDownload posts a failed event instead of queuing.
                        if (option == 2) {
                            music.downloadUrl = music.downloadUrl2;
                        } else if (option == 3) {
                            music.downloadUrl = music.downloadUrl3;
                        } else {
                            music.downloadUrl = music.downloadUrl1;
                        }
                        DownloadTaskManager.getInstance().addDownload(music);
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), "qualityDialog");
            } catch (Throwable e) {
                // A Throwable while building or showing the dialog is only printed, and nothing is
                // queued.
                e.printStackTrace();
            }
        } else {
            DownloadTaskManager.getInstance().addDownload(music);
        }
    }
}
