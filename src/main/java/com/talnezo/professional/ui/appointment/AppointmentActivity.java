/*
 * Starts from the intent's date and optional appointment id and restores its chosen values after
 * recreation. It either shows the form at once or first loads the appointment and takes the date,
 * service and client from it. The form fragment reads these values through the getters, and the
 * bus handlers overwrite them as the pickers post their choices. onSaveInstanceState keeps all
 * five values, so a recreated activity does not reload an appointment it already holds.
 */
package com.talnezo.professional.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.model.Service;
import com.talnezo.professional.appointment.model.Client;
import com.talnezo.professional.appointment.model.ProfAppointment;
import com.talnezo.professional.repository.AppointmentRepository;
import com.talnezo.professional.ui.appointment.dashboard.AppointmentFragment;
import com.talnezo.professional.ui.appointment.model.AppointmentSlot;
import com.talnezo.professional.ui.appointment.model.ClientRepositoryHolder;
import com.talnezo.professional.ui.appointment.model.ServiceHolder;
import com.talnezo.ui.base.BaseActionBarActivity;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.event.TextSource;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDate;

import rx.SingleSubscriber;

/**
 * Creates an appointment (or a block of time) on a date, or edits an existing one. Hosts the
 * appointment form in apt_content and the pickers the form pushes over it (services, clients, new
 * client, repeat); it keeps what they choose, which they post on the bus, for the form to read.
 */
public class AppointmentActivity extends BaseActionBarActivity {

    /**
     * These are intent extras. The saved-state keys below go into a different bundle, although
     * STATE_SELECTED_DATE uses the same string as EXTRA_SELECTED_DATE.
     */
    private static final String EXTRA_APPOINTMENT_ID = "appointmentId";
    private static final String EXTRA_SELECTED_DATE = "selectedDate";
    private static final String STATE_APPOINTMENT = "editingAppointment";
    private static final String STATE_SERVICE = "service";
    private static final String STATE_CLIENT = "client";
    private static final String STATE_SLOT = "slot";
    private static final String STATE_SELECTED_DATE = "selectedDate";

    private LocalDate selectedDate;
    private ProfAppointment editingAppointment;
    private Service service;
    private Client client;
    private AppointmentSlot slot;
    private SingleSubscriber<ProfAppointment> loadSubscriber;

    /**
     * Opens an existing appointment for editing.
     */
    public static Intent createIntent(Context context, String appointmentId, LocalDate date) {
        // The edit intent is built on newIntent, so it also carries a date, which a successful
        // load replaces with the appointment's own day.
        return newIntent(context, date).putExtra(EXTRA_APPOINTMENT_ID, appointmentId);
    }

    /**
     * Opens the form for a new appointment on the given day.
     */
    public static Intent newIntent(Context context, LocalDate date) {
        return new Intent(context, AppointmentActivity.class)
                .putExtra(EXTRA_SELECTED_DATE, date != null ? date : LocalDate.now());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_appointment);
        ButterKnife.bind(this);

        selectedDate = (LocalDate) getIntent().getSerializableExtra(EXTRA_SELECTED_DATE);
        // Covers an intent that was not built by the factories above.
        if (selectedDate == null) selectedDate = LocalDate.now();

        String appointmentId = getIntent().getStringExtra(EXTRA_APPOINTMENT_ID);
        if (savedInstanceState != null) {
            LocalDate savedDate = (LocalDate) savedInstanceState.getSerializable(STATE_SELECTED_DATE);
            // The saved date wins over the intent date, since a load may have changed it.
            if (savedDate != null) selectedDate = savedDate;
            editingAppointment = savedInstanceState.getParcelable(STATE_APPOINTMENT);
            service = savedInstanceState.getParcelable(STATE_SERVICE);
            client = savedInstanceState.getParcelable(STATE_CLIENT);
            slot = savedInstanceState.getParcelable(STATE_SLOT);
            // A recreated new-appointment screen, or an edit whose appointment was already loaded,
            // stops here and keeps the form restored with the activity. Only an edit that was
            // still loading goes on to load again.
            if (appointmentId == null || editingAppointment != null) return;
        }

        if (appointmentId == null) {
            showForm();
        } else {
            loadAppointment(appointmentId);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (toolbarTitle != null) {
            toolbarTitle.setText(R.string.title_appointment);
        }
    }

    private void loadAppointment(String appointmentId) {
        // The subscriber is kept in a field so onDestroy can unsubscribe it; both callbacks then
        // check isUnsubscribed and drop a late result.
        new AppointmentRepository(this).loadAppointment(appointmentId, loadSubscriber = new SingleSubscriber<ProfAppointment>() {
            @Override
            public void onSuccess(ProfAppointment appointment) {
                if (isUnsubscribed()) return;
                editingAppointment = appointment;
                service = appointment.getService();
                client = appointment.getClientship();
                selectedDate = appointment.getDateTime().toLocalDate();
                // No form is added while the activity is finishing.
                if (!isFinishing()) showForm();
            }

            @Override
            public void onError(Throwable e) {
                if (isUnsubscribed()) return;
                // A failure only posts a snack message, and apt_content is left without a form.
                eventBus.post(new SnackMessage(2, e.getMessage()));
            }
        });
    }

    private void showForm() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.apt_content, AppointmentFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // editingAppointment is null for a new appointment, and it is read back as null after
        // recreation.
        outState.putParcelable(STATE_APPOINTMENT, editingAppointment);
        outState.putParcelable(STATE_SERVICE, service);
        outState.putParcelable(STATE_CLIENT, client);
        outState.putParcelable(STATE_SLOT, slot);
        outState.putSerializable(STATE_SELECTED_DATE, selectedDate);
    }

    @Override
    protected void onDestroy() {
        // Marks the load as unsubscribed so its callbacks ignore a result that arrives later.
        if (loadSubscriber != null) loadSubscriber.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public LocalDate getSelectedDate() {
        return selectedDate;
    }

    public ProfAppointment getEditingAppointment() {
        return editingAppointment;
    }

    public Service getService() {
        return service;
    }

    public Client getClient() {
        return client;
    }

    public AppointmentSlot getSlot() {
        return slot;
    }

    @Subscribe
    public void onServiceChosen(ServiceHolder holder) {
        // Each choice overwrites the previous one, including a service taken from a loaded
        // appointment.
        service = holder.getService();
    }

    @Subscribe
    public void onClientChosen(ClientRepositoryHolder holder) {
        // This also replaces a client taken from a loaded appointment. A client chosen as new has
        // no id until it is saved.
        client = holder.getRepository();
    }

    @Subscribe
    public void onRepeatChosen(AppointmentSlot appointmentSlot) {
        // Only this handler sets the slot; loading an appointment does not, so an edit starts with
        // a restored slot or null.
        slot = appointmentSlot;
    }

    @Subscribe
    public void updateActionBarTitle(TextSource textSource) {
        if (toolbarTitle != null) {
            // Text takes precedence and the resource id is used otherwise, so a source needs one
            // or the other.
            if (textSource.getText() != null) {
                toolbarTitle.setText(textSource.getText());
            } else {
                toolbarTitle.setText(textSource.getResId());
            }
        }
    }
}
