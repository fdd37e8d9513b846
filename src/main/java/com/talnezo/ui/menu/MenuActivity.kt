/*
 * Shows the app menu over a partly see-through tinted background and hands each tapped entry to
 * MenuNavigator. onCreate sets the layout before tinting the container and wiring the click
 * listeners, so the lookups find the views. Every entry except share also closes the menu after
 * the navigator runs.
 */
package com.talnezo.ui.menu

import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talnezo.R
import com.talnezo.ViewIds
import com.talnezo.ui.base.BaseActivity

class MenuActivity : BaseActivity() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)

        // Apply semi transparency
        var color: Int = ContextCompat.getColor(this, R.color.brand_accent)
        // Keeps the low 24 RGB bits and forces the alpha byte to 0xb0, so 0xFF3366CC becomes
        // 0xB03366CC.
        color = color and 0xffffff or 0xb0000000.toInt()
        (findCachedViewById(ViewIds.menu_container) as LinearLayout).setBackgroundColor(color)

        postAuthSuccess()
    }

    //END onCreate(savedInstanceState)


    private fun postAuthSuccess() {
        (findCachedViewById(ViewIds.menu_schedules) as TextView).setOnClickListener { navigateTo(R.id.menu_schedules) }
        (findCachedViewById(ViewIds.menu_notifications) as TextView).setOnClickListener { navigateTo(R.id.menu_notifications) }
        (findCachedViewById(ViewIds.menu_account) as TextView).setOnClickListener { navigateTo(R.id.menu_account) }
        (findCachedViewById(ViewIds.menu_share) as TextView).setOnClickListener {
            // Unlike the other entries, share does not finish the activity after the navigator
            // runs.
            MenuNavigator.handleMenuItem(this, R.id.menu_share)
        }

        (findCachedViewById(ViewIds.menu_about) as TextView).setOnClickListener { navigateTo(R.id.menu_about) }
        (findCachedViewById(ViewIds.menu_logout) as TextView).setOnClickListener { navigateTo(R.id.menu_logout) }

        (findCachedViewById(ViewIds.image_menu_close) as ImageView).setOnClickListener { ActivityCompat.finishAfterTransition(this) }
    }

    /**
     * Closes the menu after the navigator runs, whatever the navigator returned.
     */
    private fun navigateTo(item: Int) {
        MenuNavigator.handleMenuItem(this, item)
        ActivityCompat.finishAfterTransition(this)
    }

    // Looks views up once per id and keeps them for later calls
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null counts as a miss, so an id that is not found in the layout is looked up
        // again on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

}
