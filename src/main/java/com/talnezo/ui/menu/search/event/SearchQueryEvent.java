package com.talnezo.ui.menu.search.event;

/**
 * Posted when a search suggestion is picked; SearchActivity runs the search for its query.
 */
public class SearchQueryEvent {
  private final String query;

  public SearchQueryEvent(String query) {
    this.query = query;
  }

  public String getQuery() {
    return query;
  }
}
