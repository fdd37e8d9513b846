/*
 * Flattens one day's work slots and appointments into a single RecyclerView list of section titles
 * and appointment rows, and binds each row. updateSchedule is the entry point: it sorts both
 * inputs by start time, groups appointments under the slots whose range contains their start, and
 * collects the rest in a trailing section. It then rebuilds rows, a list that holds String headers
 * and ProfAppointment items side by side. Each row's view type comes from its element class and
 * blocked flag and picks one of three layouts. Swipe and undo handling come from
 * BaseRecyclerAdapter, while the view holder shows and saves notes and posts click and refresh
 * events on EventBus.
 */
package com.talnezo.professional.ui.main.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.talnezo.R;
import com.talnezo.data.model.Service;
import com.talnezo.data.model.WorkSlot;
import com.talnezo.professional.adapter.BaseRecyclerAdapter;
import com.talnezo.professional.appointment.model.Client;
import com.talnezo.professional.appointment.model.ProfAppointment;
import com.talnezo.professional.repository.AppointmentRepository;
import com.talnezo.professional.ui.main.model.AppointmentClickEvent;
import com.talnezo.professional.ui.main.model.AppointmentDay;

import org.greenrobot.eventbus.EventBus;
import org.threeten.bp.Duration;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.SingleSubscriber;

import timber.log.Timber;

class DayAppointmentAdapter extends BaseRecyclerAdapter<DayAppointmentAdapter.DayAppointmentViewHolder> {

    /**
     * Sorted copy of the appointments last passed to updateSchedule; the list object is kept and
     * refilled.
     */
    private final List<ProfAppointment> appointments = new ArrayList<>();
    private List<WorkSlot> workSlots = new ArrayList<>();
    private List<Object> pendingItems = new ArrayList<>();

    /**
     * Keyed by section index from 0 to the slot count. The key equal to the slot count exists only
     * when some appointment lies outside every slot, and groupTitles uses the same keys.
     */
    private Map<Integer, List<ProfAppointment>> appointmentsByGroup = new HashMap<>();
    private Map<Integer, String> groupTitles = new HashMap<>();

    /**
     * The list the adapter displays, so an index here is the adapter position. String entries are
     * headers and ProfAppointment entries are appointment rows.
     */
    private List rows = new ArrayList<>();


    /**
     * Swipe handling is attached to the given RecyclerView at construction, so each adapter
     * instance belongs to one list view.
     */
    DayAppointmentAdapter(RecyclerView targetView) {
        super(2500);
        Context context = targetView.getContext();
        // swipe left (4) over a red background with a trash icon
        ColorDrawable bg = new ColorDrawable(Color.RED);
        AdapterConfig config = new AdapterConfig(context, 4, bg, R.drawable.ic_schedule_trash);
        attachSwipe(targetView, config);
    }

    /**
     * Empties every backing collection without notifying the RecyclerView, so the list redraws
     * only after a later notify or updateSchedule.
     */
    void clearItems() {
        appointments.clear();
        workSlots.clear();
        pendingItems.clear();
        groupTitles.clear();
        appointmentsByGroup.clear();
        rows.clear();
    }

    @Override
    public DayAppointmentViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        DayAppointmentViewHolder holder;

