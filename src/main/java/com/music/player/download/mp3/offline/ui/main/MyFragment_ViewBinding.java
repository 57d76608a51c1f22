/*
 * Binds MyFragment's three count labels and sends clicks on the download, playlist and local rows
 * to its onViewClicked. Each row gets a DebouncingOnClickListener, so a fast double tap is handled
 * once. The row views are kept in fields so that unbind can remove those listeners.
 */
package com.music.player.download.mp3.offline.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.download.mp3.offline.R;

public class MyFragment_ViewBinding implements Unbinder {
    private MyFragment target;

    /**
     * Kept only so that unbind can reach these views again.
     */
    private View download_ll;
    private View local_ll;
    private View playlist_ll;

    @UiThread
    public MyFragment_ViewBinding(final MyFragment target, View source) {
        this.target = target;
        target.downloadedTv = Utils.findRequiredViewAsType(source, R.id.downloaded_tv, "field 'downloadedTv'", TextView.class);
        target.playlistTv = Utils.findRequiredViewAsType(source, R.id.playlist_tv, "field 'playlistTv'", TextView.class);
        target.localTv = Utils.findRequiredViewAsType(source, R.id.local_tv, "field 'localTv'", TextView.class);
        View view;
        // The quoted string names the method in the error raised when the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.download_ll, "method 'onViewClicked'");
        download_ll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three rows call the same method; passing the view lets it switch on the id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.playlist_ll, "method 'onViewClicked'");
        playlist_ll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.local_ll, "method 'onViewClicked'");
        local_ll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw instead of running again.
        this.target = null;

        target.downloadedTv = null;
        target.playlistTv = null;
        target.localTv = null;

        // Removing each listener drops that view's hold on the fragment through the listener,
        // which refers to target.
        download_ll.setOnClickListener(null);
        download_ll = null;
        playlist_ll.setOnClickListener(null);
        playlist_ll = null;
        local_ll.setOnClickListener(null);
        local_ll = null;
    }
}
