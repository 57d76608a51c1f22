/*
 * Shows a caller-supplied list of local songs, one row each, with title, artist, optional duration
 * and cover. The adapter keeps the list reference it was given and reads it at every bind and
 * count. Covers are decoded from the song's image path at 60 dp while the row binds, falling back
 * to a default icon. Tapping a row opens PlayerActivity on the whole list at that index; the
 * playlist icon passes that row's song to PlaylistPicker.
 */
package com.music.player.download.mp3.offline.ui.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.base.util.DisplayUtil;
import com.music.player.download.mp3.offline.base.util.ImageLoader;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.task.PlaylistPicker;
import com.music.player.download.mp3.offline.ui.PlayerActivity;

import java.util.ArrayList;

public class LocalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * The initial empty list is always replaced by the constructor argument, which may be null;
   * getItemCount treats null as no rows.
   */
  private ArrayList<MusicBean> musicBeans = new ArrayList<>();
  private FragmentActivity activity;

  public LocalAdapter(FragmentActivity activity, ArrayList<MusicBean> musicBeans) {
    this.activity = activity;
    this.musicBeans = musicBeans;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MyHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_local, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int position) {
    MyHolder holder = (MyHolder) rawHolder;
    final MusicBean musicBean = musicBeans.get(position);
    holder.titleTv.setText(musicBean.title);
    holder.artistTv.setText(musicBean.artistName);
    if (!TextUtils.isEmpty(musicBean.getDurationstr())) {
      holder.durationTv.setText(musicBean.getDurationstr());
      holder.durationTv.setVisibility(View.VISIBLE);
    } else {
      holder.durationTv.setVisibility(View.GONE);
    }
    // An empty path or the literal "<unknown>" counts as no cover, so no decode is tried.
    if (TextUtils.isEmpty(musicBean.image) || musicBean.image.equals("<unknown>")) {
      holder.imageIv.setImageResource(R.drawable.icon_default_music);
    } else {

      // The target size is 60 dp in pixels, for example 180 px at a density of 3, used for both
      // width and height.
      int reqWidth = (int) DisplayUtil.dpToPx(60f);
      Bitmap bitmap = ImageLoader.decodeSampledBitmap(musicBean.image, reqWidth, reqWidth);

      // A failed decode returns null, which falls back to the default icon, so a recycled row
      // never keeps the previous cover.
      if (bitmap != null) {
        holder.imageIv.setImageBitmap(bitmap);
      } else {
        holder.imageIv.setImageResource(R.drawable.icon_default_music);
      }
    }
    // The position is stored on the row at bind and read on click, so the index matches the row's
    // latest bind.
    holder.itemView.setTag(position);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int clickedPosition = (int) v.getTag();
        PlayerActivity.start(activity, musicBeans, clickedPosition, "");
      }
    });
    // The song travels with the button as its tag, so the listener adds the song this row shows
    // now.
    holder.addPlaylistIv.setTag(musicBean);
    holder.addPlaylistIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MusicBean clickMusic = (MusicBean) v.getTag();
        PlaylistPicker.addToPlaylist(activity, clickMusic);
      }
    });

  }


  @Override
  public int getItemCount() {

    // A null list gives zero rows instead of throwing.
    return musicBeans == null ? 0 : musicBeans.size();
  }

  public class MyHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.image_iv) ImageView imageIv;
    @BindView(R.id.title_tv) TextView titleTv;
    @BindView(R.id.artist_tv) TextView artistTv;
    @BindView(R.id.duration_tv) TextView durationTv;
    @BindView(R.id.playlist_iv) ImageView addPlaylistIv;

    public MyHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
