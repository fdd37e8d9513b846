/*
 * Base for business dashboard screens. It handles back and up navigation around a pictures
 * showcase. When an appointment arrives, either from an activity result or from an event, it
 * closes the dashboard and opens that appointment's details instead. The saved business feeds
 * analytics and the choice of layout.
 */
package com.talnezo.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.BindView;

import com.talnezo.R;
import com.talnezo.data.model.Appointment;
import com.talnezo.data.model.Business;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.business.BusinessDashboardFragment;
import com.talnezo.ui.business.date.CheckoutFragment;
import com.talnezo.ui.business.schedule.ProviderHolder;
import com.talnezo.ui.business.widget.PicturesShowcase;
import com.talnezo.util.ActivityNavigator;
import com.evernote.android.state.State;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseBusinessDashboardActivity extends BaseActionBarActivity {
    @BindView(R.id.businessPhoto)
    public PicturesShowcase picturesShowcase;

    @State
    public Business mBusiness;

    @Override
    public void onBackPressed() {
        // Both fragments are checked every time, so the checkout fragment's removeSelf runs even
        // when the dashboard fragment is locked. The activity leaves only when neither fragment
        // handled the back press.
        boolean locked = false;
        BusinessDashboardFragment fragment =
                (BusinessDashboardFragment) getSupportFragmentManager()
                        .findFragmentByTag("dashFragTag");
        if (fragment != null)
            locked = fragment.isLocked();

        boolean removed = false;
        CheckoutFragment checkoutFragment =
                (CheckoutFragment) getSupportFragmentManager()
                        .findFragmentByTag("resumeFragTag");
        if (checkoutFragment != null)
            removed = checkoutFragment.removeSelf();

        if (!locked && !removed) {
            // The pager is hidden before navigating up, here and for the home button.
            picturesShowcase.hidePager();
            new ActivityNavigator().navigateUp(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            picturesShowcase.hidePager();
            AnalyticsTracker2.getInstance().trackEventPair("Business Back", mBusiness.getDisplayName());
            new ActivityNavigator().navigateUp(this);

            // Returning true marks the item as handled, so the base class's finish-on-home path
            // does not run.
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 143 is handled here, and its data must carry an
        // "appointmentExtra" parcelable.
        if (requestCode == 143
                && resultCode == Activity.RESULT_OK) {
            Appointment appointment = data.getParcelableExtra("appointmentExtra");
            setupTabs(appointment);
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onNewAppointment(ProviderHolder provider) {
        setupTabs(provider.getProvider());
    }

    private void setupTabs(Appointment appointment) {
        // Opens the appointment details, reports success to this activity's caller, then closes
        // the dashboard, in that order.
        new ActivityNavigator().startAppointmentDetails(this, appointment);
        setResult(Activity.RESULT_OK);
        ActivityCompat.finishAfterTransition(this);
    }

    public void postAuthSuccess() {
        int layoutId = TextUtils.equals("A", "B") ? R.layout.activity_business_dashboard_b : R.layout.activity_business_dashboard;

        // A business that is not selected gets the layout without a cover.
        setContentView(!mBusiness.isSelected() ? R.layout.activity_business_dashboard_nocover : layoutId);
    }
}
