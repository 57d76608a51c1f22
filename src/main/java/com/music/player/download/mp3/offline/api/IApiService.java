package com.music.player.download.mp3.offline.api;

import com.music.player.download.mp3.offline.model.archive.ArchiveDataset;
import com.music.player.download.mp3.offline.model.archive.Track;
import com.music.player.download.mp3.offline.model.bd.BDBean;
import com.music.player.download.mp3.offline.model.bd.BDSongBean;
import com.music.player.download.mp3.offline.model.jamendo.ResultBean;
import com.music.player.download.mp3.offline.model.q.QBean;
import com.music.player.download.mp3.offline.model.q.SettingBean;
import com.music.player.download.mp3.offline.model.sound.SoundBean;
import com.music.player.download.mp3.offline.model.xm.XmBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every call the app makes, one per source. Each is made through the service built on that
 * source's base URL by ApiServiceFactory.
 */
public interface IApiService {

    // Jamendo: the weekly charts, order is popularity_week, downloads_week or listens_week
    @GET("v3.0/tracks/?format=json")
    Call<ResultBean> getHots(@Query("client_id") String clientId, @Query("limit") int limit,
                             @Query("offset") int offset, @Query("order") String order);

    // Jamendo: search
    @GET("v3.0/tracks/?format=json")
    Call<ResultBean> searchMp3(@Query("client_id") String clientId, @Query("limit") int limit,
                               @Query("search") String search, @Query("offset") int offset);

    // SoundCloud: search
    @GET("tracks")
    Call<SoundBean[]> searchSoundMp3(@Query("client_id") String clientId, @Query("q") String q);

    // Free Music Archive: search
    @GET("api/get/tracks.json")
    Call<ArchiveDataset<Track>> getTracksBySearch(@Query("api_key") String apiKey, @Query("limit") int limit,
                                                  @Query("q") String q, @Query("page") int page);

    // Free Music Archive: one track
    @GET("api/get/tracks/{id}.json")
    Call<Track> getTrackDetail(@Path("id") String id, @Query("api_key") String apiKey);

    // QQ music: search, first page
    @GET("soso/fcgi-bin/client_search_cp?format=json&p=1&n=30")
    Call<QBean> getQSearch(@Query("w") String keyword);

    // Xiami: song search, first page
    @GET("web?v=2.0&app_key=1&r=search/songs&page=1&limit=30")
    Call<XmBean> getXMSearch(@Query("key") String keyword);

    // Baidu: merged search, first page
    @GET("v1/restserver/ting?format=json&method=baidu.ting.search.merge&page_no=1&page_size=30")
    Call<BDBean> getBDSearch(@Query("query") String query);

    // Baidu: one song with its file link
    @GET("v1/restserver/ting?format=json&method=baidu.ting.song.play")
    Call<BDSongBean> getBDSongDetail(@Query("songid") String songId);

    // The app's own settings
    @GET("setting.json")
    Call<SettingBean> getSetting();
}
