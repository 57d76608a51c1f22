/*
 * Shows a three-option quality picker and reports the chosen option, 1 to 3, to an optional
 * listener before dismissing. When a rewarded ad is ready, the third option plays the ad instead
 * and the dialog stays open. A sticky RewardEvent from EventBus then rewrites the third option's
 * hint. The dialog registers with the bus in onCreate and unregisters in onDestroy. setTitle must
 * be called before the view is created for the title to appear.
 */
package com.music.player.download.mp3.offline;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.player.download.mp3.offline.ads.AdManager;
import com.music.player.download.mp3.offline.model.event.RewardEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QualityDialog extends Dialogs.BaseDialogFragment {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.adhint_tv)
    TextView adHintTv;
    @BindView(R.id.common1_tv)
    TextView common1Tv;
    @BindView(R.id.common2_tv)
    TextView common2Tv;
    @BindView(R.id.common3_tv)
    TextView common3Tv;
    @BindView(R.id.common3_hint_tv)
    TextView common3HintTv;


    /**
     * Read only in onCreateView, so a later setTitle does not change a dialog already shown.
     */
    String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, getTheme());
        // Because the subscriber is sticky, a RewardEvent that was already posted is delivered as
        // soon as registration happens, before onCreateView binds the views; onEvent's null check
        // covers that case.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_quality, container, false);

        ButterKnife.bind(this, rootView);

        if (!TextUtils.isEmpty(title))
            titleTv.setText(title);

        // Both hints are decided once, at view creation, so an ad that loads later does not make
        // them appear.
        if (AdManager.getInstance().isAdReady()) {
            adHintTv.setVisibility(View.VISIBLE);
            common3HintTv.setVisibility(View.VISIBLE);
        } else {
            adHintTv.setVisibility(View.GONE);
            common3HintTv.setVisibility(View.GONE);
        }

        return rootView;
    }

    @OnClick({R.id.common1_tv, R.id.common2_ll, R.id.common3_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.common3_ll:
                // With an ad ready, the third option first plays a rewarded video
                if (AdManager.getInstance().isAdReady()) {
                    // On this path no option is reported and the dialog is not dismissed.
                    AdManager.getInstance().showRewardedVideo(getActivity());
                } else {
                    if (listener != null)
                        listener.onOptionSelected(3);
                    dismiss();
                }
                break;
            case R.id.common2_ll:
                if (listener != null)
                    listener.onOptionSelected(2);
                dismiss();
                break;
            case R.id.common1_tv:
                if (listener != null)
                    listener.onOptionSelected(1);
                dismiss();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(RewardEvent event) {
        // Returns early when the views are not bound yet, for example when a sticky event arrives
        // during onCreate.
        if (null == common3HintTv)
            return;
        adHintTv.setVisibility(View.GONE);
        // Only the text changes here, so a hint hidden at creation stays hidden.
        common3HintTv.setText("(Download Now!)");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; without it the bus would keep the destroyed
        // dialog and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    private OptionListener listener;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * quality is 1, 2 or 3, matching the option tapped.
     */
    public interface OptionListener {
        void onOptionSelected(int quality);
    }

}
