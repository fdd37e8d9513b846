/*
 * Lists location choices for the location sheet, a first row for the device's GPS position
 * followed by the suggestions last passed to setSuggestions(). Clicking a row posts a
 * LoadingStateEvent. A row without a place id then switches to the current location; any other row
 * has its place id looked up with the Places API on an io thread, and its coordinates are applied
 * on the main thread. Both paths post a ResetBusinessListEvent, except when the lookup fails or
 * finds nothing. The Places client comes from the sheet controller and is held weakly.
 */
package com.talnezo.ui.widget.refine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.model.Category;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.LocationManager;
import com.talnezo.ui.base.event.LoadingStateEvent;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.main.event.ResetBusinessListEvent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;

class SearchBottomAdapter extends RecyclerView.Adapter<SearchBottomAdapter.SearchBottomViewHolder> {

  class SearchBottomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.location) ImageView mLocation;

    private final EventBus eventBus = EventBus.getDefault();
    private final LocationManager locationManager = LocationManager.getInstance();
    /**
     * The row's data, set in bind() and read by onClick().
     */
    private Category item;

    SearchBottomViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      ButterKnife.bind(this, itemView);
    }

    public void bind(Category item, boolean forGps) {
      this.item = item;
      // A non-null subtitle is appended after a comma, e.g. title Rome and subtitle Lazio show as
      // Rome, Lazio.
      boolean hasLocation = item.getSubtitle() != null;
      mTitle.setText(hasLocation ? item.getTitle() + ", " + item.getSubtitle() : item.getTitle());
      // forGps comes from the adapter and is true only for position 0.
      mLocation.setVisibility(forGps ? View.VISIBLE : View.GONE);
    }

    @Override public void onClick(View v) {
      eventBus.post(new LoadingStateEvent(true, true));
      // A row without a place id means the current location, so no lookup is made.
      if (item.getPlaceId() == null) {
        locationManager.useCurrentLocation();
        eventBus.post(new ResetBusinessListEvent());
      } else {
        loadPlace(item.getPlaceId());
        AnalyticsTracker2 tracker = AnalyticsTracker2.getInstance();
        tracker.trackEventWithBooking("Change Location", item.getTitle());
      }
    }

    /**
     * The client is held weakly, so it may already be gone. In that case, or when its isConnected() check
     * fails, an error snack is shown and nothing is looked up.
     */
    private void loadPlace(String placeId) {
      final GoogleApiClient apiClient = locationRef.get();
      if (apiClient == null || !apiClient.isConnected()) {
        eventBus.post(new SnackMessage(2, R.string.error_connection));
        return;
      }
      final PendingResult placeResult =
            com.google.android.gms.location.places.Places.GeoDataApi.getPlaceById(apiClient, placeId);
      // Waits for the place lookup off the main thread and handles the result on it
      Observable.create((Observable.OnSubscribe<Object>) subscriber ->
            emitPlaceResult(placeResult, subscriber)
      ).subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<Object>() {
              @Override public void onCompleted() {
              }

              @Override public void onError(Throwable e) {
                eventBus.post(new SnackMessage(2, R.string.error_connection));
              }

              @Override
              public void onNext(Object event) {
                // The cast assumes the lookup result is a PlaceBuffer.
                handleResult((com.google.android.gms.location.places.PlaceBuffer) event);
              }

              // The location is replaced only when getCount() is above zero. release() runs either way.
              public void handleResult(com.google.android.gms.location.places.PlaceBuffer places) {
                if (places.getCount() > 0) {
                  locationManager.setLocation(places.get(0).getLatLng());
                  eventBus.post(new ResetBusinessListEvent());
                }
                places.release();
              }
            });
    }

    private void emitPlaceResult(PendingResult placeResult, rx.Subscriber subscriber) {
      // Blocks the io thread for up to 60 seconds and emits whatever await returns; onCompleted is
      // never called.
      Object places = placeResult.await(60L, TimeUnit.SECONDS);
      subscriber.onNext(places);
    }

  }

  private final ArrayList<Category> suggestions = new ArrayList<>();
  /**
   * Weak, so the adapter does not keep the client reachable; loadPlace checks for null before each
   * lookup.
   */
  private final WeakReference<GoogleApiClient> locationRef;
  private String gpsLabel;

  SearchBottomAdapter(Context context, GoogleApiClient apiClient) {
    locationRef = new WeakReference<>(apiClient);
    gpsLabel = context.getString(R.string.action_menu_location_gps);
    // Starts with just the GPS row, so the list is never empty.
    setSuggestions(new ArrayList<>());
  }

  @Override
  public SearchBottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.item_list_search_suggestion, parent, false);
    return new SearchBottomViewHolder(view);
  }

  @Override
  public void onBindViewHolder(SearchBottomViewHolder holder, int position) {
    holder.bind(suggestions.get(position), position == 0);
  }

  @Override
  public int getItemCount() {
    return suggestions.size();
  }

  void setSuggestions(List<Category> suggestions) {
    // The given list is copied into this adapter's own list, so later changes to it show only
    // after the next call.
    this.suggestions.clear();
    // The first row is always the GPS option
    this.suggestions.add(new Category(null, gpsLabel, null));
    this.suggestions.addAll(suggestions);
    notifyDataSetChanged();
  }
}
