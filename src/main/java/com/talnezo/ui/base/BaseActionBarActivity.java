/*
 * Base activity that sets up a toolbar, an optional loading indicator driven by event-bus events,
 * and an optional search box that turns typed text into place autocomplete predictions. Subclasses
 * set their layout in onCreate, views are bound in onPostCreate, and the search listener is
 * installed after that. Typing schedules a delayed PlaceSearchTask on a main-thread handler; the
 * task fetches predictions on an IO thread and posts them from the main thread as a
 * CategoryListEvent. The Google API client is built in onCreate, connected only when a
 * SearchViewEvent enables search, and disconnected when search is disabled or the activity is
 * destroyed.
 */
package com.talnezo.ui.base;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.model.Category;
import com.talnezo.ui.base.event.HideLoadingEvent;
import com.talnezo.ui.base.event.LoadingShowEvent;
import com.talnezo.ui.base.event.SearchViewEvent;
import com.talnezo.ui.main.event.CategoryListEvent;
import com.talnezo.util.AppUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Places;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

public abstract class BaseActionBarActivity extends BaseActivity {
    /**
     * Passed to the prediction text getters to style matched substrings; the later toString calls
     * drop that styling.
     */
    private static final CharacterStyle BOLD_SPAN = new StyleSpan(Typeface.BOLD);

    @Nullable
    @BindView(R.id.loading_iv_loading)
    protected ImageView ivLoading;

    @Nullable
    @BindView(R.id.loading_pb_loading)
    protected ProgressBar pbLoading;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Nullable
    @BindView(R.id.searchView)
    protected SearchView mSearchView;

    @Nullable
    @BindView(R.id.toolbarTitle)
    protected TextView toolbarTitle;

    @Nullable
    @BindView(R.id.drawerToggle)
    protected ImageView drawerToggle;

    @Nullable
    @BindView(R.id.tab_layout)
    protected TabLayout tabLayout;

