/*
 * Dataless signal; ListBusinessFragment answers it by calling presenter.refresh.
 */
package com.talnezo.ui.main.event;

public class ResetBusinessListEvent {
}
