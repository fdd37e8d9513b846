/*
 * Connects SearchFragmentOld's annotated fields and its search button to the views of an inflated
 * layout, and undoes that on unbind. The constructor looks up each id in source, checks its type
 * and stores it in the fragment; a missing id or a wrong type raises an error naming the field.
 * unbind may run only once and drops every reference, so the fragment no longer holds its old
 * views.
 */
package com.talnezo.ui.menu.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;

public class SearchFragmentOld_ViewBinding implements Unbinder {
  private SearchFragmentOld target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View searchButton;

  @UiThread
  public SearchFragmentOld_ViewBinding(SearchFragmentOld target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RelativeLayout.class);
    target.etService = Utils.findRequiredViewAsType(source, R.id.et_service, "field 'etService'", EditText.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'etCity'", EditText.class);
    target.etState = Utils.findRequiredViewAsType(source, R.id.et_state, "field 'etState'", EditText.class);
    target.etNeighborhood = Utils.findRequiredViewAsType(source, R.id.et_neighborhood, "field 'etNeighborhood'", EditText.class);
    target.etDate = Utils.findRequiredViewAsType(source, R.id.et_date, "field 'etDate'", EditText.class);
    target.etMinPrice = Utils.findRequiredViewAsType(source, R.id.et_min_price, "field 'etMinPrice'", EditText.class);
    target.etMaxPrice = Utils.findRequiredViewAsType(source, R.id.et_max_price, "field 'etMaxPrice'", EditText.class);
    target.cbHasParkingLot = Utils.findRequiredViewAsType(source, R.id.cb_has_parking_lot, "field 'cbHasParkingLot'", Switch.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'search'");
    searchButton = view;
    // The debouncing listener drops a click that follows another too quickly, so a fast double tap
    // starts search() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    SearchFragmentOld target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's hold on the old view tree.
    target.content = null;
    target.etService = null;
    target.etCity = null;
    target.etState = null;
    target.etNeighborhood = null;
    target.etDate = null;
    target.etMinPrice = null;
    target.etMaxPrice = null;
    target.cbHasParkingLot = null;

    searchButton.setOnClickListener(null);
    searchButton = null;
  }
}
