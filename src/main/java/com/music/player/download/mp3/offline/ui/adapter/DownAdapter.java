/*
 * Lists songs from DownloadTaskManager's reversed bean list in a RecyclerView and lets the user
 * play or delete them. Each bind reads the bean at the row position and resets any effect left by
 * a delete animation. It then fills title, artist, cover and duration, and shows either a result
 * label or a progress bar depending on downloadStats. Tapping a row opens PlayerActivity on the
 * whole reversed list at that index. The delete icon asks for confirmation, explodes the row and,
 * 100 ms later, removes the download, rebinds every row and saves the manager's saved beans to
 * AppPrefs. The adapter keeps no list of its own.
 */
package com.music.player.download.mp3.offline.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.player.download.mp3.offline.App;
import com.music.player.download.mp3.offline.AppPrefs;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.base.util.ImageLoader;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.task.DownloadTaskManager;
import com.music.player.download.mp3.offline.ui.PlayerActivity;

import tyrantgit.explosionfield.ExplosionField;

public class DownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Created once per adapter in the constructor and shared by every row's delete animation.
   */
  private ExplosionField explosionField;
  private Activity activity;

  public DownAdapter(Activity activity) {
    this.activity = activity;
    // Attaches to the activity's window so the explosion can be drawn over a row anywhere on
    // screen.
    explosionField = ExplosionField.attach2Window(this.activity);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_downloaded, parent, false);
    return new MyViewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    // getItemCount returns 0 while the list is null, so binding only happens when the manager has
    // a list to index.
    final MusicBean bean = DownloadTaskManager.getInstance()
        .getReversedBeans()
        .get(position);
    if (bean == null) {
      return;
    }
    final MyViewHolder myViewHolder = (MyViewHolder) holder;
    // A row that a delete exploded is reused for another song: it gets its size and opacity back.
    myViewHolder.itemView.animate().cancel();
    myViewHolder.itemView.setScaleX(1f);
    myViewHolder.itemView.setScaleY(1f);
    myViewHolder.itemView.setAlpha(1f);
    myViewHolder.itemName.setText(bean.getTitle());
    myViewHolder.itemArtist.setText(bean.getArtistName());
    if (!TextUtils.isEmpty(bean.getImage())) {
      ImageLoader.loadMusicIcon(myViewHolder.itemIcon, bean.getImage());
    } else {
      // A recycled row may still show the previous song's cover.
      myViewHolder.itemIcon.setImageResource(R.drawable.icon_default_music);
    }
    // The duration view is hidden rather than left alone, so a recycled row never shows another
    // song's length.
    if (!TextUtils.isEmpty(bean.getDurationstr())) {
      myViewHolder.durationTv.setText(bean.getDurationstr());
      myViewHolder.durationTv.setVisibility(View.VISIBLE);
    } else {
      myViewHolder.durationTv.setVisibility(View.GONE);
    }

    // The position is stored on the row and read when it is clicked; it is renewed on every bind,
    // so a reused row reports its current index.
    myViewHolder.itemView.setTag(position);
    myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = (int) v.getTag();
        // The player gets the whole reversed list plus the index, so it can move on to the
        // neighbouring songs.
        PlayerActivity.start(activity, DownloadTaskManager.getInstance()
            .getReversedBeans(), position, "");

      }
    });

    // 2 = download succeeded, 3 = download failed
    if (bean.downloadStats == 2) {
      myViewHolder.itemResult.setText("Success");
      myViewHolder.itemResult.setVisibility(View.VISIBLE);
      myViewHolder.itemProgressBar.setVisibility(View.GONE);
    } else if (bean.downloadStats == 3) {
      myViewHolder.itemResult.setText("Error");
      myViewHolder.itemResult.setVisibility(View.VISIBLE);
      myViewHolder.itemProgressBar.setVisibility(View.GONE);
    } else {
      // Any status other than 2 or 3 shows the progress bar at bean.progress instead of a result
      // label.
      myViewHolder.itemResult.setVisibility(View.GONE);
      myViewHolder.itemProgressBar.setVisibility(View.VISIBLE);
      myViewHolder.itemProgressBar.setProgress(bean.progress);
    }

    // 移除
    myViewHolder.itemDelete.setTag(bean);
    myViewHolder.itemDelete.setTag(R.string.app_name, myViewHolder.itemView);
    myViewHolder.itemDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final MusicBean musicBean = (MusicBean) v.getTag();
        explosionField.explode((View) v.getTag(R.string.app_name));
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            DownloadTaskManager.getInstance().removeDownload(musicBean);
            DownAdapter.this.notifyDataSetChanged();
            AppPrefs.setDownloadList(DownloadTaskManager.getInstance().getSavedBeans());
          }
        }, 100);

      }
    });
    // 移除
    myViewHolder.itemDelete.setTag(bean);
    // setTag with a key needs an id from the app's resources, so R.string.app_name serves as the
    // key that carries the row view alongside the bean.
    myViewHolder.itemDelete.setTag(R.string.app_name, myViewHolder.itemView);
    // setOnClickListener replaces any earlier listener on the view, so this confirming listener is
    // the one a click reaches.
    myViewHolder.itemDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        final MusicBean musicBean = (MusicBean) v.getTag();
        // Read from the tags when clicked rather than captured, so the listener acts on whatever
        // this row showed at its latest bind.
        final View itemView = (View) v.getTag(R.string.app_name);

        // Any Throwable raised while building or showing the dialog is swallowed, leaving the row
        // and the list unchanged.
        try {
          new MaterialDialog.Builder(v.getContext()).titleColor(App.getInstance().getResources().getColor(R.color.colorPrimary))
              .backgroundColor(App.getInstance().getResources().getColor(R.color.red))
              .title(R.string.delete_dialog_title)
              .positiveColorRes(R.color.colorPrimary)
              .negativeColorRes(R.color.red)
              .contentColorRes(R.color.dark_gray)
              .content(String.format(App.getInstance().getString(R.string.delete_dialog_content), musicBean.title))
              .titleGravity(GravityEnum.START)
              .positiveText(R.string.delete_dialog_ok)
              .negativeText(R.string.delete_dialog_cancle)
              .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                  // explode shrinks and fades the row view; the reset at the top of
                  // onBindViewHolder restores that row when it is reused.
                  explosionField.explode(itemView);
                  // The 100 ms delay lets the explosion start before the data changes. The Handler
                  // is created during a click on the main thread, so the removal also runs there.
                  new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      DownloadTaskManager.getInstance().removeDownload(musicBean);
                      // A full refresh is needed because every row after the deleted one moves up,
                      // and their stored position tags must be renewed.
                      DownAdapter.this.notifyDataSetChanged();
                      // Saves the manager's saved bean list after the removal, so the deleted song
                      // stays gone after a restart.
                      AppPrefs.setDownloadList(DownloadTaskManager.getInstance().getSavedBeans());
                    }
                  }, 100);
                }
              })
              .onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                  // Cancel only closes the dialog; nothing is removed.
                  if (dialog != null) {
                    dialog.dismiss();
                  }
                }
              })
              .show();
        } catch (Throwable ignore) {
        }
      }
    });

  }

  @Override
  public int getItemCount() {
    // Asks the manager twice; a null list counts as zero rows.
    return DownloadTaskManager.getInstance().getReversedBeans() == null ? 0 : DownloadTaskManager.getInstance()
        .getReversedBeans()
        .size();
  }

  /**
   * Row holder whose views ButterKnife fills by id as soon as it is constructed.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_icon) ImageView itemIcon;
    @BindView(R.id.title_tv) TextView itemName;
    @BindView(R.id.artist_tv) TextView itemArtist;
    @BindView(R.id.item_del) ImageView itemDelete;
    @BindView(R.id.result_tv) TextView itemResult;
    @BindView(R.id.pb) BGAProgressBar itemProgressBar;
    @BindView(R.id.duration_tv) TextView durationTv;

    public MyViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
