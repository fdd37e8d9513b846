/*
 * data is typed as a list of Object, so parsers fill it with generic JSON values, not WorkingHours
 * instances.
 */
package com.talnezo.data.api.appointment;

import java.util.List;

public class WorkingHoursList {

  public List<Object> data;

  public static class WorkingHours {
    public String start_time;
    public String end_time;
    public int wday;

    public WorkingHours() {

    }

    public WorkingHours(String start_time, String end_time, int wday) {
      this.start_time = start_time;
      this.end_time = end_time;
      this.wday = wday;
    }
  }
}
