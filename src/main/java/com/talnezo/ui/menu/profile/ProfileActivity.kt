/*
 * Hosts the profile screen: the layout holds a container into which ProfileFragment is placed on
 * first creation, and the screen is logged to analytics as "My Account". The system back button
 * and the toolbar home button both pop the fragment back stack first and only close the activity
 * when that stack is empty. Title changes arrive as TextSource events on a @Subscribe handler that
 * sets the toolbar title.
 */
package com.talnezo.ui.menu.profile

import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.MenuItem
import android.widget.LinearLayout
import com.talnezo.R
import com.talnezo.manager.AnalyticsTracker2
import com.talnezo.ui.base.BaseActionBarActivity
import com.talnezo.ui.event.TextSource
import org.greenrobot.eventbus.Subscribe

/**
 * Profile activity
 */
class ProfileActivity : BaseActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        if(TextUtils.equals("A", "B")) {
            toolbar.setBackgroundResource(0)
            findViewById<LinearLayout>(R.id.profile_container).background = ContextCompat.getDrawable(this@ProfileActivity, R.drawable.bg_login)
        }

        // replace puts a fresh ProfileFragment in the container on first creation only;
        // after recreation the restored fragments and back stack are kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.profile_content, ProfileFragment())
                    .commit()
        }

        // The screen is tracked on every onPostCreate, including after recreation.
        AnalyticsTracker2.getInstance().trackScreen(this@ProfileActivity, "My Account")
    }

    override fun onBackPressed() {
        // Nested fragments pushed onto the back stack are unwound one at a time before the
        // activity itself handles back.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }

        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar home item is handled here; any other item goes to the base class.
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)

        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return true
        }

        // When there is no fragment to pop, home closes the activity, allowing for any exit
        // transition.
        ActivityCompat.finishAfterTransition(this)
        return true
    }

    // Updates the toolbar title from a string resource or plain text
    @Subscribe
    fun onUpdateTitle(cmdUpdateTitle: TextSource) {

        // A positive resId picks the string resource; otherwise the plain text is shown, so a
        // resId of 0 means the text is used.
        if (cmdUpdateTitle.resId > 0) {
            toolbarTitle?.setText(cmdUpdateTitle.resId)
        } else {
            toolbarTitle?.text = cmdUpdateTitle.text
        }
    }
}
