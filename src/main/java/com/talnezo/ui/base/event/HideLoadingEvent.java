/*
 * Empty marker type; hideLoading in BusinessDashboardActivity receives it to stop loading.
 */
package com.talnezo.ui.base.event;

public class HideLoadingEvent {
}
