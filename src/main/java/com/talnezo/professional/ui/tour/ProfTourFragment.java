/*
 * Shows a three-page swipeable tour whose tabs act as dot indicators, plus a button that ends it.
 * onCreateView inflates and binds the views, then setupTabs sets one adapter as both the pager's
 * page source and its page-change listener. It links the TabLayout to the pager and gives each tab
 * an IndicatorView, with only the first marked selected. Pressing the enter button stores true
 * under "profTourPref", pops the back stack and logs the one-based page the user left from.
 */
package com.talnezo.professional.ui.tour;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.intro.indicator.IndicatorView;
import com.talnezo.util.PreferencesStore;

public class ProfTourFragment extends BaseFragment {
    @BindView(R.id.tour_viewpager) ViewPager mViewPager;
    @BindView(R.id.tour_tab_layout) TabLayout mTabLayout;
    @BindView(R.id.tour_btn_enter_text) TextView mEnterButton;
    public ProfTourFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_intro_tour, container, false);
        // Binding has to happen before setupTabs, because setupTabs reads the bound pager, tab
        // layout and button.
        unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        setupTabs();
        return view;
    }

    private void setupTabs() {

        mEnterButton.setText(R.string.action_general_continue);

        TourPagerAdapter mAdapter = new TourPagerAdapter(getChildFragmentManager(), mTabLayout);
        mViewPager.setAdapter(mAdapter);
        // The adapter listens to its own pager so the indicators follow swipes; its onPageSelected
        // updates every tab's IndicatorView.
        mViewPager.addOnPageChangeListener(mAdapter);

        // This creates one tab per adapter page, so the loop below covers all three; it needs the
        // adapter already set.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                // The pager starts on page 0, so only that tab's indicator begins selected; later
                // changes come from the adapter's onPageSelected.
                tab.setCustomView(new IndicatorView(getContext(), i == 0));
            }
        }
    }

    @OnClick(R.id.tour_btn_enter)
    public void btnEnter() {
        PreferencesStore store = new PreferencesStore(getContext());
        store.putBoolean("profTourPref", true);
        getFragmentManager().popBackStack();
        // getCurrentItem is zero-based, so leaving from the third page logs "3".
        AnalyticsTracker2.getInstance().trackEventWithBooking("Professional Skip", String.valueOf(mViewPager.getCurrentItem() + 1));
    }
}
