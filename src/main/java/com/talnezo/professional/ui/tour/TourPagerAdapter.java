/*
 * Supplies the three tour pages to the pager and keeps the tab indicators matched to the selected
 * page. getItem builds a new ProfTourPageFragment from the position each time the pager asks for
 * one. onPageSelected walks every tab and marks only the one at the selected position, so
 * selecting 1 selects tab 1 and deselects tabs 0 and 2.
 */
package com.talnezo.professional.ui.tour;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.talnezo.ui.intro.indicator.IndicatorView;

class TourPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * This count sets getCount, the number of tabs TabLayout creates, and the range of
     * onPageSelected's loop. Page resources must exist for the names built from 1 to 3.
     */
    private static final int NUM_PAGES = 3;

    private final TabLayout tabLayout;

    public TourPagerAdapter(FragmentManager fm, TabLayout tabLayout) {
        super(fm);
        this.tabLayout = tabLayout;
    }

    @Override
    public Fragment getItem(int position) {
        return ProfTourPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // The cast relies on ProfTourFragment having given each tab an IndicatorView as
                // its custom view.
                IndicatorView indicator = (IndicatorView) tab.getCustomView();
                if (indicator != null) {
                    // Marking every tab each time leaves exactly one selected, whatever page was
                    // selected before.
                    indicator.setIndicatorSelected(i == position);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
