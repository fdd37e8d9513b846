/*
 * Runs the app's entry screen: after checking for a stored session it either shows an onboarding
 * fragment or goes on to the main dashboard, and it forwards login events from the event bus to
 * IntroPresenter. onCreate builds the presenter and, unless opened from checkout, logs launch
 * analytics and reports an opened push notification. onStart attaches the view and starts auto
 * login. The presenter answers through postAuthSuccess or openSignIn. A pending AppointmentQuery
 * held in business changes where a finished login leads.
 */
package com.talnezo.ui.intro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talnezo.R;
import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.api.client.NotificationApi;
import com.talnezo.data.model.User;
import com.talnezo.manager.AnalyticsEvent;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.manager.push.PushNotificationService;
import com.talnezo.ui.base.BaseActivity;
import com.talnezo.ui.base.event.ConsumerOkEvent;
import com.talnezo.ui.base.event.SessionStartEvent;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.intro.tour.TourFragment;
import com.talnezo.ui.main.MainDashboardActivity;
import com.talnezo.ui.menu.schedule.event.AppointmentQuery;
import com.talnezo.ui.menu.schedule.event.ScheduleRefreshEvent;
import com.talnezo.ui.sign.SignActivity;
import com.talnezo.ui.sign.event.Credentials;
import com.talnezo.ui.sign.event.HideProgressEvent;
import com.talnezo.ui.sign.event.ShowProgressEvent;
import com.talnezo.ui.sign.event.SignResult;
import com.talnezo.ui.sign.event.SocialAccount;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class IntroActivity extends BaseActivity implements IntroPresenter.IntroView {

	private ProgressDialog progressDialog;
    private IntroPresenter presenter;
	private boolean consumerOkHandled = false;
	private boolean fromCheckout = false;

	/**
	 * Clears the existing task and starts a new one, so this activity becomes the only one. The
	 * fromAppExtra flag makes postAuthSuccess show a fragment rather than jump to the dashboard.
	 */
	public  static final Intent createIntent(Context context) {
		Intent i = new Intent(context, IntroActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("fromAppExtra",true);
		return i;
	}



	/**
	 * Keeps the caller's task. The preventAnime value is stored as fromCheckout, which skips
	 * launch analytics in onCreate and reaches IntroFragment through the extras that
	 * resolveFragment passes to it.
	 */
	public static Intent createCheckoutIntent(Context context, boolean preventAnime) {
		Intent i = new Intent(context, IntroActivity.class);
		i.putExtra("fromAppExtra",true);
		i.putExtra("showFragment", "showEnter");
		i.putExtra("fromCheckout",preventAnime);
		return i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
        presenter = new IntroPresenter(new AuthRepository(this),new AccountRepository(this),preferences);

		if(getIntent().hasExtra("fromCheckout")) fromCheckout = getIntent().getBooleanExtra("fromCheckout",false);

		if(!fromCheckout)
		{
			AnalyticsTracker2.getInstance()
					.trackEvent("App Launch")
					.trackDeepLink(this);
			AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.AppOpenEvent());

			// A missing or empty request id skips the opened-notification report entirely.
			final String requestId = getIntent().getStringExtra(PushNotificationService.Companion.getRequestIdKey());
			if (!TextUtils.isEmpty(requestId)) {
				Timber.d("Notification request id = %s", requestId);
				NotificationApi.INSTANCE.markOpened(requestId, null);
			}
		}
    }



	@Override
	protected void onStart() {
		super.onStart();
        presenter.attachView(this);

		// deepLinkHandled is inherited; when it is set, auto login is skipped for this start.
		// Otherwise the session check runs on every onStart, including each return to this
		// activity.
		if (!deepLinkHandled) presenter.tryAutoLogin();

	}



	@Override
	protected void onStop() {
		super.onStop();
		// After detaching, presenter callbacks find no view, because tryAutoLogin and handleLogin
		// null-check getView() before calling back.
		presenter.detachView();

	}


	@Override
	protected void onNewIntent(Intent intent) {
		// Only the stored intent changes; its extras take effect the next time postAuthSuccess
		// calls resolveFragment.
		setIntent(intent);
	}


	@Override
	public void postAuthSuccess() {

		Fragment fragment = presenter.resolveFragment(getIntent());

		boolean isTour = fragment instanceof TourFragment;

		// Intents from both factory methods carry fromAppExtra and always get a fragment. A launch
		// without that extra shows only the tour; for the intro fragment it switches to the
		// dashboard instead.
		if (getIntent().hasExtra("fromAppExtra") || isTour) {
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
					.replace(android.R.id.content, fragment)
					.commit();
		}
		else {
			// Unregistering first stops this finishing activity from handling bus events while the
			// transition runs.
			eventBus.unregister(this);
			startActivity(MainDashboardActivity.createIntent(this));
			ActivityCompat.finishAfterTransition(this);
		}
	}

	@Override
	public void openSignIn(User user) {
		ActivityCompat.startActivity(this, SignActivity.createIntent(this, user),
				ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
	}

	@Override
	@Subscribe
	public void showSnackMsg(final SnackMessage msg) {
		if(getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() != 0)
		{
			super.showSnackMsg(msg);
		}
		else // no fragment yet: load one first, then show the message
		{
			queuedSnackMsg = msg;
			postAuthSuccess();

			// The one-second delay lets the fragment transaction from postAuthSuccess commit, so a
			// fragment is present when the queued message is shown.
			new Handler(getMainLooper()).postDelayed(() -> {
				proceedAfterDelay();
			},1000);
		}



	}

	private void proceedAfterDelay() {
		showQueuedSnackMsg();
	}

	@Subscribe
	public void handleBDAutoLogin(Credentials account) {
		presenter.startLogin(account);
	}

	@Subscribe
	public void handleSocialAutoLogin(SocialAccount account) {
		presenter.loginWithSocial(account);
	}

	@Subscribe
	public void processAutoLogin(SignResult result) {
		// If showBusiness stored a query, the user is saved and the business opens directly,
		// without going through handleLogin's phone-activation branch.
		Timber.d("ProcessLogin: %s", result.getUser().toString());

		// navigate
		if (this.business != null) {
			AuthManager.getInstance().setUser(result.getUser());
			super.showBusiness(business);
		}
		else {
			presenter.handleLogin(result);
		}
	}

	@Subscribe
	public void onCmdDoAutoLogin(ScheduleRefreshEvent eventCmd) {
		presenter.tryAutoLogin();
	}

	@Subscribe
	public void onConsumerOK(ConsumerOkEvent ok) {

		// Only the first ConsumerOkEvent for this activity instance schedules the delayed
		// callback; later ones return at once.
		if(consumerOkHandled) return;

		consumerOkHandled = true;



		new Handler().postDelayed(this::onConsumerDelayElapsed,1000);

	}

	private void onConsumerDelayElapsed()
	{
	}

	@Subscribe
	public void onStartSessionAutoLogin(SessionStartEvent result) {
		presenter.loginWithSession();
	}

	@Subscribe
	public void onShowProgress(ShowProgressEvent e) {
		if (progressDialog != null) progressDialog.dismiss();
		// The previous dialog is dismissed before a new one is shown, so only one stays visible.
		progressDialog = ProgressDialog.show(this, "", "", true);
	}


	@Subscribe
	public void onHideProgress(HideProgressEvent e) {
		if (progressDialog != null) progressDialog.dismiss();
	}


	/**
	 * Set by showBusiness and read by processAutoLogin; nothing in this class resets it once it is
	 * set.
	 */
	private AppointmentQuery business;
	@Override
	@Subscribe
	public void showBusiness(AppointmentQuery bookNow) {

		// tryAutoLogin returns false when there is no session, after posting the intro fragment,
		// and the business then opens at once. Otherwise opening waits until processAutoLogin
		// receives a SignResult.
		business = bookNow;

		// first, ensure we are logged in - otherwise, defer until login
		if (presenter.tryAutoLogin() == false) super.showBusiness(bookNow);
	}
}
