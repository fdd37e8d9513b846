/*
 * Dataless signal; BusinessListAdapter posts it and ListBusinessFragment answers with loadMore.
 */
package com.talnezo.ui.main.event;

public class LoadNextPageEvent {
}
