/*
 * Connects the suggestion row's title field to the view with id title, failing if it is missing or
 * not a TextView. unbind clears the field and throws if the bindings were already cleared.
 */
package com.talnezo.ui.menu.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class SearchSuggestionAdapter$SearchSuggestionViewHolder_ViewBinding implements Unbinder {
  private SearchSuggestionAdapter.SearchSuggestionViewHolder target;

  @UiThread
  public SearchSuggestionAdapter$SearchSuggestionViewHolder_ViewBinding(SearchSuggestionAdapter.SearchSuggestionViewHolder target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    SearchSuggestionAdapter.SearchSuggestionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
