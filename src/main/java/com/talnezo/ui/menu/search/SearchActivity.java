/*
 * Hosts the search flow. It starts on SearchFragment. On a SearchQueryEvent it swaps in
 * SearchResultFragment and posts a SearchFilters event carrying the query plus the known city and
 * state. The refine sheet is attached in onResume and detached in onPause, and it gets the first
 * chance to handle back. The search menu item pops back to the previous fragment and resets the
 * title.
 */
package com.talnezo.ui.menu.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.SearchFilters;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.manager.LocationManager;
import com.talnezo.manager.AnalyticsEvent.SearchEvent;
import com.talnezo.ui.base.BaseActionBarActivity;
import com.talnezo.ui.base.event.LoadingStateEvent;
import com.talnezo.ui.event.TextSource;
import com.talnezo.ui.main.event.BusinessUpdateEvent;
import com.talnezo.ui.menu.search.event.SearchQueryEvent;
import com.talnezo.ui.widget.refine.RefineSheetController;

import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseActionBarActivity {
  private RefineSheetController refineWidget;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search);
    ButterKnife.bind(this);

    if (toolbarTitle != null) {
      toolbarTitle.setText(R.string.search_title_default);
    }

    setSupportActionBar(toolbar);

    refineWidget = new RefineSheetController(this, true);

    // Only on first creation, because after recreation the fragment manager restores the existing
    // fragment.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().setTransitionStyle(
          FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.content,
          new SearchFragment()).addToBackStack(null).commit();
    }
  }

  @Override public void onResume() {
    super.onResume();
    refineWidget.attach(true);
  }

  @Override public void onPause() {
    super.onPause();
    refineWidget.detach();
  }

  @Override public void onBackPressed() {
    // When the sheet does not consume back, the activity finishes directly rather than popping its
    // fragment back stack.
    if (!refineWidget.handleBack()) {
      supportFinishAfterTransition();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Both codes must match exactly. The updated business is rebroadcast as an event for other
    // listeners.
    if (requestCode == 345 && resultCode == 346) {
      if(data!=null){
        Business b = data.getParcelableExtra("businessExtra");
        eventBus.post(new BusinessUpdateEvent(b));
      }
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_search:
        eventBus.post(new LoadingStateEvent(false, false));
        if (toolbarTitle != null) {
          toolbarTitle.setText(R.string.search_title_default);
        }
        // After a search, the latest back-stack entry is the results fragment, so this returns to
        // the suggestion screen.
        getSupportFragmentManager().popBackStack();
        return true;
      case android.R.id.home:
        supportFinishAfterTransition();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Subscribe public void performSearch(SearchQueryEvent event) {
    // Called directly here; the same method also receives TextSource events.
    updateActionBarTitle(new TextSource(R.string.search_title_results));

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
        .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        .replace(R.id.content, SearchResultFragment.newInstance())
        .addToBackStack(null)
        .commit();

    final String query = event.getQuery();
    final String city, state;
    LocationManager locationManager = LocationManager.getInstance();
    // City and state stay null when LocationManager has no location.
    city = locationManager.hasLocation() ? locationManager.getCity() : null;
    state = locationManager.hasLocation() ? locationManager.getState() : null;

    // Queued on the current thread's looper, so the filters are posted after this method returns
    // rather than during the event dispatch.
    new Handler().post(() -> startSearch(query, city, state));
    AnalyticsTracker.INSTANCE.trackAction(new SearchEvent());
  }

  private void startSearch(String query, String city, String state) {
    eventBus.post(new SearchFilters(query, city, state, null, null, null, null, false));
  }

  /**
   * Non-null text takes precedence over the resource id.
   */
  @Subscribe public void updateActionBarTitle(TextSource title) {
    if (toolbarTitle != null) {
      if (title.getText() != null) {
        toolbarTitle.setText(title.getText());
      }
      else {
        toolbarTitle.setText(title.getResId());
      }
    }
  }
}
