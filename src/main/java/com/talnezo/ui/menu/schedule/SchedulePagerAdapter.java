/*
 * Supplies the upcoming and past appointment fragments to the schedule ViewPager and refreshes
 * whichever page is selected. Titles come from a string array resource, whose length sets the page
 * count. getItem and the refresh switch handle only positions 0 and 1. The adapter is registered
 * as the page-change listener, so onPageSelected must reach the fragments actually shown, and
 * instantiateItem keeps the fields pointing at them.
 */
package com.talnezo.ui.menu.schedule;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.talnezo.R;
import com.talnezo.ui.menu.schedule.appointment.AppointmentFragment;

class SchedulePagerAdapter extends FragmentStatePagerAdapter
    implements ViewPager.OnPageChangeListener {

  private final String[] pageTitles;
  /**
   * Each fragment is created once per adapter, and getItem returns the same instance every time.
   * instantiateItem replaces them with any instance the fragment manager restored.
   */
  private AppointmentFragment upcomingFragment;
  private AppointmentFragment pastFragment;

  SchedulePagerAdapter(Context context, FragmentManager fragmentManager) {
    super(fragmentManager);
    pageTitles = context.getResources().getStringArray(R.array.appointments_type);
    upcomingFragment = AppointmentFragment.newFutureInstance();
    pastFragment = AppointmentFragment.newPastInstance();
  }

  @Override public Fragment getItem(int position) {
    switch (position) {
      case 0:
        return upcomingFragment;
      case 1:
        return pastFragment;
    }

    return null;
  }

  @Override public int getCount() {
    return pageTitles.length;
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    Object item = super.instantiateItem(container, position);
    if (position == 0) {
      upcomingFragment = (AppointmentFragment) item;
    } else if (position == 1) {
      pastFragment = (AppointmentFragment) item;
    }
    return item;
  }

  @Override public CharSequence getPageTitle(int position) {
    return pageTitles[position];
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  /**
   * refresh goes to the stored fragment. After a state restore, that is the instance saved by
   * instantiateItem rather than the one built in the constructor.
   */
  @Override public void onPageSelected(int position) {
    switch (position) {
      case 0:
        upcomingFragment.refresh();
        break;
      case 1:
        pastFragment.refresh();
        break;
    }
  }

  @Override public void onPageScrollStateChanged(int state) {}

}
