/*
 * Base for screens that share loading, empty and content overlays. onCreate builds the
 * StateController frame, inflates the subclass layout into it and then runs the subclass hooks;
 * the show methods switch which overlay is visible. The controller, the ButterKnife binding and
 * the EventBus registration are created in onCreate and released in onDestroy.
 */
package com.music.player.download.mp3.offline.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.music.player.download.mp3.offline.base.widget.StateController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Wraps the layout of getLayoutId() in StateController's overlays and title bar, then runs the
 * hooks in order: initArguments, bindViews, initData, loadData. A subclass with @Subscribe methods
 * is registered with the default EventBus after loadData, so sticky events find its views ready.
 */
public abstract class BaseActivity extends AppCompatActivity implements StateController.StateCallback {
    private StateController stateController;
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments(savedInstanceState);
        // initArguments may finish the activity. Returning here skips building views and leaves
        // stateController null, which is why setTitle and onDestroy check for null.
        if (isFinishing()) {
            return;
        }
        stateController = new StateController(this);
        stateController.setCallback(this);
        setContentView(stateController.createView(getLayoutInflater(), null));
        // Inflating with a null parent ignores the layout root's layout_ attributes.
        stateController.addContentView(getLayoutInflater().inflate(getLayoutId(), null));
        bindViews();
        initData();
        loadData();
        if (hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected abstract int getLayoutId();

    protected void initArguments(Bundle savedInstanceState) {
    }

    protected void bindViews() {
        // Binding runs after addContentView, so ButterKnife finds the subclass views already
        // inside the activity's hierarchy.
        unbinder = ButterKnife.bind(this);
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    /**
     * Shows the title in the state title bar, whose back button finishes the activity.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A call made before onCreate builds the controller, such as one from initArguments, sets
        // only the window title.
        if (stateController != null) {
            stateController.setTitle(title);
            stateController.showTitlebar();
        }
    }

    /**
     * These three methods delegate with no null check, so they must not run before onCreate has
     * built the controller.
     */
    public void showLoading() {
        stateController.showLoading();
    }

    public void showContent() {
        stateController.hideStates();
    }

    public void showEmpty() {
        stateController.showEmpty();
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
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (stateController != null) {
            stateController.destroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * EventBus refuses to register an object without @Subscribe methods.
     */
    static boolean hasSubscriber(Object subscriber) {
        // Walks from the runtime class up to Object, so a @Subscribe method declared on any
        // superclass counts. Private methods count too, since getDeclaredMethods lists every
        // access level.
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
