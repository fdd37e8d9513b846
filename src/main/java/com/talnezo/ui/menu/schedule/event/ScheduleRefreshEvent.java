/*
 * Event type with no fields; posting it is the whole signal, and it carries no data.
 */
package com.talnezo.ui.menu.schedule.event;

public class ScheduleRefreshEvent {
}
