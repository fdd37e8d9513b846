package com.talnezo.ui.business.date

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.ActivityCompat
import com.talnezo.R
import com.talnezo.data.model.Business
import com.talnezo.ui.base.BaseActionBarActivity
import com.talnezo.ui.business.schedule.ProviderHolder
import org.greenrobot.eventbus.Subscribe

/**
 * Activity for selecting a date and setting an appointment
 */
class DateActivity : BaseActionBarActivity() {

    // Lazy business loading from extras
    val business: Business by lazy { intent.getParcelableExtra<Business>("businessExtra") }

    // Lazy load of DateFragment with given extras
    val dateFragment: DateFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.date_container) as? DateFragment
                ?: DateFragment.newInstance(intent.extras)
    }

    /**
     * Requires a Business extra under businessExtra, read on first access of business.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date)

        // Only the first create adds the fragment; on recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.date_container, dateFragment)
                    .commit()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        toolbarTitle?.text = business.name
    }

    override fun onBackPressed() {
        // Delegate the back press to the fragments
        val pendingSelection = dateFragment.hasPendingSelection()
        val cancelSelection = (supportFragmentManager.findFragmentByTag("resumeFragTag") as? CheckoutFragment)?.removeSelf() ?: false
        // System back happens only when neither fragment consumed the press.
        if (!pendingSelection && !cancelSelection) {
            super.onBackPressed()
        }
    }

    // A new Appointment was made, finish the activity to return the new appointment
    @Subscribe
    fun onNewAppointment(newAppointment: ProviderHolder) {
        val intent = Intent()
        // The cast throws if the provider is not Parcelable.
        intent.putExtra("appointmentExtra", newAppointment.provider as Parcelable)
        setResult(Activity.RESULT_OK, intent)
        ActivityCompat.finishAfterTransition(this)
    }

    companion object
}
