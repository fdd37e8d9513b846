/*
 * Connects ListClientsFragment to its layout with ButterKnife. Four view fields are looked up by
 * id, and the add button and the two sort buttons get debounced listeners that call the fragment's
 * handlers. The clickable views are kept so unbind can remove their listeners and drop every
 * reference. unbind may be called only once.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.professional.ui.widget.RecyclerViewIndex;

public class ListClientsFragment_ViewBinding implements Unbinder {
  private ListClientsFragment target;

  /**
   * Kept only so unbind can detach this view's listener. The two sort views below serve the same
   * purpose.
   */
  private View clientAddView;

  private View sortNameView;

  private View sortLastAttendanceView;

  @UiThread
  public ListClientsFragment_ViewBinding(final ListClientsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing or the view has another type, so a mismatched
    // layout fails at bind time.
    target.mClientSearch = Utils.findRequiredViewAsType(source, R.id.client_search, "field 'mClientSearch'", SearchView.class);
    target.mClientList = Utils.findRequiredViewAsType(source, R.id.client_list, "field 'mClientList'", RecyclerView.class);
    target.mClientListIndex = Utils.findRequiredViewAsType(source, R.id.client_list_index, "field 'mClientListIndex'", RecyclerViewIndex.class);
    target.emptyFallback = Utils.findRequiredViewAsType(source, R.id.client_add_layout, "field 'emptyFallback'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.client_add, "method 'onClientAdd'");
    clientAddView = view;
    // DebouncingOnClickListener ignores repeat clicks until the main thread re-enables it, so a
    // fast double tap calls onClientAdd only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClientAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_sort_name, "method 'sortByNameClick'");
    sortNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortByNameClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_sort_last_attendance, "method 'sortByLastAttendanceClick'");
    sortLastAttendanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortByLastAttendanceClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListClientsFragment target = this.target;
    // Throws on a second call, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClientSearch = null;
    target.mClientList = null;
    target.mClientListIndex = null;
    target.emptyFallback = null;

    // Listeners are removed before the references are dropped, so these views no longer hold
    // listeners that point back to the fragment.
    clientAddView.setOnClickListener(null);
    clientAddView = null;
    sortNameView.setOnClickListener(null);
    sortNameView = null;
    sortLastAttendanceView.setOnClickListener(null);
    sortLastAttendanceView = null;
  }
}
