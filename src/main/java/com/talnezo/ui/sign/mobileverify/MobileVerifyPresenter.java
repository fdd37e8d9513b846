/*
 * Holds the verification flow behind MobileVerifyView. requestCode and confirmCode call
 * AuthRepository to send and check the SMS code, while updateContact saves a new CPF and mobile
 * through AccountRepository and then requests a fresh code. Results and errors are posted as
 * SnackMessage events on the event bus, and view callbacks are made only while getView() is
 * non-null. The user field is replaced by the server's copy after updateContact succeeds, so later
 * requests and the dialog use the new mobile. resendCount and the two timestamps feed analytics
 * events that measure attempts and elapsed seconds.
 */
package com.talnezo.ui.sign.mobileverify;

import android.text.TextUtils;

import com.talnezo.R;
import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.User;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.base.event.SnackMessage;

import java.util.Locale;

import org.threeten.bp.LocalTime;

import rx.SingleSubscriber;

public class MobileVerifyPresenter extends BasePresenter<MobileVerifyPresenter.MobileVerifyView> {
	private final AuthRepository smsApi;
	private final AccountRepository verifyApi;
	/**
	 * Time of construction; confirmCode reports the seconds from here to success.
	 */
	private final LocalTime startedAt;

	private User user;
	private int resendCount;
	/**
	 * Starts equal to startedAt and moves forward on each successful resend, so each Resend Code
	 * event measures from the previous one.
	 */
	private LocalTime lastResendAt;

	public MobileVerifyPresenter(AuthRepository smsApi, AccountRepository verifyApi, User user, boolean newUser) {
		this.startedAt = LocalTime.now();
		this.smsApi = smsApi;
		this.verifyApi = verifyApi;
		this.user = user;
		this.lastResendAt = startedAt;

		if (newUser) {
			// Conta nova: avisa o usuário que o código foi enviado.
			eventBus.post(new SnackMessage(0, R.string.sign_mobile_verify_code_sent));
		}
	}

	/**
	 * With no mobile on the user, nothing is sent and the contact dialog opens instead.
	 */
	void requestCode() {


		if (TextUtils.isEmpty(user.getMobile()))
		{
			promptMissingData();
			return;
		}

		smsApi.sendPhoneCode(new SingleSubscriber<Void>() {
			@Override
			public void onSuccess(Void result) {

				eventBus.post(new SnackMessage(0, R.string.sign_mobile_verify_code_sent));

				// Only resends are tracked, since the initial send leaves resendCount at 0. For
				// example, a second resend succeeding 40 s after the first reports label "2" and
				// value "40s".
				if (resendCount > 0) {
					long timeTaken = secondsSince(lastResendAt);
					lastResendAt = LocalTime.now();

					analytics.trackEvent(
							"Resend Code",
							String.valueOf(resendCount),
							String.format(Locale.getDefault(), "%ds", timeTaken)
					);
				}

				if (getView() != null) {
					//noinspection ConstantConditions
					getView().showSentTo(user);
				}
			}

			@Override
			public void onError(Throwable e) {
				eventBus.post(new SnackMessage(2, e.getMessage()));
			}
		});
	}

	/**
	 * The count rises before the request and stays raised even if the send fails.
	 */
	void resendCode() {
		resendCount += 1;
		requestCode();
	}

	void confirmCode(String code) {
		smsApi.validatePhoneCode(code, new SingleSubscriber<User>() {
			@Override
			public void onSuccess(User user) {
				eventBus.post(new com.talnezo.ui.base.message.SuccessMessage("success", R.string.sign_mobile_verify_success));

				// Measured from startedAt, so it spans every resend; the event's label is the
				// number of resends, which is 0 when the first code worked.
				long timeTaken = secondsSince(startedAt);
				analytics.trackEvent(
						"Confirm Code",
						String.valueOf(resendCount),
						String.format(Locale.getDefault(), "%ds", timeTaken)
				);

				if (getView() != null) {
					//noinspection ConstantConditions
					getView().onCodeVerified(user);
				}
			}

			@Override
			public void onError(Throwable e) {
				eventBus.post(new SnackMessage(2, e.getMessage()));
			}
		});
	}

	void promptMissingData() {
		if (getView() != null) {
			//noinspection ConstantConditions
			getView().showFillDataDialog(user.getCpf(), user.getMobile());
		}
	}

	/**
	 * The error snackbar's try-again action calls this again with the same values.
	 */
	void updateContact(String cpf, String mobile) {
		verifyApi.updateUser(user.withCpfAndMobile(cpf, mobile), new SingleSubscriber<User>() {
			@Override
			public void onSuccess(User user) {
				// Replaces the stored user with the one the server returned before requesting a
				// code, so requestCode checks and shows the updated mobile.
				MobileVerifyPresenter.this.user = user;
				requestCode();
				eventBus.post(new SnackMessage(0, R.string.message_data_update));
			}

			@Override
			public void onError(Throwable e) {
				eventBus.post(new SnackMessage(2, e.getMessage())
						.withAction(R.string.action_general_try_again, btn -> updateContact(cpf, mobile))
				);
			}
		});
	}

	/**
	 * Example: from 23:59:50 to 00:00:10, Duration.between gives -86380, and adding 86400 yields
	 * 20.
	 */
	private static long secondsSince(LocalTime from) {
		long seconds = org.threeten.bp.Duration.between(from, LocalTime.now()).getSeconds();
		// A time-of-day reading taken after midnight wraps; count it into the next day.
		return seconds < 0 ? seconds + 24 * 60 * 60 : seconds;
	}

	/**
	 * Implemented by MobileVerifyFragment; the presenter makes each of these calls only after
	 * checking getView() for null.
	 */
	interface MobileVerifyView {
		void showSentTo(User user);

		void showFillDataDialog(String cpf, String mobile);

		void onCodeVerified(User user);
	}
}
