package com.talnezo.ui.base.dialog;

/**
 * Carries no data; BusinessDashboardActivity.hideLoading subscribes to this type on the main
 * thread.
 */
public class HideLoadingEvent {
}
