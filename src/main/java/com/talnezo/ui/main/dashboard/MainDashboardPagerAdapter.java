/*
 * Supplies the dashboard pager's three page fragments (category list, featured businesses and
 * favorites), all created once in the constructor, and reacts to page selection. Selecting a page
 * posts its title and posts a LoadingStateEvent, either at once or after a one-second delay. It
 * also refreshes the featured or favorite list and reports analytics. isCategoryReady inspects the
 * category fragment's children and is used both here and by MainDashboardFragment.
 */
package com.talnezo.ui.main.dashboard;

import android.app.Activity;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.talnezo.R;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.event.LoadingStateEvent;
import com.talnezo.ui.event.TextSource;
import com.talnezo.ui.main.listbusiness.ListBusinessFragment;
import com.talnezo.ui.main.listmaincategory.ListMainCategoryFragment;
import com.talnezo.ui.widget.StatefulFragmentPagerAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainDashboardPagerAdapter extends StatefulFragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private final EventBus eventBus = EventBus.getDefault();
    private final AnalyticsTracker2 analytics = AnalyticsTracker2.getInstance();

    /**
     * Read from a string array resource; its length is the page count, and position i uses title
     * i.
     */
    private final String[] titles;
    private static final int[] tabIcons = {
            R.drawable.ic_main_category,
            R.drawable.ic_main_featured,
            R.drawable.ic_main_favorite
    };

    private final ListMainCategoryFragment categoryFragment;
    private final ListBusinessFragment featuredFragment;
    private final ListBusinessFragment favoriteFragment;

    /**
     * Set in the constructor so that the first selection of page 0 skips analytics.
     */
    private boolean firstTabPending;
    private final Activity activity;

    @Override
    public CharSequence getPageTitle(int position) {
        return titleAt(position);
    }

    MainDashboardPagerAdapter(Activity activity, FragmentManager fm) {
        super(fm);
        titles = activity.getResources().getStringArray(R.array.main_dashboard);
        this.activity = activity;
        firstTabPending = true;

        // Each page fragment is created once per adapter, and getItem returns the same instances
        // every time.
        categoryFragment = new ListMainCategoryFragment();
        featuredFragment = ListBusinessFragment.newFeaturedInstance();
        favoriteFragment = ListBusinessFragment.newFavoritesInstance();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return categoryFragment;
            case 1:
                return featuredFragment;
            case 2:
                return favoriteFragment;
        }
        // Positions outside 0 to 2 get no fragment.
        return null;
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is handed to the pager for saving.
        return null;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
        // rebuild all pages.
        return POSITION_NONE;
    }

    public String titleAt(int position) {
        return titles[position];
    }

    /**
     * True only when the category fragment is added, position is 0 and childFragmentsPresent
     * returns false. For example, position 0 with a null child list gives true, and position 1
     * always gives false.
     */
    boolean isCategoryReady(int position) {
        if (!categoryFragment.isAdded()) return false;

        boolean hasCategory = childFragmentsPresent(categoryFragment.getChildFragmentManager().getFragments());
        return position == 0 && !hasCategory;
    }

    // A missing child list counts as no category; otherwise the first child decides
    private static boolean childFragmentsPresent(List<Fragment> childFragments) {
        boolean hasCategory = childFragments != null;
        // A non-null empty list skips this block and keeps the value true.
        if (childFragments != null && childFragments.size() > 0) {
            hasCategory = childFragments.get(0) != null;
        }
        return hasCategory;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        eventBus.post(new TextSource(titleAt(position)));
        scheduleTabLoad(position);
        switch (position) {
            case 0:
                // The first selection of page 0 after construction only clears the flag; every
                // later selection of page 0 sends the category event and screen.
                if (firstTabPending) {
                    firstTabPending = false;
                } else {
                    analytics.trackEventNamed("TabBar Category");
                    analytics.trackScreen(activity, "Categories");
                }
                break;
            case 1:
                // The featured and favorite lists reload on every selection, not only the first.
                featuredFragment.refreshList();
                analytics.trackEventNamed("TabBar Featured");
                analytics.trackScreen(activity, "Business Featured");
                break;
            case 2:
                favoriteFragment.refreshList();
                analytics.trackEventNamed("TabBar Favorite");
                analytics.trackScreen(activity, "Business Favorite");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    private void scheduleTabLoad(int position) {
        // Anonymous users on the favorites page get LoadingStateEvent(false, true) at once, with
        // no delay.
        if (AuthManager.getInstance().isAnonymous() && position == 2) {
            LoadingStateEvent event = new LoadingStateEvent(false, true);
            eventBus.post(event);
        } else {
            // The Handler binds to the calling thread's looper. loadTab then runs about 1000 ms
            // later with the position captured now, even if another page has been selected since.
            new Handler().postDelayed(() -> loadTab(position), 1000);
        }
    }

    private void loadTab(int position) {
        // The first argument is the negation of isCategoryReady; for example, page 1 always yields
        // LoadingStateEvent(true, true).
        LoadingStateEvent event = new LoadingStateEvent(!isCategoryReady(position), true);
        eventBus.post(event);
    }

    void applyTabIcons(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Tab i takes icon i, matching the page order of category, featured and favorite.
                tab.setIcon(tabIcons[i]);
            }
        }
    }
}
