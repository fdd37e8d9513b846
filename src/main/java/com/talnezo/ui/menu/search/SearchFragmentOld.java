/*
 * Collects search criteria from a form of text fields and a parking switch, checks them, and hands
 * a search off to a results screen. A click on the search button is routed through the button
 * binding to search(), which validates the date, the price pair and that something was filled in,
 * then calls performSearch after a half-second delay. performSearch swaps the content container
 * for a new SearchResultFragment and then posts the normalised SearchFilters on the event bus for
 * it. An Intent extra named query skips the form and searches at once on that text.
 */
package com.talnezo.ui.menu.search;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;
import com.talnezo.data.model.SearchFilters;
import com.talnezo.manager.AnalyticsAction;
import com.talnezo.manager.AnalyticsEvent;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.EventTracker;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.event.LoadingStateEvent;
import com.talnezo.ui.event.TextSource;
import com.talnezo.util.AppUtils;
import com.talnezo.util.DateTimeUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class SearchFragmentOld extends BaseFragment {

  /**
   * Anchor view for every validation Snackbar shown by search().
   */
  @BindView(R.id.content) RelativeLayout content;

  @BindView(R.id.et_service) EditText etService;
  @BindView(R.id.et_city) EditText etCity;
  @BindView(R.id.et_state) EditText etState;
  @BindView(R.id.et_neighborhood) EditText etNeighborhood;
  @BindView(R.id.et_date) EditText etDate;
  @BindView(R.id.et_min_price) EditText etMinPrice;
  @BindView(R.id.et_max_price) EditText etMaxPrice;
  @BindView(R.id.cb_has_parking_lot) Switch cbHasParkingLot;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_search_form, container, false);
    // Fills the @BindView fields from rootView; the returned Unbinder is kept in the inherited
    // unbinder field.
    unbinder = ButterKnife.bind(this, rootView);
    // Without this the fragment gets no onCreateOptionsMenu call, and the clean action would not
    // appear.
    setHasOptionsMenu(true);
    // Runs after binding, since setupViews touches the bound fields and may start a search right
    // away.
    setupViews();
    return rootView;
  }

  private void setupViews() {
    // The date field starts at today, which passes the not-in-the-past check in search().
    DateTimeUtils.setDateText(etDate, LocalDate.now());

    int color = ContextCompat.getColor(getContext(), R.color.gray_light2);

    // Below Jelly Bean the track tint and the toggle listener are both skipped, so the thumb never
    // changes color there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      cbHasParkingLot.getTrackDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
      cbHasParkingLot.setOnCheckedChangeListener(this::onParkingLotToggled);
    }

    // An incoming query extra runs a search immediately with only the service text set, every
    // other filter null and parking off, without validation or the delay.
    Intent intent = getActivity().getIntent();
    if (intent.hasExtra("query"))
      performSearch(intent.getStringExtra("query"), null, null, null, null, null, null, false);

  }

  /**
   * Tints the thumb gold while checked and clears the tint when unchecked, so the switch returns
   * to its default look.
   */
  private void onParkingLotToggled(CompoundButton compoundButton, boolean checked) {
    if (checked) {
      int color = ContextCompat.getColor(getContext(), R.color.selection_gold);
      cbHasParkingLot.getThumbDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    } else {
      cbHasParkingLot.getThumbDrawable().clearColorFilter();
    }
  }

  @Override public void onStart() {
    super.onStart();

    AnalyticsTracker2.getInstance().trackScreen(getActivity(), "Search");
  }

  @Override public void onResume() {
    super.onResume();
    EventBus.getDefault().post(new LoadingStateEvent(false, false));
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Removes items placed by the host or other fragments, so only the search_form items are
    // shown.
    menu.clear();
    inflater.inflate(R.menu.search_form, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Empties every field, including the date, which is not set back to today, and unchecks the
      // switch; on Jelly Bean and later the toggle listener then clears the thumb tint.
      case R.id.menu_clean:
        etService.setText("");
        etCity.setText("");
        etState.setText("");
        etNeighborhood.setText("");
        etDate.setText("");
        etMinPrice.setText("");
        etMaxPrice.setText("");
        cbHasParkingLot.setChecked(false);
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Checks run in a fixed order: date, then price pair, then the all-empty test. The first failure
   * shows its Snackbar and returns without searching.
   */
  @OnClick(R.id.btn_search) public void search() {
    AppUtils.hideKeyboard(getActivity());

    EventTracker.INSTANCE.trackEvent(new AnalyticsAction.SearchAction());

    String businessService = etService.getText().toString();
    String city = etCity.getText().toString();
    String state = etState.getText().toString();
    String neighborhood = etNeighborhood.getText().toString();
    String date = etDate.getText().toString();
    String minPrice = etMinPrice.getText().toString();
    String maxPrice = etMaxPrice.getText().toString();

    // The date must parse as dd/MM/yyyy and not be before today; today itself is accepted. A parse
    // failure and a past date both land in the catch and show the same message.
    if (!TextUtils.isEmpty(date)) {
      try {
        LocalDate parsedDate = LocalDate.from(DateTimeFormatter.ofPattern("dd/MM/yyyy").parse(date));
        LocalDate now = LocalDate.now();
        if (parsedDate.isBefore(now)) {
          throw new Exception();
        }
      } catch (Exception e) {
        Snackbar.make(content, R.string.error_invalid_date, Snackbar.LENGTH_LONG).show();
        return;
      }
    }

    // Prices must come as a pair: min 50 with an empty max, or an empty min with max 200, is
    // rejected; both empty or both filled passes.
    if (!TextUtils.isEmpty(minPrice) && TextUtils.isEmpty(maxPrice)
        || (TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice))) {
      Snackbar.make(content, R.string.error_invalid_pricerange, Snackbar.LENGTH_LONG).show();
      return;
    }

    // The parking switch is not part of this test, so a form with only the switch on is still
    // rejected as empty.
    if (TextUtils.isEmpty(businessService)
        && TextUtils.isEmpty(city)
        && TextUtils.isEmpty(state)
        && TextUtils.isEmpty(neighborhood)
        && TextUtils.isEmpty(date)
        && TextUtils.isEmpty(minPrice)
        && TextUtils.isEmpty(maxPrice)) {
      Snackbar.make(content, R.string.error_fields_empty, Snackbar.LENGTH_LONG).show();
      return;
    }

    boolean hasParkingLot = this.cbHasParkingLot.isChecked();

    // The strings and switch state were read before posting, so edits made during the 500 ms wait
    // do not change this search.
    new Handler().postDelayed(
        () -> performSearchDelayed(businessService, city, state, neighborhood, minPrice, maxPrice,
            date, hasParkingLot), 500);
  }

  private void performSearchDelayed(String businessService, String city, String state,
      String neighborhood, String minPrice, String maxPrice, String date, boolean hasParkingLot) {
    performSearch(businessService, city, state, neighborhood, minPrice, maxPrice, date,
        hasParkingLot);
  }

  /**
   * Also called directly from setupViews with nulls for unset filters; TextUtils.isEmpty treats
   * those like empty strings below.
   */
  private void performSearch(String businessService, String city, String state,
      String neighborhood, String minPrice, String maxPrice, String date, boolean hasParkingLot) {
    eventBus.post(new TextSource(R.string.search_title_results));

    // Replaces the content container with a fresh results screen and adds it to the back stack, so
    // Back returns to this form.
    getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                    .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.content, SearchResultFragment.newInstance())
                    .addToBackStack(null)
                    .commit();

    SearchFilters filters;
    // Empty inputs become null. City, state and neighborhood are trimmed and lowercased in the
    // default locale; the service text is lowercased but not trimmed, and prices pass through as
    // typed. The date goes from the display form to ISO through DateTimeUtils.
    filters = new SearchFilters(TextUtils.isEmpty(businessService) ? null
        : businessService.toLowerCase(Locale.getDefault()),
        TextUtils.isEmpty(city) ? null : city.trim().toLowerCase(Locale.getDefault()),
        TextUtils.isEmpty(state) ? null : state.trim().toLowerCase(Locale.getDefault()),
        TextUtils.isEmpty(neighborhood) ? null : neighborhood.trim().toLowerCase(Locale.getDefault()),
        TextUtils.isEmpty(minPrice) ? null : minPrice,
        TextUtils.isEmpty(maxPrice) ? null : maxPrice,
        TextUtils.isEmpty(date) ? null : DateTimeUtils.displayToIsoDate(date),
        hasParkingLot);
    // The filters are posted as a later main-loop message rather than sent now, so they go out
    // after the fragment transaction committed above; SearchResultFragment subscribes to
    // SearchFilters in showSearchResult.
    new Handler().post(() -> showResults(filters));

    AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.SearchEvent());
  }

  private void showResults(SearchFilters params) {
    eventBus.post(params);
  }
}
