/*
 * Hosts the notifications screen as a tabbed pager whose adapter also listens for page changes.
 * The layout is set in onCreate, and the pager is wired in onPostCreate after the base class has
 * done its own setup. onResume re-expands the app bar each time the screen returns. When a page is
 * selected, the adapter tells the fragment that is actually on screen to reload: the news page
 * loads news, and every other page refreshes history.
 */
package com.talnezo.ui.menu.notifications

import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.talnezo.R
import com.talnezo.ViewIds
import com.talnezo.ui.base.BaseActionBarActivity

class NotificationsActivity : BaseActionBarActivity() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // toolbarTitle comes from the base class and may be null, in which case no title is set.
        toolbarTitle?.setText(getString(R.string.action_app_notifications))

        // Configure pager
        val viewPager: ViewPager = findCachedViewById(ViewIds.viewpager) as ViewPager
        val pagerAdapter = NotificationsPagerAdapter(viewPager.context, supportFragmentManager)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(pagerAdapter)
        setupTabs(viewPager)
    }

    override fun onResume() {
        super.onResume()
        (findCachedViewById(ViewIds.appBarLayoutTab) as AppBarLayout).setExpanded(true, true)
    }

    // Looks views up once per id and keeps them for later calls
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }


//------------------------------------------------------------------------------------------------
// Pager adapter
//------------------------------------------------------------------------------------------------
    class NotificationsPagerAdapter(context: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm), ViewPager.OnPageChangeListener {
        companion object {
            /**
             * Only the first page is news, and every other position maps to the history fragment.
             */
            private val POSITION_NEWS     = 0
        }

        // Data source
        val titles: Array<String> by lazy { context.resources.getStringArray(R.array.notifications_type) }
        val notificationsNewsFragment: NotificationsNewsFragment by lazy { NotificationsNewsFragment() }
        val notificationsHistoryFragment: NotificationsHistoryFragment by lazy { NotificationsHistoryFragment() }
        // Fragments actually attached by the pager, which may be restored from saved state
        private var attachedNewsFragment: NotificationsNewsFragment? = null
        private var attachedHistoryFragment: NotificationsHistoryFragment? = null

        /**
         * After a restore, FragmentStatePagerAdapter can return a fragment rebuilt from saved
         * state instead of calling getItem, so the returned item is recorded to reach the fragment
         * that is really shown.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position)
            when (item) {
                is NotificationsNewsFragment    -> attachedNewsFragment = item
                is NotificationsHistoryFragment -> attachedHistoryFragment = item
            }
            return item
        }

        override fun getPageTitle(position: Int): CharSequence = getTitle(position)

        override fun getItem(position: Int): Fragment =
                when (position) {
                    // Each call returns the same lazily made instance rather than a new fragment.
                    POSITION_NEWS     -> notificationsNewsFragment
                    else              -> notificationsHistoryFragment
                }

        override fun getCount(): Int = titles.size

        /**
         * Throws for a position outside the titles array.
         */
        fun getTitle(position: Int): String = titles[position]

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { /* Nothing */ }

        override fun onPageSelected(position: Int) {
            when (position) {
                // Prefers the attached fragment and falls back to the lazy one only when the pager
                // has not yet instantiated that page.
                POSITION_NEWS     -> (attachedNewsFragment ?: notificationsNewsFragment).loadNews()
                else              -> (attachedHistoryFragment ?: notificationsHistoryFragment).refresh()
            }
        }

        override fun onPageScrollStateChanged(state: Int) { /* Nothing */ }

    }

}
