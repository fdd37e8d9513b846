/*
 * Hosts the dashboard pager and the refine sheet. onViewCreated builds the pager adapter and
 * passes the pager to the host activity, which returns the tab layout that then gets its icons.
 * onResume applies any page requested while the fragment was not added, posts refine visibility,
 * and offers the refine sheet only when the adapter reports the current page ready. A
 * TabSelectEvent switches pages directly, or stores the page in initialPage, which is also kept
 * across state save and restore.
 */
package com.talnezo.ui.main.dashboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.ui.base.BaseActionBarActivity;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.main.event.RefineVisibilityEvent;
import com.talnezo.ui.main.event.TabSelectEvent;
import com.talnezo.ui.widget.refine.RefineSheetController;
import com.evernote.android.state.State;

import org.greenrobot.eventbus.Subscribe;

public class MainDashboardFragment extends BaseFragment {
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    private MainDashboardPagerAdapter pagerAdapter;
    /**
     * Page to jump to on the next resume. The value 0 means no pending jump, so a request for page
     * 0 made while detached leaves the pager where it is.
     */
    @State
    int initialPage = 0;

    private RefineSheetController refineWidget;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adapter, pager and tabs are built on a fresh start, and also when state is restored
        // into a new instance that has no adapter yet.
        if (savedInstanceState == null || pagerAdapter == null) {
            pagerAdapter = new MainDashboardPagerAdapter(getActivity(), getFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pagerAdapter);

            if (getActivity() != null) {
                BaseActionBarActivity activity = (BaseActionBarActivity) getActivity();
                TabLayout tabs = activity.setupTabs(viewPager);
                pagerAdapter.applyTabIcons(tabs);
            }
        }

        // A new sheet controller is made for every created view, including when the existing
        // adapter is reused.
        refineWidget = new RefineSheetController(getActivity(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending page is used once. For example, a TabSelectEvent for 2 received while
        // detached stores 2; this resume moves the pager there and clears the value so later
        // resumes do not jump again.
        if (initialPage != 0) {
            viewPager.setCurrentItem(initialPage);
            initialPage = 0;
        }

        eventBus.post(new RefineVisibilityEvent(true));
        // Relies on pagerAdapter having been set in onViewCreated; see isCategoryReady for which
        // pages count as ready.
        refineWidget.setAvailable(pagerAdapter.isCategoryReady(viewPager.getCurrentItem()));
    }

    @Override
    public void onPause() {
        super.onPause();
        refineWidget.hide();
    }

    public boolean isRefineShowing() {
        return refineWidget.isShowing();
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    @Subscribe
    public void navToMenu(TabSelectEvent event) {
        // When attached, switch pages now; otherwise store the position for onResume to apply.
        if (isAdded()) {
            viewPager.setCurrentItem(event.getPosition());
        } else {
            initialPage = event.getPosition();
        }
    }

}
