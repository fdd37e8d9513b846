/*
 * Drives the refine bar at the bottom of an activity, made of an actions sheet with filter and
 * location buttons, a sort list sheet and a location search sheet, all found by id when
 * constructed. Tapping a button expands its list sheet, lowers the actions sheet and shows a back
 * screen; tapping the back screen, a back press or a sheet collapsing by itself reverses that.
 * While resumed, it listens on the default EventBus for loading, sort and suggestion events and
 * keeps a Places client connected for the location search. It also shows location updates on the
 * location button, and pause() undoes all of these.
 */
package com.talnezo.ui.widget.refine;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.manager.LocationManager;
import com.talnezo.ui.base.event.LoadingStateEvent;
import com.talnezo.ui.base.event.RefineEvent;
import com.talnezo.ui.base.event.SearchViewEvent;
import com.talnezo.ui.main.event.CategoryListEvent;
import com.talnezo.ui.main.event.RefineVisibilityEvent;
import com.talnezo.util.AppUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RefineSheetController {

  /**
   * Passed to the sort adapter, where it adds the two price options.
   */
  private final boolean withPriceFilter;
  private TextView filterValue, locationValue;
  private BottomSheetBehavior<PercentRelativeLayout> actionsSheet;
  private BottomSheetBehavior<RecyclerView> filterSheet;
  private BottomSheetBehavior<LinearLayout> locationSheet;
  private RefineBottomAdapter filterAdapter;
  private SearchBottomAdapter locationAdapter;
  private final EventBus eventBus;
  /**
   * Set by pause(); while true, showActions() returns at once, so calls arriving after a pause
   * don't move the sheets.
   */
  private boolean suspended;
  /**
   * Held weakly so the controller does not keep the activity reachable; the sheet callback reads
   * it on each state change.
   */
  private final WeakReference<Activity> activityRef;
  /**
   * Connected in resume and disconnected in pause; the location adapter only holds it weakly.
   */
  private GoogleApiClient apiClient;
  private View backScreen;
  private LocationManager.LocationListener locationListener;

  public RefineSheetController(Activity activity, boolean filterByPrice) {
    eventBus = EventBus.getDefault();
    activityRef = new WeakReference<>(activity);
    withPriceFilter = filterByPrice;
    apiClient = new GoogleApiClient.Builder(activity)
          .addApi(Places.GEO_DATA_API)
          .build();
    bindViews(activity);
  }

  private void bindViews(Activity activity) {
    backScreen = ButterKnife.findById(activity, R.id.backScreen);

    filterValue = ButterKnife.findById(activity, R.id.bottom_filter_value);
    locationValue = ButterKnife.findById(activity, R.id.bottom_location_value);
    // Created once so the same listener instance can be added in resume and removed in pause.
    locationListener = locationValue::setText;

    RelativeLayout actionFilter = ButterKnife.findById(activity, R.id.bottom_action_filter);
    RelativeLayout actionLocation = ButterKnife.findById(activity, R.id.bottom_action_location);
    backScreen.setOnClickListener(this::onBackClick);
    actionFilter.setOnClickListener(this::onFilterClick);
    actionLocation.setOnClickListener(this::onLocationClick);

    actionsSheet = BottomSheetBehavior.from(
          (PercentRelativeLayout) ButterKnife.findById(activity, R.id.actions_bottom_sheet));

    RecyclerView listFilter = ButterKnife.findById(activity, R.id.rv_bottom_sheet);
    filterSheet = BottomSheetBehavior.from(listFilter);
    // sheetCallback is already set at this point, because field initializers run before the
    // constructor body.
    filterSheet.setBottomSheetCallback(sheetCallback);
    filterAdapter = new RefineBottomAdapter(activity, withPriceFilter);
    listFilter.setLayoutManager(new LinearLayoutManager(activity));
    listFilter.setAdapter(filterAdapter);
    listFilter.setHasFixedSize(true);

    LinearLayout layoutSearch = ButterKnife.findById(activity, R.id.ll_bottom_sheet_location);
    RecyclerView listSearch = ButterKnife.findById(activity, R.id.rv_bottom_sheet_location);
    locationSheet = BottomSheetBehavior.from(layoutSearch);
    locationSheet.setBottomSheetCallback(sheetCallback);
    listSearch.setLayoutManager(new LinearLayoutManager(activity));
    locationAdapter = new SearchBottomAdapter(activity, apiClient);
    listSearch.setAdapter(locationAdapter);
    listSearch.setHasFixedSize(true);
  }

  private void onBackClick(View v) {
    collapseSheet(false);
  }

  private void onFilterClick(View v) {
    expandSheet(false);
  }

  private void onLocationClick(View v) {
    expandSheet(true);
  }

  /**
   * The isRegistered(this) check keeps a repeated resume from calling register(this) a second time.
   */
  public void resume(boolean isAuthenticated) {
    if (!eventBus.isRegistered(this)) eventBus.register(this);
    apiClient.connect();
    suspended = false;
    if (locationValue != null) {
      LocationManager.getInstance().addListener(locationListener);
    }
  }

  public void pause() {
    if (eventBus.isRegistered(this)) eventBus.unregister(this);
    apiClient.disconnect();
    // Runs before suspended is set, so the sheets are collapsed and the visibility events posted
    // one last time before showActions starts ignoring calls.
    showActions(false, false);
    suspended = true;
    LocationManager.getInstance().removeListener(locationListener);
  }

  /** Attaches the controller while its screen is resumed: see resume. */
  public void attach(boolean isAuthenticated) {
    resume(isAuthenticated);
  }

  /** Detaches the controller when its screen pauses: see pause. */
  public void detach() {
    pause();
  }

  /**
   * Attaches the controller for the dashboard. While the category grid is ready (shown) the
   * actions bar stays down; on a business list it shows, as a LoadingStateEvent would.
   */
  public void setAvailable(boolean categoryReady) {
    resume(true);
    showActions(!categoryReady, false);
  }

  public void hide() {
    pause();
  }

  /**
   * For back presses: true when a list sheet was open, which is then closed.
   */
  public boolean isShowing() {
    // Not a pure query: an open list sheet is collapsed as a side effect.
    return handleBack();
  }

  public boolean handleBack() {
    // The filter sheet is checked first; if both were expanded, only it closes on this press.
    if (filterSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
      collapseSheet(false);
      return true;
    } else if (locationSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
      collapseSheet(true);
      return true;
    }
    return false;
  }

  @Subscribe
  public void showFilter(LoadingStateEvent event) {
    // A reset also returns the sort label and the adapter's selection to relevance.
    showActions(event.isVisible(), event.isReset());
  }

  @Subscribe
  public void cmdRefineBusiness(RefineEvent command) {
    // Positions follow the sort adapter's row order; any other position leaves the label
    // unchanged.
    switch (command.getPosition()) {
      case 0:
        filterValue.setText(R.string.action_menu_refine_relevance);
        break;
      case 1:
        filterValue.setText(R.string.action_menu_refine_near);
        break;
      case 2:
        filterValue.setText(R.string.action_menu_refine_review);
        break;
      case 3:
        filterValue.setText(R.string.action_menu_refine_min_price);
        break;
      case 4:
        filterValue.setText(R.string.action_menu_refine_max_price);
        break;
      default:
        break;
    }
  }

  @Subscribe
  public void searchAutoCompleteUpdate(CategoryListEvent autocompleteEvent) {
    // The adapter puts its GPS row in front of these suggestions.
    locationAdapter.setSuggestions(autocompleteEvent.getCategories());
  }

  private void expandSheet(boolean isLocation) {
    setSheetState(BottomSheetBehavior.STATE_EXPANDED, isLocation);
  }

  private void collapseSheet(boolean isLocation) {
    setSheetState(BottomSheetBehavior.STATE_COLLAPSED, isLocation);
  }

  private void showActions(boolean show, boolean hasLocation) {
    if (suspended) return;
    actionsSheet.setState(show ?
          BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    // Both list sheets close whether the bar is being shown or hidden, so a list is never left
    // open when the bar changes.
    filterSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    locationSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

    if (hasLocation) {
      filterValue.setText(R.string.action_menu_refine_relevance);
      filterAdapter.resetSelection();
    }
    // Posted on every effective call, e.g. pause ends with RefineVisibilityEvent(true) and
    // SearchViewEvent(false).
    eventBus.post(new RefineVisibilityEvent(true));
    eventBus.post(new SearchViewEvent(false));
  }

  private void setSheetState(int state, boolean isLocation) {
    // Expanding a list shows the back screen and lowers the actions sheet; collapsing hides the
    // back screen and raises the actions sheet again.
    final boolean expand = state == BottomSheetBehavior.STATE_EXPANDED;
    backScreen.setVisibility(expand ? View.VISIBLE : View.GONE);
    actionsSheet.setState(expand ?
          BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
    if (isLocation) {
      // Only the location sheet reports visibility: opening it posts RefineVisibilityEvent(false)
      // and SearchViewEvent(true), closing it posts true and false.
      eventBus.post(new RefineVisibilityEvent(state == BottomSheetBehavior.STATE_COLLAPSED));
      locationSheet.setState(state);
      eventBus.post(new SearchViewEvent(expand));
    } else {
      filterSheet.setState(state);
    }
  }

  /**
   * Shared by both list sheets, which it tells apart by comparing the sheet view with the location
   * layout looked up again from the activity.
   */
  private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
      Activity activity = activityRef.get();
      switch (newState) {
        // A sheet that reaches the collapsed state is passed through collapseSheet, so the back
        // screen and actions sheet follow it.
        case BottomSheetBehavior.STATE_COLLAPSED: {
          LinearLayout locationSheetView = ButterKnife.findById(activity, R.id.ll_bottom_sheet_location);
          collapseSheet(bottomSheet == locationSheetView);
          break;
        }
        case BottomSheetBehavior.STATE_DRAGGING: {
          // On a drag the keyboard is hidden, and the sheet is set back to expanded while the back
          // screen is visible, or to collapsed otherwise.
          AppUtils.hideKeyboard(activity);
          BottomSheetBehavior.from(bottomSheet).setState(backScreen.getVisibility() == View.VISIBLE ?
                BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
          break;
        }
      }

    }
  };

}
