/*
 * Hosts the professional's schedule screen. After creation it puts the week view in main_content,
 * and on a first launch it lays the tour over it. When an AppointmentClickEvent arrives through
 * EventBus it opens AppointmentActivity. The presenter is created once in onCreate and is attached
 * only between onStart and onStop. The inherited toolbar and toolbarTitle views are bound by
 * ButterKnife in onCreate, so onCreate must run before anything uses them.
 */
package com.talnezo.professional.ui.main;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.professional.ui.appointment.AppointmentActivity;
import com.talnezo.professional.ui.main.dashboard.MainDashboardWeekViewFragment;
import com.talnezo.professional.ui.main.model.AppointmentClickEvent;
import com.talnezo.professional.ui.tour.ProfTourFragment;
import com.talnezo.ui.base.BaseActionBarActivity;
import com.talnezo.util.ActivityNavigator;
import com.talnezo.util.AppUtils;
import com.talnezo.util.PreferencesStore;
import com.talnezo.util.ViewUtils;

import org.greenrobot.eventbus.Subscribe;

public class ProfMainDashboardActivity extends BaseActionBarActivity {

    private ProfMainDashboardPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_main_dashboard);
        ButterKnife.bind(this);

        // The status bar padding is applied only on API level 19 exactly, not on any later
        // version.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) ViewUtils.applyStatusBarPadding(toolbar, this);

        presenter = new ProfMainDashboardPresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (toolbarTitle != null) {
            toolbarTitle.setText(R.string.title_appointment);
        }
        AppUtils.hideKeyboard(this);

        // The week view is put in place before the tour, so that the tour's back-stack entry
        // returns to it.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.main_content, new MainDashboardWeekViewFragment())
                .commit();

        // The tour shows over the schedule until its continue button sets profTourPref.
        if (savedInstanceState == null && !new PreferencesStore(this).getBoolean("profTourPref")) {
            // Because the tour is on the back stack, pressing back removes it and shows the week
            // view again. The savedInstanceState check stops the tour being added a second time
            // when the activity is recreated with its restored back stack.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, new ProfTourFragment()).addToBackStack(null).commit();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attach and detach are paired with onStart and onStop, so the presenter holds the view
        // only while the screen is visible.
        presenter.attachView(this);
        // The screen view is tracked each time the activity becomes visible, not only on first
        // creation.
        AnalyticsTracker2.getInstance().trackScreen(this, "Professional Schedule");
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detachView();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finishAfterTransition runs the reverse activity transition where the platform
                // supports it, and otherwise finishes like finish().
                ActivityCompat.finishAfterTransition(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * EventBus delivers this only while the activity is registered as a subscriber; nothing in the
     * code calls it directly.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onProfAppointmentClick(AppointmentClickEvent event) {
        // The appointment id and its date from the event go into the intent, and the slide options
        // animate the new screen in.
        startActivityForResult(
                AppointmentActivity.createIntent(this, event.getAppointmentId(), event.getStartTime()),
                123,
                ActivityNavigator.slideTransitionOptions(this)
        );
    }
}
