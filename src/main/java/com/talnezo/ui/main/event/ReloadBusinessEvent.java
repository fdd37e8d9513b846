/*
 * Dataless signal; ListBusinessFragment answers it by calling presenter.load.
 */
package com.talnezo.ui.main.event;

public class ReloadBusinessEvent {
}
