/*
 * Lists the saved playlists by calling AppPrefs.getPlaylists() on every count, bind and click
 * instead of holding a copy. Each row shows the playlist name and its song count. Tapping a row
 * starts PlayerActivity with that playlist from its first song. The delete icon asks for
 * confirmation, plays an explosion effect on the row, and then removes the playlist and refreshes
 * the whole list.
 */
package com.music.player.download.mp3.offline.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.player.download.mp3.offline.App;
import com.music.player.download.mp3.offline.AppPrefs;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.base.util.ToastUtil;
import com.music.player.download.mp3.offline.model.PlaylistBean;
import com.music.player.download.mp3.offline.ui.PlayerActivity;

import tyrantgit.explosionfield.ExplosionField;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Attached to the activity's window once in the constructor and reused for every delete
     * animation.
     */
    private ExplosionField explosionField;

    public PlaylistAdapter(Activity activity) {
        super();
        this.activity = activity;
        explosionField = ExplosionField.attach2Window(this.activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_playlist, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final PlaylistBean item = AppPrefs.getPlaylists().get(position);
        // A null entry leaves the row as it was last bound, with its old text and listeners.
        if (item == null) return;

        MyViewHolder myHolder = (MyViewHolder) holder;
        // A row that a delete exploded is reused for another playlist: it gets its size and
        // opacity back.
        myHolder.itemView.animate().cancel();
        myHolder.itemView.setScaleX(1f);
        myHolder.itemView.setScaleY(1f);
        myHolder.itemView.setAlpha(1f);
        myHolder.playlistNameTv.setText(item.name);
        // A playlist whose song list is null shows 0 songs.
        int count = item.list != null ? item.list.size() : 0;
        myHolder.playlistCountTv.setText("" + count + " songs");

        // The click handler reads the position back from this tag and looks up the playlist again
        // at tap time, so it gets whatever sits at that index then.
        myHolder.itemView.setTag(position);
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                PlaylistBean playlistBean = AppPrefs.getPlaylists().get(position);
                // A missing playlist, a null song list or an empty one only shows a toast.
                // PlayerActivity starts only when there is at least one song.
                if (playlistBean == null || playlistBean.list == null || playlistBean.list.size() <= 0) {
                    ToastUtil.showShort("no Songs in Playlist");
                    return;
                }
                PlayerActivity.start(activity, playlistBean.list, 0, playlistBean.name);
            }
        });

        myHolder.itemDelete.setTag(item);
        // The delete icon carries both the playlist and its row view, the view under the app_name
        // string id key, so the confirm callback can explode the right view.
        myHolder.itemDelete.setTag(R.string.app_name, myHolder.itemView);
        myHolder.itemDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final PlaylistBean tag = (PlaylistBean) view.getTag();
                final View itemView = (View) view.getTag(R.string.app_name);
                // Any failure while building or showing the confirm dialog is dropped, and the
                // playlist stays as it is.
                try {
                    new MaterialDialog.Builder(view.getContext())
                            .titleColor(App.getInstance().getResources().getColor(R.color.colorPrimary))
                            .backgroundColor(App.getInstance().getResources().getColor(R.color.red))
                            .title(R.string.delete_dialog_title)
                            .positiveColorRes(R.color.colorPrimary)
                            .negativeColorRes(R.color.red)
                            .contentColorRes(R.color.dark_gray)
                            .content(String.format(App.getInstance().getString(R.string.delete_dialog_content), tag.name))
                            .titleGravity(GravityEnum.START)
                            .positiveText(R.string.delete_dialog_ok)
                            .negativeText(R.string.delete_dialog_cancle)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                    // The explosion runs on the current row view, and the removal
                                    // and full rebind follow 100 ms later. That rebind is where
                                    // the reset at the top of onBindViewHolder restores a reused
                                    // row.
                                    explosionField.explode(itemView);
                                    // The Handler is created on the click's thread, the UI thread,
                                    // so the delayed removal and notifyDataSetChanged run there
                                    // too.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            // Removal goes by the PlaylistBean itself, not by
                                            // position, so it does not depend on the index the row
                                            // had when it was bound.
                                            AppPrefs.removePlaylist(tag);
                                            notifyDataSetChanged();
                                        }
                                    }, 100);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                    // Cancel only closes the dialog and removes nothing.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }).show();
                } catch (Throwable throwable) {
                }

            }

        });

    }

    @Override
    public int getItemCount() {
        // A null playlist collection counts as no rows.
        return AppPrefs.getPlaylists() == null ? 0 : AppPrefs.getPlaylists().size();
    }

    /**
     * Playlist row holder whose fields ButterKnife.bind fills through the generated
     * PlaylistAdapter$MyViewHolder_ViewBinding.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.playlist_name_tv)
        TextView playlistNameTv;
        @BindView(R.id.playlist_count_tv)
        TextView playlistCountTv;
        @BindView(R.id.delete_iv)
        ImageView itemDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