        // View type 0 uses the appointment layout with isAppointment true, 1 the blocked-date
        // layout, and any other value the section header layout.
        if (viewType == 0) {
            holder = new DayAppointmentViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_list_professional_day_appointment, parent, false),
                    true
            );
        } else if (viewType == 1) {
            holder = new DayAppointmentViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_list_professional_day_blockdate, parent, false),
                    false
            );
        } else {
            holder = new DayAppointmentViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_list_professional_day_section, parent, false),
                    false
            );
        }
        return holder;
    }

    @Override
    protected List<?> getItems() {
        return rows;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, rows ["title", apt(blocked=false), apt(blocked=true)] give types 2, 0 and
        // 1. The exact-class check sends a subclass of ProfAppointment to 0.
        if (isSectionHeader(position)) {
            return 2;
        } else {
            return (rows.get(position).getClass().equals(ProfAppointment.class)) ? (((ProfAppointment) rows.get(position)).isBlocked() ? 1 : 0) : 0;
        }
    }

    @Override
    public void onBindViewHolder(DayAppointmentViewHolder holder, final int position) {
        // Header rows only put their title into the duration view. Rows pending removal show the
        // undo state, with a handler that captures this bind's position, and all other rows bind
        // their appointment.
        if (isSectionHeader(position)) {
            holder.bindDuration((String) rows.get(position));

        } else if (isPendingRemoval(position)) {
            holder.bindUndo(v -> onUndoClick(position, v));

        } else {
            holder.bind(getAppointment(position));

        }
    }

    private void onUndoClick(int position, View view) {
        undo(getAppointment(position));
    }

    public boolean isSectionHeader(int position) {
        // Headers are the String entries that updateSchedule inserts before each group; a null
        // entry does not count as a header.
        return rows.get(position) != null && rows.get(position).getClass().equals(String.class);
    }

    void undoAppointment(int pos) {
        // Header positions are skipped because getAppointment casts to ProfAppointment and would
        // throw ClassCastException on a String row. The full refresh then rebinds every row.
        if(!isSectionHeader(pos)) {
            undo(getAppointment(pos));
            notifyDataSetChanged();
        }
    }

    static class DayAppointmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Nullable
        @BindView(R.id.appointment_time)
        TextView mTime;
        @Nullable
        @BindView(R.id.appointment_service_name)
        TextView mServiceName;
        @Nullable
        @BindView(R.id.appointment_user_name)
        TextView mUserName;
        @Nullable
        @BindView(R.id.appointment_blockdate)
        TextView mBlockDate;
        @BindView(R.id.appointment_duration)
        TextView mDuration;
        @BindView(R.id.appointment_duration_icon)
        ImageView mDurationIcon;
        @Nullable
        @BindView(R.id.appointment_blockedit)
        ImageView mBlockEdit;
        @Nullable
        @BindView(R.id.appointment_notes)
        TextView mObs;
        @Nullable
        @BindView(R.id.undo)
        TextView mUndo;

        private final boolean isAppointment;
        /**
         * Set only by bind, so it stays null in header holders and their clicks and notes taps do
         * nothing.
         */
        private ProfAppointment appointment;

        DayAppointmentViewHolder(View itemView, boolean isAppointment) {
            super(itemView);
            this.isAppointment = isAppointment;
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        void bindDuration(String duration) {
            mDuration.setText(duration);
        }

        void bind(ProfAppointment appointment) {
            this.appointment = appointment;
            setContentVisible(true);
            // Formats as a 24-hour clock, for example 14:05.
            mTime.setText(appointment.getDateTime().format(DateTimeFormatter.ofPattern("HH:mm")));

            Duration duration = Duration.ofSeconds(appointment.getDuration());
            // The duration is converted from seconds to an ISO text, and the leading "PT" is
            // dropped. For example, 5400 s gives "PT1H30M", which becomes "1H30min" and,
            // lowercased, "1h30min". 1800 s gives "30min".
            String strDur = duration.toString().substring(2).replace("M", "min");
            if (strDur != null) mDuration.setText(strDur.toLowerCase(Locale.getDefault()));
            else
                Timber.d("ERROR duration: " + duration.toString());

            Timber.d(appointment.toString());

            if (mObs != null) {
                // This runs after setContentVisible(true), which had made the notes view visible.
                // It hides the view again as INVISIBLE when the notes are empty.
                boolean hasObs = !TextUtils.isEmpty(appointment.getNotes());
                Resources res = itemView.getContext().getResources();
                int vis = hasObs ? View.VISIBLE : View.INVISIBLE;
                mObs.setVisibility(vis);

                // Without notes the duration gets a spacing_tiny bottom margin, and with notes
                // none. The cast requires the duration view's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDuration.getLayoutParams();
                int marginBtnVal = hasObs ? 0 : res.getDimensionPixelSize(R.dimen.spacing_tiny);
                layoutParams.bottomMargin = marginBtnVal;
                mDuration.setLayoutParams(layoutParams);
            }

            // Names are filled only in appointment layouts. The Client and Service objects take
            // precedence, and the appointment's own name fields are used when either object is
            // null.
            if (isAppointment && mServiceName != null && mUserName != null) {
                Client clientship = appointment.getClientship();
                Service service = appointment.getService();
                mUserName.setText(clientship != null
                        ? clientship.getName()
                        : this.appointment.getClientName());
                mServiceName.setText(service != null
                        ? service.getName()
                        : this.appointment.getServiceName());

                if (mBlockEdit != null) {
                    mBlockEdit.setVisibility(this.appointment.isBlocked() ? View.VISIBLE : View.GONE);
                }
            }
        }

        void bindUndo(View.OnClickListener action) {
            // The undo action is set before the content is hidden, so the visible undo view
            // already has its handler.
            mUndo.setOnClickListener(action);
            setContentVisible(false);
        }

        /**
         * true restores the normal background (white for appointments, the blocked-date color
         * otherwise) and shows the content with undo hidden. false turns the row red and leaves
         * only undo showing. INVISIBLE rather than GONE keeps the row's layout size the same in
         * both states.
         */
        private void setContentVisible(boolean yes) {

            int bgColorId = isAppointment ? R.color.white : R.color.appointment_blockdate_bg;
            int bg = ContextCompat.getColor(itemView.getContext(), bgColorId);
            itemView.setBackgroundColor(yes ? bg : Color.RED);

            mUndo.setVisibility(yes ? View.INVISIBLE : View.VISIBLE);
            mTime.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);
            mDuration.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);
            mDurationIcon.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);

            if (mObs != null) {
                mObs.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);
            }
            if (mServiceName != null && mUserName != null) {
                mServiceName.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);
                mUserName.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);
            }
            if (mBlockDate != null) {
                mBlockDate.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (appointment != null) {
                // Posts the appointment id and the local date of its date-time;
                // ProfMainDashboardActivity has a @Subscribe handler for this event type.
                EventBus.getDefault().post(new AppointmentClickEvent(appointment.getId(), appointment.getDateTime().toLocalDate()));
            }
        }

        @Optional @OnClick({R.id.appointment_duration, R.id.appointment_duration_icon, R.id.appointment_notes})
        public void onObsClick(View v) {
            // The dialog opens only for rows holding an appointment with non-empty notes.
            if (appointment == null) return;

            String notes = appointment.getNotes();
            if (TextUtils.isEmpty(notes)) return;

            Context ctx = itemView.getContext();
            EditText edit = new EditText(ctx);
            edit.setLines(5);
            edit.setMaxLines(5);
            int padding = ctx.getResources().getDimensionPixelSize(R.dimen.spacing_tiny);
            edit.setPadding(padding, edit.getPaddingTop(), padding, edit.getPaddingBottom());

            // The positive OK button has no listener and only closes the dialog. The negative
            // button carries the save label and stores the edited text.
            AlertDialog dialog = new AlertDialog.Builder(ctx)
                    .setTitle(R.string.apt_annotations)
                    .setView(edit)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(R.string.action_general_save,
                            (di, which) -> onSaveClick(ctx, edit, di, which)
                    )
                    .create();
            // The notes text is filled in when the dialog shows, not while it is being built.
            dialog.setOnShowListener(dialog1 -> fillText(edit, notes, dialog1));
            dialog.show();
        }

        private void onSaveClick(Context context, EditText edit, DialogInterface di, int which) {
            saveObservation(context, edit.getText().toString());
        }

        private static void fillText(EditText edit, String notes, DialogInterface dialog) {
            edit.setText(notes);
        }

        /**
         * Sends the new notes for this appointment's id through a new AppointmentRepository. On
         * success it posts an AppointmentDay with a null date and shows a confirmation toast. On
         * failure it shows the error's message.
         */
        private void saveObservation(Context ctx, String obs) {
            if (appointment == null) return;
            new AppointmentRepository(ctx)
                    .updateNotes(appointment.getId(), obs, new SingleSubscriber<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            EventBus.getDefault().post(new AppointmentDay(null));
                            Toast.makeText(ctx, ctx.getString(R.string.apt_obs_updated), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * The cast is unchecked, so callers must pass a non-header position, for example one where
     * isSectionHeader returned false.
     */
    ProfAppointment getAppointment(int position) {
        return (ProfAppointment) rows.get(position);
    }

    /**
     * Both lists are copied into the adapter's own lists, so later changes to the caller's lists
     * do not reach the adapter until the next call.
     */
    void updateSchedule(List<WorkSlot> workSlots, List<ProfAppointment> appointments) {
        rows.clear();
        groupTitles.clear();
        appointmentsByGroup.clear();
        this.appointments.clear();

        this.appointments.addAll(appointments);

        this.workSlots.clear();
        this.workSlots.addAll(workSlots);

        pendingItems.clear();

        // Both sorts are ascending by start. Collections.sort is stable, so entries with equal
        // times keep their input order.
        Collections.sort(this.appointments, (a1, a2) -> compareAppointments(a1, a2));
        Collections.sort(this.workSlots, (s1, s2) -> compareSlots(s1, s2));

        List<ProfAppointment> aptsInSlots = new ArrayList<>();
        List<ProfAppointment> aptsOutsideSlots = new ArrayList<>();

        // one section per work slot, holding the appointments that start within it
        Integer index = 0;
        for (WorkSlot ws : this.workSlots) {

            List<ProfAppointment> appointmentsInGroup = new ArrayList<>();
            for (ProfAppointment appointmentGroup : this.appointments) {
                // A slot holds an appointment when slot start <= appointment start < slot end.
                // With a 09:00–12:00 slot, an appointment at 09:00 joins it and one at 12:00 does
                // not. An appointment inside two overlapping slots is listed under both, and every
                // slot gets a header even when it has no appointments.
                if ((appointmentGroup.getStartTime()).isAfter(ws.getStartDateTime())
                        || appointmentGroup.getStartTime().equals(ws.getStartDateTime())) {
                    if ((appointmentGroup.getStartTime()).isBefore(ws.getEndDateTime())) {
                        appointmentsInGroup.add(appointmentGroup);
                        aptsInSlots.add(appointmentGroup);
                    }
                }
            }

            appointmentsByGroup.put(index, appointmentsInGroup);
            // The title is built from the slot's start and end fields, not from the date-times
            // used for grouping.
            groupTitles.put(index, "Das " + ws.start + " até " + ws.end);

            index++;
        }

        // appointments outside every work slot go to a trailing section
        aptsOutsideSlots.addAll(this.appointments);
        // removeAll drops every occurrence, so an appointment added twice to aptsInSlots is still
        // removed. The trailing section's key equals the slot count, for example 3 for three
        // slots.
        aptsOutsideSlots.removeAll(aptsInSlots);
        if (!aptsOutsideSlots.isEmpty()) {
            appointmentsByGroup.put(index, aptsOutsideSlots);
            groupTitles.put(index, "Fora do horário de trabalho");
        }

        // The keys run from 0 to size-1 without gaps, so indexing by i walks the sections in slot
        // order with the outside-slots section last. Each header string is followed by its
        // appointments.
        for (int i = 0; i < groupTitles.size(); i++) {
            rows.add(groupTitles.get(i));
            for (ProfAppointment appt: appointmentsByGroup.get(i)) {
                rows.add(appt);
            }
        }

        notifyDataSetChanged();
    }

    private static int compareAppointments(ProfAppointment o1, ProfAppointment o2) {
        // Orders by date-time ascending and returns 0 for equal times.
        return (o2.getDateTime()).isBefore(o1.getDateTime()) ? 1
                : (o1.getDateTime()).isBefore(o2.getDateTime()) ? -1 : 0;
    }

    private static int compareSlots(WorkSlot s1, WorkSlot s2) {
        // Orders slots by start date-time ascending and returns 0 for equal starts.
        return (s2.getStartDateTime()).isBefore(s1.getStartDateTime()) ? 1
                : (s1.getStartDateTime()).isBefore(s2.getStartDateTime()) ? -1 : 0;
    }
}
