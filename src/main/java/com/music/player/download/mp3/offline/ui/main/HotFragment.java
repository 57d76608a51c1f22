/*
 * Shows a list of chart tracks fetched from a remote music API and downloads the track the user
 * picks. The spinner listener set in initData picks one of three weekly sort orders, resets the
 * paging offset and calls loadHots. loadHots cancels any call in flight, asks for 20 results and
 * turns each into a MusicBean in musicList, the list the adapter reads. Picking a row stores
 * currentBean, opens a progress dialog and hands the bean to DownloadTaskManager. onEvent then
 * matches each DownloadEvent to currentBean by download URL to move the bar or close the dialog.
 */
package com.music.player.download.mp3.offline.ui.main;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.player.download.mp3.offline.AppConfig;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.api.ApiServiceFactory;
import com.music.player.download.mp3.offline.api.IApiService;
import com.music.player.download.mp3.offline.base.BaseFragment;
import com.music.player.download.mp3.offline.base.util.TimeFormat;
import com.music.player.download.mp3.offline.base.util.ToastUtil;
import com.music.player.download.mp3.offline.model.DownloadEvent;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.model.jamendo.ResultBean;
import com.music.player.download.mp3.offline.task.DownloadTaskManager;
import com.music.player.download.mp3.offline.ui.adapter.MusicAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotFragment extends BaseFragment {
    /**
     * Built in bindViews over musicList; onResponse leaves the list untouched while this is still
     * null.
     */
    MusicAdapter adapter;
    IApiService apiService;
    /**
     * The list request in flight, kept so a newer load or onDestroyView can cancel it.
     */
    Call<ResultBean> hotCall;
    /**
     * The null checks on this field guard all three state views, so the error and empty labels are
     * only touched while it is bound.
     */
    @BindView(R.id.common_state_loading_ll)
    LinearLayout commonStateLoadingLl;
    /**
     * Set from the show listener and cleared after a finished or failed event; onEvent does
     * nothing while it is null.
     */
    private MaterialDialog dialog;
    /**
     * The last track picked; events for any other track are ignored.
     */
    private MusicBean currentBean;
    /**
     * Paging offset sent with each request: at 0 the next response replaces the list, and each
     * successful page adds 20.
     */
    private int offset = 0;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged shows the new rows.
     */
    private ArrayList<MusicBean> musicList = new ArrayList<>();
    /**
     * Starts with the sort order that matches spinner position 0.
     */
    private String sortType = "popularity_week";
    @BindView(R.id.hot_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.spinner)
    Spinner mSpinner;
    @BindView(R.id.state_error_tv)
    TextView stateErrorTv;
    @BindView(R.id.state_empty_tv)
    TextView stateEmptyTv;

    public static HotFragment newInstance() {
        return new HotFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot;
    }

    @Override
    protected void bindViews(@Nullable View view) {
        super.bindViews(view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new MusicAdapter(getActivity(), musicList, new MusicAdapter.OnMusicActionListener() {
            @Override
            public void onMusicSelected(final MusicBean bean) {
                currentBean = bean;
                try {
                    // progress(false, 100, true) gives a bar with a maximum of 100, so
                    // event.progress is read as a percentage from 0 to 100.
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                            .titleColor(getResources().getColor(R.color.colorPrimary))
                            .backgroundColor(getResources().getColor(R.color.text_orange))
                            .title(String.format(getString(R.string.download_dialog_title), bean.title))
                            .content(R.string.download_dialog_content)
                            .titleGravity(GravityEnum.CENTER)
                            .progress(false, 100, true)
                            .dismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            })
                            .showListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    // The dialog reference comes from here; the value returned by
                                    // builder.show() is not kept.
                                    HotFragment.this.dialog = (MaterialDialog) dialog;
                                }
                            });
                    builder.show();
                    // Queued right after the dialog is shown; progress comes back through onEvent.
                    DownloadTaskManager.getInstance().addDownload(bean);
                    return;
                } catch (Throwable e) {
                    return;
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    // status: 1 = progress, 2 = finished, 3 = failed
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(DownloadEvent event) {
        // Matches by download URL: while the dialog is open, an event for another row's URL is
        // ignored.
        if (this.dialog != null && currentBean != null && event.bean != null && event.bean.downloadUrl.equals(currentBean.downloadUrl)) {
            if (event.status == 2) {
                // On finish the text is set before the dialog is dismissed.
                this.dialog.setContent(getString(R.string.download_dialog_finish));
                ToastUtil.showShort("Download Success!");
                this.dialog.dismiss();
                // Clearing the reference makes later events, including a redelivered sticky one,
                // do nothing until the next pick.
                this.dialog = null;
            } else if (event.status == 1) {
                this.dialog.setProgress(event.progress);
            } else if (event.status == 3) {
                ToastUtil.showShort("Download Error!");
                this.dialog.dismiss();
                this.dialog = null;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The positions follow the category order set in onFirstResume: 0 is hot, 1 is
                // downloaded, 2 is listened. Any other position falls back to popularity.
                if (position == 1) {
                    sortType = "downloads_week";
                } else if (position == 2) {
                    sortType = "listens_week";
                } else {
                    sortType = "popularity_week";
                }
                // A new sort starts again at the first page, so the response replaces the list
                // instead of adding to it.
                offset = 0;
                loadHots();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        // loadHots calls through this service, so it must be set before the first spinner
        // selection reaches the listener.
        apiService = ApiServiceFactory.createJamendoService(IApiService.class);
        // The order here must match the index mapping in the spinner listener in initData.
        List<String> categories = new ArrayList<>();
        categories.clear();
        categories.add("Top Hot");
        categories.add("Top Downloaded");
        categories.add("Top Listened");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(arrayAdapter);
        mSpinner.setSelection(0);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void onRetry() {
        loadHots();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled call ends in onFailure with isCanceled true, which skips the error state.
        if (hotCall != null && !hotCall.isCanceled()) {
            hotCall.cancel();
        }
    }

    /**
     * Shows the loading view and requests one page of 20 tracks for sortType at offset. The
     * callback fills musicList or switches to the error or empty state.
     */
    private void loadHots() {
        if (commonStateLoadingLl != null) {
            commonStateLoadingLl.setVisibility(View.VISIBLE);
            stateErrorTv.setVisibility(View.GONE);
            stateEmptyTv.setVisibility(View.GONE);
        }
        // Only the latest request may update the list; the one it replaces ends up cancelled.
        if (hotCall != null && !hotCall.isCanceled()) {
            hotCall.cancel();
        }
        // Page size 20: the third successful page of a sort is requested with offset 40.
        this.hotCall = apiService.getHots(AppConfig.clientId, 20, offset, sortType);
        this.hotCall.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {

                // Every response first hides the loading view; the branches below may then show
                // the error or empty label.
                if (commonStateLoadingLl != null) {
                    commonStateLoadingLl.setVisibility(View.GONE);
                    stateErrorTv.setVisibility(View.GONE);
                    stateEmptyTv.setVisibility(View.GONE);
                }

                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().headers.getCode() == 0
                        && HotFragment.this.adapter != null) {
                    // The first page replaces whatever an earlier sort left in the list.
                    if (offset == 0) {
                        musicList.clear();
                    }
                    if (response.body().results != null) {
                        int i = 0;
                        // Each result becomes a MusicBean with channel 1. The bean's download URL
                        // comes from the result's audio field and its listen URL from
                        // audiodownload.
                        while (i < response.body().results.size()) {
                            MusicBean bean = new MusicBean();
                            bean.channel = 1;
                            bean.id = response.body().results.get(i).id;
                            bean.setTitle(response.body().results.get(i).name);
                            bean.setArtistName(response.body().results.get(i).artist_name);
                            bean.setDurationstr(TimeFormat.formatTime(response.body().results.get(i).duration));
                            bean.setDownloadUrl(response.body().results.get(i).audio);
                            bean.setListenUrl(response.body().results.get(i).audiodownload);
                            bean.setImage(response.body().results.get(i).image);
                            musicList.add(bean);
                            i++;
                        }
                        // Shuffles the whole list, including pages loaded before, so rows move on
                        // every load.
                        Collections.shuffle(HotFragment.this.musicList);
                        adapter.notifyDataSetChanged();
                        // Moves forward by 20 whatever the page size: a page of 7 results still
                        // takes offset from 0 to 20.
                        offset += 20;
                        // The empty state shows only when the list as a whole has no tracks, not
                        // when one later page is empty.
                        if (musicList.size() == 0) {
                            showEmptyState();
                        }
                    } else {
                        // A successful response with no results list counts as an error.
                        showErrorState();
                        return;
                    }
                } else {
                    // A failed status, an empty body or a nonzero header code is an error too.
                    showErrorState();
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                // A call cancelled for a newer one is no error: the newer one is loading.
                if (!call.isCanceled()) {
                    showErrorState();
                }
            }
        });
    }

    /**
     * Shows the error label, which onRetry works from. The toast is shown only while the views are
     * bound.
     */
    private void showErrorState() {
        if (commonStateLoadingLl != null) {
            commonStateLoadingLl.setVisibility(View.GONE);
            stateErrorTv.setVisibility(View.VISIBLE);
            stateEmptyTv.setVisibility(View.GONE);
            ToastUtil.showShort("Error");
        }
    }

    /**
     * Shows the empty label and a toast, but only while the views are bound.
     */
    private void showEmptyState() {
        if (commonStateLoadingLl != null) {
            commonStateLoadingLl.setVisibility(View.GONE);
            stateErrorTv.setVisibility(View.GONE);
            stateEmptyTv.setVisibility(View.VISIBLE);
            ToastUtil.showShort("Not Find Songs");
        }
    }
}
