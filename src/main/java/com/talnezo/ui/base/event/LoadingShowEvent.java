/*
 * Empty marker type; showLoading in BusinessDashboardActivity receives it to start loading.
 */
package com.talnezo.ui.base.event;

public class LoadingShowEvent {
}
