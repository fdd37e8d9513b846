/*
 * Looks up the search box, list and index of ListServicesFragment by id with ButterKnife and
 * assigns them to its fields. unbind sets them back to null and throws on a second call.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.professional.ui.widget.RecyclerViewIndex;

public class ListServicesFragment_ViewBinding implements Unbinder {
  private ListServicesFragment target;

  @UiThread
  public ListServicesFragment_ViewBinding(ListServicesFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type, so a mismatched
    // layout fails when the view is bound.
    target.mServicesSearch = Utils.findRequiredViewAsType(source, R.id.services_search, "field 'mServicesSearch'", SearchView.class);
    target.mServicesList = Utils.findRequiredViewAsType(source, R.id.services_list, "field 'mServicesList'", RecyclerView.class);
    target.mClientListIndex = Utils.findRequiredViewAsType(source, R.id.client_list_index, "field 'mClientListIndex'", RecyclerViewIndex.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListServicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mServicesSearch = null;
    target.mServicesList = null;
    target.mClientListIndex = null;
  }
}