    /**
     * True between a handled show event and a handled hide event. It turns repeated show or hide
     * events into no-ops and stops showSearchView from revealing the title during loading.
     */
    protected boolean loading;
    /**
     * Created only when ivLoading is bound, and used only behind the same null check.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Built without connecting; search tasks are posted only while it is connected, which
     * showSearchView controls.
     */
    public com.google.android.gms.common.api.GoogleApiClient apiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .build();
    }

    @Override
    protected void onDestroy() {
        apiClient.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Binding here rather than in onCreate lets subclasses call setContentView in their own
        // onCreate first. Only the toolbar is required; the other bound views may be absent from
        // the layout.
        ButterKnife.bind(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (ivLoading != null) {
            loadingAnimation = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.animation_bd_loading);
            ivLoading.setImageDrawable(loadingAnimation);
        }

        postAuthSuccess();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The result of super is still returned, so the home item is not reported as consumed
            // here.
            ActivityCompat.finishAfterTransition(this);
        }
        return super.onOptionsItemSelected(item);
    }

    private void postAuthSuccess() {
        // Created on the main thread, so posted search tasks also start on the main thread; run
        // only sets up the fetch, which then runs on an IO scheduler.
        Handler handler = new Handler();

        if (mSearchView != null) {
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                // The most recently scheduled task, kept so the next text change can cancel it.
                private PlaceSearchTask pendingQuery;

                @Override
                public boolean onQueryTextSubmit(String query) {

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // Each change cancels the previous pending task, so only text left unchanged
                    // for 500 ms is searched. Typing "par" and then "pari" within that time runs a
                    // single search for "pari". Text shorter than three characters cancels the
                    // pending task without scheduling a new one.
                    if (pendingQuery != null)
                        handler.removeCallbacks(pendingQuery);

                    if (query != null && query.length() >= 3) {
                        pendingQuery = new PlaceSearchTask(apiClient, query);
                        // When apiClient.isConnected() is false the task is built but never posted.
                        if (apiClient.isConnected())
                            handler.postDelayed(pendingQuery, 500);
                    }

                    return true;
                }
            });
        }
    }

    public TabLayout setupTabs(ViewPager pager) {
        // Returns null without touching the pager when the layout has no tab layout.
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(pager);
        }

        return tabLayout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void showLoading(LoadingShowEvent event) {
        Timber.d("show loading");
        // A second show event while already loading changes nothing, so the animation is not
        // restarted.
        if (loading) return;

        loading = true;

        if (toolbarTitle != null)
            toolbarTitle.setVisibility(View.GONE);

        if (ivLoading != null) {
            ivLoading.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void hideLoading(HideLoadingEvent event) {
        Timber.d("hide loading");
        // Reverses showLoading step by step, and is likewise ignored when nothing is loading.
        if (!loading) return;
        loading = false;

        if (ivLoading != null) {
            loadingAnimation.stop();
            ivLoading.setVisibility(View.GONE);
        }

        if (toolbarTitle != null)
            toolbarTitle.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void showSearchView(SearchViewEvent event) {
        // The first menu item is hidden while search is enabled and shown again when search is
        // disabled.
        Menu menu = toolbar.getMenu();
        if (menu.size() > 0) {
            MenuItem item = menu.getItem(0);
            if (item != null)
                item.setVisible(!event.isEnabled());
        }

        // While loading, the title stays hidden whatever the event says, and hideLoading shows it
        // again later.
        if (toolbarTitle != null && !loading)
            toolbarTitle.setVisibility(event.isEnabled() ? View.GONE : View.VISIBLE);

        if (mSearchView != null) {
            mSearchView.setVisibility(event.isEnabled() ? View.VISIBLE : View.GONE);

            if (event.isEnabled()) {
                // Connecting lets onQueryTextChange post search tasks; disconnecting keeps new
                // ones from being posted.
                apiClient.connect();

                mSearchView.requestFocus();
                AppUtils.showKeyboard(BaseActionBarActivity.this);
            } else
                apiClient.disconnect();
        }
    }

    /**
     * Fetches place autocomplete predictions for a query and posts them as a {@link CategoryListEvent}.
     */
    private static class PlaceSearchTask implements Runnable {

        private com.google.android.gms.common.api.GoogleApiClient client;
        private String query;

        /**
         * Captures the client and query when the task is scheduled, so each task searches the text
         * it was created for.
         */
        PlaceSearchTask(com.google.android.gms.common.api.GoogleApiClient client, String query) {
            this.client = client;
            this.query = query;
        }

        @Override
        public void run() {
            AutocompleteFilter filter = new AutocompleteFilter.Builder()
                    .setTypeFilter(5)
                    .build();

            // Predictions are requested with no bounds and the filter above. The pending result is
            // created here on the main thread; only the wait for it happens on the IO scheduler.
            com.google.android.gms.common.api.PendingResult<com.google.android.gms.location.places.AutocompletePredictionBuffer> predictionResult = Places.GeoDataApi.getAutocompletePredictions(client, query, null, filter);
            Observable.OnSubscribe<com.google.android.gms.location.places.AutocompletePredictionBuffer> apply =
                    subscriber -> fetchPredictions(predictionResult, subscriber);
            Observable<com.google.android.gms.location.places.AutocompletePredictionBuffer> create = Observable.create(apply);
            create.subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(PlaceSearchTask::publishPredictions, PlaceSearchTask::ignoreError);
        }

        /**
         * Errors from the fetch are discarded, so a failed search posts no event.
         */
        private static void ignoreError(Throwable throwable) {
        }

        private static void fetchPredictions(com.google.android.gms.common.api.PendingResult<com.google.android.gms.location.places.AutocompletePredictionBuffer> pendingResult, Subscriber<? super com.google.android.gms.location.places.AutocompletePredictionBuffer> subscriber) {
            // Blocks the IO thread for up to 60 seconds waiting for the result, then emits the
            // buffer once.
            subscriber.onNext(pendingResult.await(60L, TimeUnit.SECONDS));
        }

        private static void publishPredictions(com.google.android.gms.location.places.AutocompletePredictionBuffer r) {
            Timber.d(r.getStatus().toString());

            // At most 10 predictions are published, fewer when r.getCount() is smaller.
            int size = 10;
            List<Category> categoryList = new ArrayList<>();
            // The text is copied out as plain strings before release, because the buffer's entries
            // must not be used after it is released.
            for (int i = 0; i < size && i < r.getCount(); i++) {
                com.google.android.gms.location.places.AutocompletePrediction prediction = r.get(i);
                String primaryText = prediction.getPrimaryText(BOLD_SPAN).toString();
                String secondaryText = prediction.getSecondaryText(BOLD_SPAN).toString();
                categoryList.add(new Category(prediction.getPlaceId(), primaryText, secondaryText));
            }
            r.release();
            // Posted to the default event bus from the main thread, where observeOn delivered the
            // buffer.
            org.greenrobot.eventbus.EventBus.getDefault().post(new CategoryListEvent(categoryList));
        }
    }
}
