/*
 * Edits the user's search range and four consent switches and saves them through ProfilePresenter.
 * When the view is created the controls are filled from the user held by AuthManager, and the seek
 * bar listener keeps the kilometre label in step as it moves. Save disables the menu item, builds
 * a new User from the controls with collectSettings, binds it and sends it with updateUser. The
 * presenter's hideProgress callback re-enables save and pops the fragment, while
 * showValidationError only re-enables save so the user can try again.
 */
package com.talnezo.ui.menu.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.talnezo.R
import com.talnezo.ViewIds
import com.talnezo.data.api.account.recover.AccountRepository
import com.talnezo.data.model.User
import com.talnezo.hideKeyboard
import com.talnezo.inflateLayout
import com.talnezo.manager.session.AuthManager
import com.talnezo.ui.base.BaseFragment
import com.talnezo.ui.event.TextSource
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class ProfileConfigFragment : BaseFragment(), ProfilePresenter.ProfileView {

    /**
     * Last User bound to the views; save sends this object, so bindSettings must run before
     * updateUser.
     */
    private var settings: User? = null
    /**
     * Null until onCreateOptionsMenu runs, in which case the safe calls that toggle it do nothing.
     */
    private var saveMenuItem: MenuItem? = null

    private val mPresenter by lazy { ProfilePresenter(AccountRepository(context)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (container != null) {

            container.inflateLayout(R.layout.fragment_profile_config)

        } else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this onCreateOptionsMenu is never called and the save action does not appear.
        setHasOptionsMenu(true)

        view.findViewById<SeekBar>(ViewIds.profile_sb_distance).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, value: Int, fromUser: Boolean) {
                // Fires for programmatic changes too, so setting progress in populateViews also
                // refreshes this label.
                view.findViewById<TextView>(ViewIds.profile_tv_distance).text = getString(R.string.info_settings_km, value)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })

        // Binds the session's cached user; nothing is loaded from the network on this screen.
        AuthManager.getInstance().user.also { bindSettings(it) }
    }

    override fun onStart() {
        super.onStart()
        mPresenter.attachView(this)
        EventBus.getDefault().post(TextSource(R.string.profile_personal_config))
    }

    override fun onStop() {
        super.onStop()
        mPresenter.detachView()
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_save, menu)
        saveMenuItem = menu?.findItem(R.id.action_save)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_save -> {

            // Blocks repeated saves until hideProgress or showValidationError re-enables it.
            saveMenuItem?.isEnabled = false

            hideKeyboard()

            // Rebinding stores the new user and redraws the views from it; a seek bar at 35
            // becomes searchRange "35" and the label shows 35 again.
            bindSettings(collectSettings())

            mPresenter.updateUser(settings!!)

            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    override fun hideProgress() {
        saveMenuItem?.isEnabled = true
        // Besides re-enabling save, this leaves the screen, so every hideProgress callback closes
        // it.
        fragmentManager?.popBackStack()
    }

    override fun showValidationError() {
        saveMenuItem?.isEnabled = true
    }





    private fun bindSettings(settings: User?) {
        this.settings = settings
        populateViews()
    }

    fun populateViews() {

        view!!.findViewById<TextView>(ViewIds.profile_tv_distance).also {

            try {
                // A null user or range makes the !! throw, and toInt can throw on text that is not
                // a number; either case falls to the catch below.
                settings?.searchRange?.toInt()!!.let { range ->

                    it.text = getString(R.string.info_settings_km, range)

                    view!!.findViewById<SeekBar>(ViewIds.profile_sb_distance).progress = range
                }

            } catch (e: Exception) {
                // Any failure is logged and both the label and the seek bar fall back to 20.
                Timber.e(e)

                it.text = getString(R.string.info_settings_km, 20)
                view!!.findViewById<SeekBar>(ViewIds.profile_sb_distance).progress = 20
            }
        }

        // With no settings every switch is left unchecked.
        view!!.findViewById<Switch>(ViewIds.profile_cb_email).isChecked = settings?.hasAcceptsEmail() ?: false
        view!!.findViewById<Switch>(ViewIds.profile_cb_notification).isChecked = settings?.hasAcceptsNotifications() ?: false
        view!!.findViewById<Switch>(ViewIds.profile_cb_sms).isChecked = settings?.hasAcceptsSms() ?: false
        view!!.findViewById<Switch>(ViewIds.profile_cb_analytics).isChecked = settings?.acceptsAnalytics() ?: false

    }




    /**
     * Starts from the current AuthManager user rather than the settings field, replacing the range
     * with the seek bar progress as a decimal string and the four flags with the switch states.
     */
    fun collectSettings(): User {

        AuthManager.getInstance().user.withSearchRangeAndFlags(


            searchRange = view!!.findViewById<SeekBar>(ViewIds.profile_sb_distance).progress.toString(),

            acceptsNotifications = view!!.findViewById<Switch>(ViewIds.profile_cb_notification).isChecked,

            acceptsSms = view!!.findViewById<Switch>(ViewIds.profile_cb_sms).isChecked,

            acceptsEmail = view!!.findViewById<Switch>(ViewIds.profile_cb_email).isChecked,

            acceptsAnalytics = view!!.findViewById<Switch>(ViewIds.profile_cb_analytics).isChecked


        ).also { return it }
    }
}
