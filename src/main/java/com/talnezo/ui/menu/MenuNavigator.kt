/*
 * Maps a menu item id to the screen or action it opens, starts it from the given activity and logs
 * a named analytics event for most entries. handleMenuItem returns true when the id was handled.
 * It returns false for unknown ids and for the professional entry when the user has no
 * professional profiles, and the caller decides whether to close itself afterwards. Intents are
 * built on the application context taken from FacebookSdk, while the passed activity starts them
 * so that results and transitions return to that activity.
 */
package com.talnezo.ui.menu

import android.app.Activity
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import com.talnezo.R
import com.talnezo.manager.AnalyticsTracker2
import com.talnezo.manager.ReferralManager
import com.talnezo.manager.session.AuthManager
import com.talnezo.professional.ui.main.ProfMainDashboardActivity
import com.talnezo.ui.intro.IntroActivity
import com.talnezo.ui.menu.about.AboutActivity
import com.talnezo.ui.menu.notifications.NotificationsActivity
import com.talnezo.ui.menu.profile.ProfileActivity
import com.talnezo.ui.menu.schedule.ScheduleActivity
import com.talnezo.util.ActivityNavigator
import com.facebook.FacebookSdk

object MenuNavigator {

    /**
     * Tracker instance fetched on first use and reused by later calls.
     */
    private val analytics: AnalyticsTracker2 by lazy { AnalyticsTracker2.getInstance() }

//------------------------------------------------------------------------------------------------
// Actions
//------------------------------------------------------------------------------------------------
    fun handleMenuItem(activity: Activity, item: Int): Boolean {
        when (item) {
            R.id.menu_professional -> {
                val authManager: AuthManager = AuthManager.getInstance()
                // A user with no professional profiles gets false, and nothing is started or
                // tracked.
                if (authManager.getUser().professionals.isEmpty()) return false

                val proIntent = Intent(activity, ProfMainDashboardActivity::class.java)
                activity.startActivity(proIntent)
                // Track
                AnalyticsTracker2.getInstance().trackEventBasic("Menu Professionals")
            }
            R.id.menu_schedules -> {
                // Start schedule activity
                val appsIntent = Intent(FacebookSdk.getApplicationContext(), ScheduleActivity::class.java)
                // Started for a result with request code 234, sliding in with the shared
                // transition options.
                ActivityCompat.startActivityForResult(activity, appsIntent, 234,
                        ActivityNavigator.slideTransitionOptions(FacebookSdk.getApplicationContext()))
                // Track
                analytics.trackEventBasic("Menu My Appointments")
            }
            R.id.menu_notifications -> {
                // Start notifications activity
                val notIntent = Intent(FacebookSdk.getApplicationContext(), NotificationsActivity::class.java)
                ActivityCompat.startActivityForResult(activity, notIntent, 234,
                        ActivityNavigator.slideTransitionOptions(FacebookSdk.getApplicationContext()))
                // Track
                analytics.trackEventBasic("Menu My Notifications")
            }
            R.id.menu_account -> {
                // Start profile activity
                val prfIntent = Intent(FacebookSdk.getApplicationContext(), ProfileActivity::class.java)
                // Profile uses request code 233, unlike the 234 used for schedules and
                // notifications.
                ActivityCompat.startActivityForResult(activity, prfIntent, 233,
                    ActivityNavigator.slideTransitionOptions(FacebookSdk.getApplicationContext()))
                // Track
                analytics.trackEventBasic("Menu My Account")
            }
            // Support is accepted and returns true without starting anything.
            R.id.menu_support -> {}
            R.id.menu_share -> {
                val authManager: AuthManager = AuthManager.getInstance()

                // Share goes through shareProfessional when the user has any professional profile
                // and through shareUserApp otherwise, and no analytics event is sent.
                if (authManager.getUser().professionals.isNotEmpty()) {
                    ReferralManager.shareProfessional(activity)
                } else {
                    ReferralManager.shareUserApp(activity)
                }
            }
            R.id.menu_about -> {
                // Start about activity
                val aboIntent = Intent(FacebookSdk.getApplicationContext(), AboutActivity::class.java)
                // About is started without a request code, so no result comes back.
                ActivityCompat.startActivity(activity, aboIntent, ActivityNavigator.slideTransitionOptions(FacebookSdk.getApplicationContext()))
                analytics.trackEventBasic("Menu About")
            }
            R.id.menu_logout -> {
                // The session is ended before the intro screen is started, and the intro then
                // fades in over the current screen.
                AuthManager.getInstance().logout()
                // Start intro
                val option = ActivityOptionsCompat.makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
                val auxIntent = IntroActivity.createIntent(activity)
                ActivityCompat.startActivity(activity, auxIntent, option)
                analytics.trackEventBasic("Menu Logout")
            }
            else -> return false
        }

        return true
    }

}
