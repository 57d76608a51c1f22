/*
 * Feeds a RecyclerView a mixed list of song rows and native ad rows, and picks each row layout
 * from the item's ItemType ordinal. Song rows show artwork, title, artist and an optional
 * duration, and carry three click handlers that read the bound MusicBean back from view tags. The
 * download and row handlers first fetch details for channel 2 or 6 items that lack a download URL.
 * They then pass the result to the OnMusicActionListener, the download queue or PlayerActivity.
 * The list passed in is kept by reference, so the caller changes it and then notifies the adapter.
 */
package com.music.player.download.mp3.offline.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebookmy.NativeAdManager;
import com.music.player.download.mp3.offline.AppConfig;
import com.music.player.download.mp3.offline.AppPrefs;
import com.music.player.download.mp3.offline.QualityDialog;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.api.ApiServiceFactory;
import com.music.player.download.mp3.offline.api.IApiService;
import com.music.player.download.mp3.offline.base.BaseActivity;
import com.music.player.download.mp3.offline.base.util.ImageLoader;
import com.music.player.download.mp3.offline.base.util.ToastUtil;
import com.music.player.download.mp3.offline.model.MusicADBean;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.model.archive.Track;
import com.music.player.download.mp3.offline.model.bd.BDSongBean;
import com.music.player.download.mp3.offline.task.DownloadTaskManager;
import com.music.player.download.mp3.offline.task.PlaylistPicker;
import com.music.player.download.mp3.offline.ui.PlayerActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional. When non-null, it receives every song picked through the download icon, and the
     * direct download queue is not used.
     */
    private OnMusicActionListener listener;
    /**
     * The constructor argument replaces this empty list, so it is only a default. getItemCount
     * still treats a null value here as zero rows.
     */
    private ArrayList<MusicBean> musicList = new ArrayList<>();
    /**
     * Serves as the context for the player, the playlist picker and the ad view. It is cast to
     * BaseActivity to get the quality dialog's fragment manager.
     */
    private FragmentActivity activity;

    public MusicAdapter(FragmentActivity activity, ArrayList<MusicBean> musicList, OnMusicActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The caller's list is stored, not copied. Items the caller adds or removes appear once it
        // notifies this adapter.
        this.musicList = musicList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal returned by getItemViewType, so both methods must map ItemType
        // the same way. ITEM_VIDEO rows inflate the song layout.
        if (viewType == AppPrefs.ItemType.ITEM_VIDEO.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_song, parent, false);
            return new MyHolder(itemView);
        } else if (viewType == AppPrefs.ItemType.ITEM_AD.ordinal()) {
            // ITEM_AD rows get a frame that the bind step fills with a native ad view.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
            return new ADHolder(view);
        }
        // Only the two ItemType values above produce a holder, and any other ordinal reaches this
        // return.
        return null;
    }

    @Override
    public int getItemViewType(int adapterPosition) {
        // The enum ordinal becomes the view type. For example, an item of type ITEM_AD reports
        // ITEM_AD.ordinal(), which onCreateViewHolder matches to the ad layout.
        return musicList.get(adapterPosition).getItemType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {
            MyHolder myHolder = (MyHolder) holder;
            final MusicBean item = musicList.get(position);
            // The icon is loaded only when a URL is present, else the default icon replaces what a
            // recycled row showed. Any loader failure is swallowed so that one bad image cannot
            // stop the row from binding.
            if (!TextUtils.isEmpty(item.image)) {
                try {
                    ImageLoader.loadMusicIcon(myHolder.imageIv, item.image);
                } catch (Throwable ignored) {
                }
            } else {
                myHolder.imageIv.setImageResource(R.drawable.icon_default_music);
            }
            myHolder.titleTv.setText(item.title);
            myHolder.artistTv.setText(item.artistName);

            // The duration text and its icon are shown or hidden together. Both cases set
            // visibility, so a recycled row does not keep the previous song's state.
            if (!TextUtils.isEmpty(item.getDurationstr())) {
                myHolder.durationTv.setText(item.getDurationstr());
                myHolder.durationTv.setVisibility(View.VISIBLE);
                myHolder.durationIv.setVisibility(View.VISIBLE);
            } else {
                myHolder.durationTv.setVisibility(View.GONE);
                myHolder.durationIv.setVisibility(View.GONE);
            }

            // The handler reads the song from this tag, so it acts on whatever item was last bound
            // to this view.
            myHolder.downloadIv.setTag(item);
            myHolder.downloadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MusicBean tag = (MusicBean) v.getTag();
                    // Channel 2 songs with no download URL need a detail request before they can
                    // be downloaded. The request is enqueued asynchronously, so the click returns
                    // at once and the result arrives in the callback.
                    if (tag.channel == 2
                            && TextUtils.isEmpty(tag.getDownloadUrl())) {
                        ApiServiceFactory.createFreeMusicArchiveService(IApiService.class)
                                .getTrackDetail(tag.id, AppConfig.clientId)
                                .enqueue(new Callback<Track>() {
                                    @Override
                                    public void onResponse(Call<Track> call, Response<Track> response) {
                                        if (response.isSuccessful() && response.body() != null) {
                                            // A fresh MusicBean is built from the reply and the
                                            // row's own item is left unchanged. Its download URL
                                            // stays empty, so a second tap fetches the details
                                            // again.
                                            MusicBean musicBean = new MusicBean();
                                            musicBean.id = response.body().getId();
                                            musicBean.channel = 2;
                                            musicBean.setTitle(response.body().getTitle());
                                            musicBean.setArtistName(response.body().getArtistName());
                                            musicBean.setDurationstr(response.body().getDuration());
                                            musicBean.setDownloadUrl(response.body().getFileUrl());
                                            musicBean.setListenUrl(response.body().getListenUrl());
                                            musicBean.setImage(response.body().getImage());

                                            // The listener takes precedence. When it is set, it
                                            // gets the resolved song and the download queue is not
                                            // touched.
                                            if (listener != null) {
                                                listener.onMusicSelected(musicBean);
                                            } else {
                                                DownloadTaskManager.getInstance().addDownload(musicBean);
                                            }
                                        } else {
                                            // An unsuccessful status or an empty body ends with
                                            // the same short toast as a network failure.
                                            ToastUtil.showShort("Error");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Track> call, Throwable t) {
                                        ToastUtil.showShort("Error");
                                    }
                                });
                    } else if (tag.channel == 6
                            && TextUtils.isEmpty(tag.getDownloadUrl())) {
                        // Channel 6 with no download URL works the same way, but uses the song
                        // detail service. The response must carry songinfo and bitrate.
                        ApiServiceFactory.createBaiduTingService(IApiService.class)
                                .getBDSongDetail(tag.id)
                                .enqueue(new Callback<BDSongBean>() {
                                    @Override
                                    public void onResponse(Call<BDSongBean> call, Response<BDSongBean> response) {
                                        if (response.isSuccessful() && response.body() != null && response.body().songinfo != null && response.body().bitrate != null) {

                                            MusicBean musicBean = new MusicBean();
                                            // Channel 6 copies the single bitrate file link into
                                            // both the download and listen URLs, and sets no
                                            // duration.
                                            musicBean.id = response.body().songinfo.song_id;
                                            musicBean.channel = 6;

                                            musicBean.setTitle(response.body().songinfo.title);
                                            musicBean.setArtistName(response.body().songinfo.author);
                                            musicBean.setDownloadUrl(response.body().bitrate.file_link);
                                            musicBean.setListenUrl(response.body().bitrate.file_link);
                                            musicBean.setImage(response.body().songinfo.pic_small);

                                            if (listener != null) {
                                                listener.onMusicSelected(musicBean);
                                            } else {
                                                DownloadTaskManager.getInstance().addDownload(musicBean);
                                            }
                                        } else {
                                            ToastUtil.showShort("Error");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BDSongBean> call, Throwable t) {
                                        ToastUtil.showShort("Error");
                                    }
                                });
                    } else if (tag.channel == 4) {
                        // Channel 4 items let the user choose a quality before the song is handed
                        // on. Any failure while building or showing the dialog, for example a
                        // ClassCastException when the activity is not a BaseActivity, is only
                        // printed.
                        try {
                            QualityDialog dialog = new QualityDialog();
                            dialog.setTitle(tag.title);
                            dialog.setListener(new QualityDialog.OptionListener() {
                                @Override
                                public void onOptionSelected(int option) {
                                    // Option 2 picks downloadUrl2, option 3 picks downloadUrl3,
                                    // and any other value falls back to downloadUrl1. The choice
                                    // is written into the list item itself, so that row keeps the
                                    // chosen URL afterwards.
                                    if (option == 2) {
                                        tag.downloadUrl = tag.downloadUrl2;
                                    } else if (option == 3) {
                                        tag.downloadUrl = tag.downloadUrl3;
                                    } else {
                                        tag.downloadUrl = tag.downloadUrl1;
                                    }
                                    if (listener != null) {
                                        listener.onMusicSelected(tag);
                                    } else {
                                        DownloadTaskManager.getInstance().addDownload(tag);
                                    }
                                }
                            });
                            // The dialog needs the support fragment manager, which is why the
                            // activity is cast to BaseActivity here.
                            dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "qualityDialog");
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    } else {
                        // Songs of other channels, and channel 2 or 6 songs that already have a
                        // download URL, go straight to the listener or the download queue.
                        if (listener != null) {
                            listener.onMusicSelected(tag);
                        } else {
                            DownloadTaskManager.getInstance().addDownload(tag);
                        }
                    }
                }
            });

            myHolder.playlistIv.setTag(item);
            // Adding to a playlist needs no lookup: the bound song is passed to the picker as it
            // is.
            myHolder.playlistIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MusicBean tag = (MusicBean) v.getTag();
                    PlaylistPicker.addToPlaylist(activity, tag);
                }
            });

            myHolder.itemView.setTag(item);
            // The position is stored under a second tag key, the app_name string id, so the plain
            // tag can keep holding the song. It is the position at bind time, not at tap time.
            myHolder.itemView.setTag(R.string.app_name, position);
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MusicBean tag = (MusicBean) v.getTag();
                    final int pos = (int) v.getTag(R.string.app_name);

                    // The toast appears before any lookup, so it shows even when the detail
                    // request below later fails.
                    ToastUtil.showShort("Playing……");

                    if (tag.channel == 2
                            && TextUtils.isEmpty(tag.getDownloadUrl())) {
                        ApiServiceFactory.createFreeMusicArchiveService(IApiService.class)
                                .getTrackDetail(tag.id, AppConfig.clientId)
                                .enqueue(new Callback<Track>() {
                                    @Override
                                    public void onResponse(Call<Track> call, Response<Track> response) {
                                        if (response.isSuccessful() && response.body() != null) {
                                            MusicBean musicBean = new MusicBean();
                                            musicBean.id = response.body().getId();
                                            musicBean.channel = 2;
                                            musicBean.setTitle(response.body().getTitle());
                                            musicBean.setArtistName(response.body().getArtistName());
                                            musicBean.setDurationstr(response.body().getDuration());
                                            musicBean.setDownloadUrl(response.body().getFileUrl());
                                            musicBean.setListenUrl(response.body().getListenUrl());
                                            musicBean.setImage(response.body().getImage());

                                            ArrayList<MusicBean> list = new ArrayList<MusicBean>();
                                            list.add(musicBean);
                                            // A looked-up song plays on its own. The queue holds
                                            // only that song, playback starts at index 0, and the
                                            // last argument is an empty string where the playlist
                                            // adapter passes a playlist name.
                                            PlayerActivity.start(activity, list, 0, "");
                                        } else {
                                            ToastUtil.showShort("Error");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Track> call, Throwable t) {
                                        ToastUtil.showShort("Error");
                                    }
                                });
                    } else if (tag.channel == 6
                            && TextUtils.isEmpty(tag.getDownloadUrl())) {
                        ApiServiceFactory.createBaiduTingService(IApiService.class)
                                .getBDSongDetail(tag.id)
                                .enqueue(new Callback<BDSongBean>() {
                                    @Override
                                    public void onResponse(Call<BDSongBean> call, Response<BDSongBean> response) {
                                        if (response.isSuccessful() && response.body() != null && response.body().songinfo != null && response.body().bitrate != null) {

                                            MusicBean musicBean = new MusicBean();
                                            musicBean.id = response.body().songinfo.song_id;
                                            musicBean.channel = 6;

                                            musicBean.setTitle(response.body().songinfo.title);
                                            musicBean.setArtistName(response.body().songinfo.author);
                                            musicBean.setDownloadUrl(response.body().bitrate.file_link);
                                            musicBean.setListenUrl(response.body().bitrate.file_link);
                                            musicBean.setImage(response.body().songinfo.pic_small);

                                            ArrayList<MusicBean> list = new ArrayList<MusicBean>();
                                            list.add(musicBean);
                                            PlayerActivity.start(activity, list, 0, "");
                                        } else {
                                            ToastUtil.showShort("Error");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BDSongBean> call, Throwable t) {
                                        ToastUtil.showShort("Error");
                                    }
                                });
                    } else {
                        // For other channels, every non-ad row is queued in list order and
                        // playback starts at the tapped row. The start index drops by one for
                        // each ad row before the tap. Example: for [s0, AD, s2, AD, s4] with a
                        // tap on position 4, the queue is [s0, s2, s4] and playback starts at
                        // index 2.
                        ArrayList<MusicBean> list = new ArrayList<MusicBean>();
                        int playIndex = pos;
                        for (int i = 0; i < musicList.size(); i++) {
                            if (musicList.get(i).getItemType() == AppPrefs.ItemType.ITEM_AD) {
                                if (i < pos) {
                                    // Only ads before the tapped row shift the start index. Ads
                                    // after it are skipped without changing it.
                                    playIndex--;
                                }
                                continue;
                            } else {
                                list.add(musicList.get(i));
                            }
                        }
                        PlayerActivity.start(activity, list, playIndex, "");
                    }
                }
            });

        } else if (holder instanceof ADHolder) {
            final ADHolder adHolder = (ADHolder) holder;
            // Ad rows must hold MusicADBean instances, because the bound item is cast to reach its
            // native ad.
            final MusicADBean musicADBean = (MusicADBean) musicList.get(position);
            try {
                // Clearing first stops a recycled ad row from stacking a new ad view on top of the
                // previous one. If getting the ad view throws, the error is dropped and the
                // container stays empty.
                adHolder.adFrameLayout.removeAllViews();
                adHolder.adFrameLayout.addView(NativeAdManager.getInstance().getView(activity, musicADBean.nativeAd, false));
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as having no rows.
        return musicList == null ? 0 : musicList.size();
    }

    /**
     * Song row holder. ButterKnife.bind in the constructor fills these package-private fields
     * through the generated MusicAdapter$MyHolder_ViewBinding, so each field's view id must exist
     * in item_song.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_iv)
        ImageView imageIv;
        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.artist_tv)
        TextView artistTv;
        @BindView(R.id.duration_tv)
        TextView durationTv;
        @BindView(R.id.duration_iv)
        ImageView durationIv;
        @BindView(R.id.download_iv)
        ImageView downloadIv;
        @BindView(R.id.playlist_iv)
        ImageView playlistIv;

        public MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Ad row holder. Its single frame is emptied and refilled on every bind.
     */
    public class ADHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.native_ad_container)
        FrameLayout adFrameLayout;

        public ADHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Lets the caller decide what happens to a song picked through the download icon. It receives
     * either the row's own item or a MusicBean built from a detail reply.
     */
    public interface OnMusicActionListener {
        void onMusicSelected(MusicBean musicBean);
    }
}
