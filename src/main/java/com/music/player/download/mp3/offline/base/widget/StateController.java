/*
 * Wraps a screen's content in an inflated layout that adds loading, empty and error panels on top
 * of it, plus a title bar that is shown on request. The constructor registers the instance with
 * the default EventBus right away, and it stays registered until destroy. createView must run
 * before any show, title or content method, because the bound view fields stay null until
 * ButterKnife.bind fills them. A StateCallback, set separately, answers whether content exists
 * when the background is refreshed, and it receives retry and back clicks.
 */
package com.music.player.download.mp3.offline.base.widget;

import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.base.legacy.EmptyHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class StateController {

    private AppCompatActivity activity;
    private ViewGroup rootView;

    @BindView(R.id.content_root)
    ViewGroup mContentRoot;
    @BindView(R.id.common_state_empty_ll)
    View mEmptyRoot;
    @BindView(R.id.common_state_loading_ll)
    View mLoadingRoot;
    @BindView(R.id.common_state_error_ll)
    View mErrorRoot;
    @BindView(R.id.titlebar_ll)
    View mTitlebar;
    @BindView(R.id.titlebar_title)
    TextView mTitleTv;



    private StateCallback callback;

    private boolean destroyed = false;
    private boolean themeDirty = false;
    private Drawable background;

    /**
     * Registration here pairs with the unregister in destroy, so an instance that is never
     * destroyed keeps receiving EmptyHolder events.
     */
    public StateController(final AppCompatActivity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    public ViewGroup createView(LayoutInflater inflater, ViewGroup container) {
        // Passing false for attachToRoot means container only supplies layout params, and the
        // caller attaches the returned view itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.common_state_layout, container, false);
        ButterKnife.bind(this, rootView);

        // If setCallback has not run yet, hasContent evaluates false here and nothing is applied.
        refreshBackground();

        return rootView;
    }

    public void showTitlebar() {
        mTitlebar.setVisibility(View.VISIBLE);
    }

    public void setTitle(CharSequence charSequence) {
        mTitleTv.setText(charSequence);
    }



    // Applies the stored background only when the callback reports content and no theme change is pending.
    private void refreshBackground() {
        if (destroyed) {
            return;
        }

        // For example, a callback reporting content with themeDirty true still takes the early
        // return; every path past the destroyed check clears the flag.
        boolean hasContent = callback != null && callback.hasContent();
        if (!hasContent || themeDirty || background == null) {
            themeDirty = false;
            return;
        }

        themeDirty = false;
        applyBackground(background);
    }

    /**
     * The MAIN thread mode keeps this on the UI thread because the refresh may touch rootView; any
     * posted EmptyHolder triggers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onThemeChanged(EmptyHolder holder) {
        themeDirty = true;
        refreshBackground();
    }

    // Swallows clicks on the loading and empty overlays.
    @OnClick({R.id.common_state_loading_ll, R.id.common_state_empty_ll})
    void onLoadingClick() {

    }

    @OnClick(R.id.common_state_error_ll)
    void onErrorClick() {
        // Clicks are ignored while no callback is set.
        if (callback != null) callback.onRetry();
    }

    @OnClick(R.id.titlebar_back)
    void onBackClick() {
        if (callback != null) callback.onBack();
    }


    public void addContentView(View view) {
        // Index 0 places the content before children already in content_root, so those children
        // draw over it.
        mContentRoot.addView(view, 0);
    }




    /**
     * Each show method leaves at most one of the three panels visible, and hideStates leaves none
     * visible.
     */
    public void showLoading() {
        mLoadingRoot.setVisibility(View.VISIBLE);
        mEmptyRoot.setVisibility(View.GONE);
        mErrorRoot.setVisibility(View.GONE);
    }

    public void showError() {
        mLoadingRoot.setVisibility(View.GONE);
        mEmptyRoot.setVisibility(View.GONE);
        mErrorRoot.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        mLoadingRoot.setVisibility(View.GONE);
        mEmptyRoot.setVisibility(View.VISIBLE);
        mErrorRoot.setVisibility(View.GONE);
    }

    public void hideStates() {
        mLoadingRoot.setVisibility(View.GONE);
        mEmptyRoot.setVisibility(View.GONE);
        mErrorRoot.setVisibility(View.GONE);
    }

    public void setCallback(StateCallback callback) {
        this.callback = callback;
    }

    public void destroy() {
        // Setting the flag makes any later refreshBackground return at once, including one
        // triggered by a later createView.
        destroyed = true;
        background = null;
        EventBus.getDefault().unregister(this);
    }

    private void applyBackground(Drawable drawable) {
        rootView.setBackground(drawable);
    }

    public void reset() {

    }

    /**
     * Implemented by the screen hosting the controller; hasContent is read only during background
     * refreshes.
     */
    public interface StateCallback {

        boolean hasContent();

        void onRetry();

        void onBack();
    }
}
