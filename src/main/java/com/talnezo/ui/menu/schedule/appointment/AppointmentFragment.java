/*
 * Shows one tab of appointments, future or past, chosen by mTabOrigin (1 for future, 2 for past),
 * which the factory methods set and android-state saves. onViewCreated builds the adapter over the
 * fragment's own list and creates the presenter. onStart attaches the view and onStop detaches it,
 * so onStart relies on onViewCreated having already run. The presenter delivers results through
 * showAppointments, which refills the shared list and switches between the list and the empty
 * fallback. An expired lease arrives as an UpdateAppointmentCmd event and is passed on to the
 * presenter.
 */
package com.talnezo.ui.menu.schedule.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.talnezo.R;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.Appointment;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.ContextManager;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.menu.schedule.ScheduleActivity;
import com.talnezo.ui.menu.schedule.event.GeofenceAppointmentEvent;
import com.talnezo.ui.menu.schedule.event.UpdateAppointmentCmd;
import com.talnezo.ui.menu.search.SearchActivity;
import com.evernote.android.state.State;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AppointmentFragment extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener, AppointmentPresenter.AppointmentView {
	@BindView(R.id.rv_appointments)
	RecyclerView rvAppointments;
	@BindView(R.id.empty_fallback)
	ViewGroup emptyFallback;
	@State
	int mTabOrigin = 1;
	/**
	 * Shared with the adapter by reference; it is only ever cleared and refilled, never
	 * reassigned.
	 */
	private final List<Appointment> appointments = new ArrayList<>();
	private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			// Shows exactly one of the list or the empty fallback, based on the adapter's item
			// count.
			rvAppointments.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
			emptyFallback.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
		}
	};
	@BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private AppointmentPresenter presenter;
	private AppointmentAdapter adapter;

	public AppointmentFragment() {
		// Keeps this instance, with its appointment list and tab value, across configuration
		// changes.
		setRetainInstance(true);
	}

	public static AppointmentFragment newFutureInstance() {
		AppointmentFragment fragment = new AppointmentFragment();
		fragment.setTabOrigin(1);
		return fragment;
	}

	public static AppointmentFragment newPastInstance() {
		AppointmentFragment fragment = new AppointmentFragment();
		fragment.setTabOrigin(2);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layoutRes = R.layout.fragment_account_appointments_future;
		// Any origin other than 1 falls back to the past layout.
		if (mTabOrigin != 1) {
			layoutRes = R.layout.fragment_account_appointments_past;
		}
		View view = inflater.inflate(layoutRes, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupRecyclerView();
		// Init some objects
		presenter = new AppointmentPresenter(mTabOrigin, getScheduleId(),
				new AccountRepository(getContext()), new ContextManager(getContext()));
		// Reloads only when the presenter reports isUpcoming, the same flag that picks the future
		// screen name in onStart.
		if (presenter.isUpcoming()) {
			presenter.reload();
		}
	}

	private void setupRecyclerView() {
		// The flag mirrors the mTabOrigin check in onCreateView, so the row layouts match the
		// screen layout.
		adapter = new AppointmentAdapter(appointments, mTabOrigin == 1);
		final com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration decoration = new com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration(adapter);
		adapter.registerAdapterDataObserver(adapterObserver);
		// The decoration caches header views. Clearing them on every data change stops month
		// headers from showing stale text after a reload.
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				decoration.invalidateHeaders();
			}
		});
		rvAppointments.setLayoutManager(new LinearLayoutManager(getContext()));
		rvAppointments.setAdapter(adapter);
		rvAppointments.addItemDecoration(decoration);
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	@Nullable
	private String getScheduleId() {
		FragmentActivity activity = getActivity();
		// Returns null when the host is not a ScheduleActivity, and the presenter then receives
		// that null.
		return activity != null && activity instanceof ScheduleActivity ? ((ScheduleActivity) activity).getAppointmentId() : null;
	}

    @Override
    public void onStart() {
        super.onStart();
        // presenter is created in onViewCreated, which runs before onStart.
        presenter.attachView(this);
        if (presenter.isUpcoming()) {
            AnalyticsTracker2.getInstance().trackScreen(getActivity(), "Future Appointments");
        } else {
            AnalyticsTracker2.getInstance().trackScreen(getActivity(), "Past Appointments");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with attachView in onStart: each start attaches and each stop detaches.
        presenter.detachView();
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is hidden right away instead of waiting for the reload to finish.
        swipeRefreshLayout.setRefreshing(false);
        presenter.reload();
    }
    
    @OnClick(R.id.btn_search)
    @Optional
    public void searchBusiness() {
        startActivity(new Intent(getContext(), SearchActivity.class));
    }

    /*
     * Setter-Getter helpers
     * ---------------------------------------------------------------------------------------------
     */

    private void setTabOrigin(int tabOrigin) {
        mTabOrigin = tabOrigin;
    }

    /*
     * Presenter callbacks
     * ---------------------------------------------------------------------------------------------
     */

	public void refresh() {
		// presenter exists only after onViewCreated, so a call made earlier does nothing.
		if (presenter != null) {
			presenter.reload();
		}
	}

	@Override
	public void showAppointments(List<Appointment> result) {
		appointments.clear();
		appointments.addAll(result);
		// Notifying the adapter reaches both registered observers, which refreshes list visibility
		// and the sticky headers.
		adapter.notifyDataSetChanged();
		adapterObserver.onChanged();
	}

    @Override
    public void scrollToPosition(int idx) {
        // The handler uses the main looper, so both scroll steps run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> scrollAndPostSectionOffset(idx, handler));
    }

	private void scrollAndPostSectionOffset(int idx, Handler handler) {
		if (rvAppointments != null) {
			// rvAppointments is null once the view binding is cleared, so a late post skips the
			// scroll.
			rvAppointments.scrollToPosition(idx);
		}
		// Posted as a separate step, so the extra offset is applied on a later main-thread pass
		// than the jump to idx.
		handler.post(this::scrollBySectionHeight);
	}

	private void scrollBySectionHeight() {
		// getResources needs the fragment to be attached, and this post may run after the fragment
		// is removed.
		if (isAdded()) {
			final int sectionHeight = getResources().getDimensionPixelSize(R.dimen.appointment_section_height);
			final int margin = 20;
			// Scrolls by the section height plus 20 pixels; for example, a 40 px section height
			// gives a 60 px scroll.
			rvAppointments.scrollBy(0, sectionHeight + margin);
		}
	}

	/*
	 * Event bus callbacks
     * ---------------------------------------------------------------------------------------------
	 */
	
	@Subscribe
	public void onUpdateAppointmentCmd(UpdateAppointmentCmd cmd) {
		// Only a presenter that reports isUpcoming reacts to an expired lease.
		if (presenter.isUpcoming()) {
			// The id comes from the ViewHolder ticker that posted this command.
			presenter.selectAppointment(cmd.getAppointmentId());
		}
	}

	@Subscribe
	public void onRemoveGeofenceAppointment(GeofenceAppointmentEvent event) {
	}
}
