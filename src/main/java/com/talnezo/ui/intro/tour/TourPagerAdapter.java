/*
 * Supplies the intro tour pages and keeps the tab indicators in step with the pager. Pages are
 * built on demand as TourPageFragment instances for their position. As the pager's page-change
 * listener, it relights the indicators and records a screen view for each newly selected page.
 */
package com.talnezo.ui.intro.tour;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.intro.indicator.IndicatorView;

class TourPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    private final TabLayout tabLayout;
    private final Activity activity;

    public TourPagerAdapter(Activity activity, FragmentManager fm, TabLayout tabLayout) {
        super(fm);
        this.activity = activity;
        this.tabLayout = tabLayout;
    }

    @Override
    public Fragment getItem(int position) {
        return TourPageFragment.newInstance(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // deal with not used callback
    }

    @Override
    public void onPageSelected(int position) {
        // Walks every tab and lights only the one at the new position, turning the previous one
        // off. The cast assumes each custom view is an IndicatorView, as TourFragment sets up.
        for (int i = 0; i < getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null) {
                IndicatorView tabView = (IndicatorView) tab.getCustomView();
                if (tabView != null) {
                    tabView.setIndicatorSelected(i == position);
                }
            }
        }

        // Positions map to one-based screen names, e.g. position 2 records "Intro_3"; positions
        // without a case record nothing.
        switch (position){
            case 0:
                AnalyticsTracker2.getInstance().trackScreen( activity, "Intro_1");
                break;
            case 1:
                AnalyticsTracker2.getInstance().trackScreen( activity, "Intro_2");
                break;
            case 2:
                AnalyticsTracker2.getInstance().trackScreen( activity, "Intro_3");
                break;
            case 3:
                AnalyticsTracker2.getInstance().trackScreen( activity, "Intro_4");
                break;
            case 4:
                AnalyticsTracker2.getInstance().trackScreen( activity, "Intro_5");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // deal with not used callback
    }

    @Override
    public int getCount() {
        // The page count is fixed at three, and the tab layout builds one tab per page from this
        // count.
        return 3;
    }
}
