/*
 * Base for fragments that share the overlay frame and load their data only once they are on
 * screen. onCreateView builds the StateController frame around the subclass layout, binds the
 * views and registers with EventBus. onResume and setUserVisibleHint both lead into checkLazyLoad,
 * whose flag makes lazyLoad run once. onDestroyView tears down the controller, the binding and the
 * registration.
 */
package com.music.player.download.mp3.offline.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.music.player.download.mp3.offline.base.widget.StateController;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment's layout sits inside StateController's overlays. Hooks: bindViews and initData
 * when the view is created, onFirstResume on the first resume, lazyLoad the first time the
 * fragment is visible to the user with its view created.
 */
public abstract class BaseFragment extends Fragment implements StateController.StateCallback {
    private StateController stateController;
    private Unbinder unbinder;
    /**
     * Both flags belong to the fragment instance, not its view, so they survive a view being
     * destroyed and recreated, and the hooks do not run again for the new view.
     */
    private boolean resumed = false;
    private boolean lazyLoaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be an AppCompatActivity, or this cast throws.
        stateController = new StateController((AppCompatActivity) getActivity());
        stateController.setCallback(this);
        ViewGroup root = stateController.createView(inflater, container);
        View content = inflater.inflate(getLayoutId(), null);
        stateController.addContentView(content);
        bindViews(content);
        initData();
        if (BaseActivity.hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
        return root;
    }

    protected abstract int getLayoutId();

    protected void bindViews(@Nullable View view) {
        // Binds against the inflated content view, not the overlay root.
        unbinder = ButterKnife.bind(this, view);
    }

    protected void initData() {
    }

    protected void onFirstResume() {
    }

    protected void lazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!resumed) {
            resumed = true;
            onFirstResume();
        }
        // Covers a fragment that is shown directly. A pager page that resumes with the hint false
        // waits instead for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            checkLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment has resumed; the isResumed check leaves that
        // case to onResume.
        if (isVisibleToUser && isResumed()) {
            checkLazyLoad();
        }
    }

    private void checkLazyLoad() {
        if (!lazyLoaded) {
            lazyLoaded = true;
            lazyLoad();
        }
    }

    public void showContent() {
        stateController.hideStates();
    }

    public void showEmpty() {
        stateController.showEmpty();
    }

    public void showError() {
        stateController.showError();
    }

    @Override
    public boolean hasContent() {
        return true;
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        stateController.destroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
