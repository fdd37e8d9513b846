/*
 * Drives the phone-number verification screen, where the user enters a four-digit code split over
 * four one-character fields and the joined code goes to MobileVerifyPresenter.confirmCode. The
 * presenter is built in onViewCreated from the user and new-user flag stored by newInstance. It
 * talks back through the MobileVerifyView methods to show where the code went, to ask for CPF and
 * mobile, or to finish sign-in. A code can be submitted from the last field's keyboard action,
 * from the next menu item, or from an incoming SMS, which a receiver parses and types into the
 * fields. Receiver registration and presenter attachment are done in onStart and undone in onStop.
 */
package com.talnezo.ui.sign.mobileverify;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;
import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.User;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.behavior.InputMask;
import com.talnezo.util.AppUtils;

import java.util.Locale;

import timber.log.Timber;

public class MobileVerifyFragment
		extends BaseFragment
		implements MobileVerifyPresenter.MobileVerifyView {

	public static final String FRAGMENT_TAG = "com.talnezo.ui.sign.mobileverify.MobileVerifyFragment";

	/**
	 * Bound by ButterKnife in onCreateView; the four code fields take one character each, and
	 * focus moves from one to the next as each is filled.
	 */
	@BindView(R.id.sign_mobile_verify_tv_validation_sent)
	TextView mSignMobileVerifyTvValidationSent;
	@BindView(R.id.sign_mobile_verify_et_verify_code1)
	EditText mSignMobileVerifyEtVerifyCode1;
	@BindView(R.id.sign_mobile_verify_et_verify_code2)
	EditText mSignMobileVerifyEtVerifyCode2;
	@BindView(R.id.sign_mobile_verify_et_verify_code3)
	EditText mSignMobileVerifyEtVerifyCode3;
	@BindView(R.id.sign_mobile_verify_et_verify_code4)
	EditText mSignMobileVerifyEtVerifyCode4;

	/**
	 * Created in onViewCreated, so onStart, menu handling and the click handlers all rely on that
	 * having run first.
	 */
	private MobileVerifyPresenter presenter;

	public MobileVerifyFragment() { }

	/**
	 * The "user" and "newUser" keys must match the ones read back in onViewCreated.
	 */
	public static MobileVerifyFragment newInstance(User user, boolean isNewUser, boolean fromIntro) {
		MobileVerifyFragment fragment = new MobileVerifyFragment();

		Bundle args = new Bundle();
		args.putParcelable("user", user);
		args.putBoolean("newUser", isNewUser);
		args.putBoolean("fromIntro", fromIntro);
		fragment.setArguments(args);

		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_intro_mobile_verify, container, false);
		unbinder = ButterKnife.bind(this, root);

		// Without this flag the host never calls onCreateOptionsMenu, so the next item that
		// submits the code would not appear.
		setHasOptionsMenu(true);

		return root;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		AuthRepository api = new AuthRepository(getContext());
		AccountRepository verifyApi = new AccountRepository(getContext());
		boolean isNewUser = getArguments().getBoolean("newUser");
		User user = getArguments().getParcelable("user");
		// For a new user the presenter's constructor already posts the code-sent message;
		// otherwise requestCode asks the server to send a code, or opens the CPF and mobile dialog
		// when the user has no mobile.
		presenter = new MobileVerifyPresenter(api, verifyApi, user, isNewUser);
		presenter.attachView(this);

		// Para conta nova apenas exibe o número; caso contrário, solicita o código.
		if (isNewUser) {
			showSentTo(user);
		} else {
			presenter.requestCode();
		}

		setupCodeInputs();
	}

	/**
	 * Chains focus from field 1 to 2 to 3 to 4: a field whose text becomes exactly one character
	 * hands focus on, the keyboard action on field 1 also moves on, and any keyboard action on
	 * field 4 submits. Clearing a field moves nothing back, and text longer than one character
	 * keeps focus where it is.
	 */
	private void setupCodeInputs() {

		mSignMobileVerifyEtVerifyCode1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mSignMobileVerifyEtVerifyCode1.setOnEditorActionListener(this::onFirstCodeEditorAction);

		mSignMobileVerifyEtVerifyCode1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 1) {
					mSignMobileVerifyEtVerifyCode2.requestFocus();
				}
			}
		});

		mSignMobileVerifyEtVerifyCode2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 1) {
					mSignMobileVerifyEtVerifyCode3.requestFocus();
				}
			}
		});

		mSignMobileVerifyEtVerifyCode3.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 1) {
					mSignMobileVerifyEtVerifyCode4.requestFocus();
				}
			}
		});

		// The done action is labelled with the next string, matching the menu item that also calls
		// submitCode.
		mSignMobileVerifyEtVerifyCode4.setImeActionLabel(getString(R.string.sign_menu_next), EditorInfo.IME_ACTION_DONE);
		mSignMobileVerifyEtVerifyCode4.setOnEditorActionListener(this::onLastCodeEditorAction);
	}

	/**
	 * Ignores actionId and event, so any editor action, including Enter, moves to field 2;
	 * returning true consumes it.
	 */
	private boolean onFirstCodeEditorAction(TextView v, int actionId, KeyEvent event) {
		mSignMobileVerifyEtVerifyCode2.requestFocus();
		return true;
	}

	/**
	 * Any editor action on field 4 submits whatever the four fields hold at that moment.
	 */
	private boolean onLastCodeEditorAction(TextView v, int actionId, KeyEvent event) {
		submitCode();
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Re-attaches on every start, pairing with detachView in onStop, so presenter callbacks
		// reach this view again when the screen returns; on the first start it follows the attach
		// in onViewCreated.
		presenter.attachView(this);
		AnalyticsTracker2.getInstance().trackScreen(getActivity(), "Mobile Verify");
		// The SMS receiver is registered here only when permission is already held; otherwise
		// registration waits for the permission result.
		ensureSmsPermission();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The toolbar title lives in the activity layout, which may lack it, hence the null check.
		TextView title = ButterKnife.findById(getActivity(), R.id.toolbarTitle);
		if (title != null) {
			title.setText(R.string.sign_mobile_verify_title);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		presenter.detachView();

		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, as when permission was refused; the exception is caught and logged so that
		// stopping still completes.
		try {
			getContext().unregisterReceiver(smsReceiver);
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sign, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			case android.R.id.home:
				// Going back from this screen signs out of the sign-in providers before popping
				// the back stack.
				AuthManager.getInstance().signOutProviders();
				getFragmentManager().popBackStack();
				return true;

			case R.id.action_next:
				submitCode();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void submitCode() {
		// Concatenates the fields in order with no length check; with "1", "2", "" and "4" the
		// presenter receives "124", and the server decides whether it is valid.
		String code = String.format(Locale.getDefault(), "%s%s%s%s",
				mSignMobileVerifyEtVerifyCode1.getText().toString(),
				mSignMobileVerifyEtVerifyCode2.getText().toString(),
				mSignMobileVerifyEtVerifyCode3.getText().toString(),
				mSignMobileVerifyEtVerifyCode4.getText().toString());

		presenter.confirmCode(code);
	}

	@OnClick(R.id.sign_mobile_verify_rv_resend)
	public void onResend() {
		presenter.resendCode();
	}

	@OnClick(R.id.sign_mobile_verify_rv_change_number)
	public void onChangeNumber() {
		// The presenter passes the user's current CPF and mobile on to showFillDataDialog.
		presenter.promptMissingData();
	}

	//region View
	@Override
	public void showSentTo(User user) {
		String phone = AppUtils.formatPhone(user.getMobile());
		mSignMobileVerifyTvValidationSent.setText(getString(R.string.sign_mobile_verify_sent, phone));
	}

	@Override
	public void onCodeVerified(User user) {
		// Posts to the main looper with a 2000 ms delay, so AuthManager receives the user two
		// seconds after the presenter has posted its success message.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(
				() -> navigateAfterVerify(user),
				2000
		);
	}

	private void navigateAfterVerify(User user) {
		AuthManager.getInstance().onUserLoggedIn(getActivity(), user);
	}

	/**
	 * Builds a dialog with its own OK button. In the layout without a CPF field, cpfView is null,
	 * so every use of it is guarded.
	 */
	@Override
	public void showFillDataDialog(String cpf, String mobile) {
		// Mostra apenas o campo do número se já tiver o CPF.
		boolean hasCpf = AppUtils.isValidCpf(cpf);
		final int layoutId = hasCpf ? R.layout.dialog_fill_mobile : R.layout.dialog_fill_cpf_mobile;

		View view = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
		EditText cpfView = ButterKnife.findById(view, R.id.et_account_cpf);
		EditText mobileView = ButterKnife.findById(view, R.id.et_account_mobile);
		Button buttonOk = ButterKnife.findById(view, R.id.bt_ok);

		if (cpfView != null) {
			cpfView.addTextChangedListener(InputMask.createWatcher("###.###.###-##", cpfView));
		}

		// This first setText runs before the mask watcher is attached; the show listener sets the
		// same text again with the watcher in place, so the displayed number passes through the
		// mask.
		mobileView.setText(mobile);
		mobileView.addTextChangedListener(InputMask.createWatcher("(##)#####.####", mobileView));

		// No builder buttons are set, so the dialog closes only when submitFillDataDialog
		// dismisses it or the user cancels it.
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setView(view)
				.create();

		buttonOk.setOnClickListener(btn -> submitFillDataDialog(cpf, cpfView, view, mobileView, dialog, btn));

		// Preenche os campos novamente quando o diálogo é exibido.
		dialog.setOnShowListener((dialogInterface) -> prefillDialog(cpfView, cpf, mobileView, mobile, dialogInterface));

		dialog.show();
	}

	/**
	 * When the CPF field exists, its trimmed text replaces the passed cpf and must be valid;
	 * otherwise the already valid cpf is kept. Either failed check shows a snackbar on the
	 * dialog's view and leaves the dialog open. Only when both checks pass is the dialog dismissed
	 * and the pair sent to presenter.updateContact.
	 */
	private void submitFillDataDialog(String cpf, EditText cpfView, View view, EditText mobileView, AlertDialog dialog, View btn) {
		if (cpfView != null) {
			cpf = cpfView.getText().toString().trim();
			if (!AppUtils.isValidCpf(cpf)) {
				Snackbar.make(view, R.string.error_invalid_cpf, Snackbar.LENGTH_LONG).show();
				return;
			}
		}

		String mobile = mobileView.getText().toString().trim();
		if (!AppUtils.isValidPhone(mobile)) {
			Snackbar.make(view, R.string.error_invalid_phone, Snackbar.LENGTH_SHORT).show();
			return;
		}

		dialog.dismiss();
		presenter.updateContact(cpf, mobile);
	}

	private static void prefillDialog(EditText cpfView, String cpf, EditText mobileView, String mobile, DialogInterface dialogInterface) {
		if (cpfView != null) {
			cpfView.setText(cpf);
		}

		mobileView.setText(mobile);
	}

	/**
	 * When RECEIVE_SMS is already held, the receiver is registered at once; otherwise request code
	 * 234 routes the user's answer to onRequestPermissionsResult below.
	 */
	private void ensureSmsPermission() {
		// Identifica se a permissão necessária ainda não foi concedida.
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
			registerSmsReceiver();
		} else {
			requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, 234);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 234) {
			// Reads the current permission state instead of grantResults, which can be empty when
			// the request is interrupted.
			boolean isGranted = ContextCompat.checkSelfPermission(
					getContext(),
					Manifest.permission.RECEIVE_SMS
			) == PackageManager.PERMISSION_GRANTED;

			if (isGranted) {
				registerSmsReceiver();

			} else {
				showPermissionRationale();
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Posts a SnackMessage on the event bus; with a rationale it carries an OK action that asks
	 * again, and otherwise it only reports the denial.
	 */
	private void showPermissionRationale() {
		boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
				getActivity(), Manifest.permission.RECEIVE_SMS);

		// Caso o usuário já tenha negado a permissão anteriormente
		// e a opção "não perguntar novamente" não esteja ativa, exibe uma
		// mensagem informando o motivo da permissão.
		if (showRationale) {
			eventBus.post(new SnackMessage(1, R.string.info_permission_receive_sms)
					.withAction(android.R.string.ok, this::requestSmsPermission));
		} else {
			eventBus.post(new SnackMessage(1, R.string.info_permission_receive_sms_denied));
		}
	}

	/**
	 * The clicked view is ignored; the same code 234 sends the answer through
	 * onRequestPermissionsResult again.
	 */
	private void requestSmsPermission(View v) {
		requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, 234);
	}
	//endregion

	//region Receiver
	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only SMS_RECEIVED broadcasts are handled, and a missing extras Bundle ends the call.
			String action = intent.getAction();

			if (TextUtils.equals(action, Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}

				String code = extractCode(bundle);
				if (!TextUtils.isEmpty(code)) {
					// extractCode returns either an empty string or exactly four digits, so
					// indices 0 to 3 are in range; each setText fires that field's watcher, moving
					// focus along before the code is submitted.
					mSignMobileVerifyEtVerifyCode1.setText(String.valueOf(code.charAt(0)));
					mSignMobileVerifyEtVerifyCode2.setText(String.valueOf(code.charAt(1)));
					mSignMobileVerifyEtVerifyCode3.setText(String.valueOf(code.charAt(2)));
					mSignMobileVerifyEtVerifyCode4.setText(String.valueOf(code.charAt(3)));

					submitCode();
				}
			}
		}

		// Parses each PDU into an SmsMessage and scans only bodies that start with the fixed
		// prefix. The body is split on single spaces, dots are removed from each token, and the
		// first token of exactly four digits is returned. For example, a token "12.34" becomes
		// "1234" and is returned; a missing pdus array or no match yields an empty string.
		private String extractCode(Bundle bundle) {
			Object[] pdus = (Object[]) bundle.get("pdus");

			if (pdus == null) {
				return "";
			}

			// Extrai os objetos PDU da mensagem em um array de SmsMessage.
			final SmsMessage[] messages = new SmsMessage[pdus.length];
			for (int i = 0; i < messages.length; i++) {
				// From API 23 the PDU format extra from the broadcast is passed along; older
				// versions use the single-argument parser.
				if (Build.VERSION.SDK_INT >= 23) {
					messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i], bundle.getString("format"));
				} else {
					messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}

				String body = messages[i].getMessageBody();
				if (body.startsWith("BEAUTY DATE")) {
					String[] tokens = body.split(" ");
					for (String t : tokens) {
						String maybeCode = t.replace(".", "");
						if (AppUtils.isDigitsOnly(maybeCode) && maybeCode.length() == 4) {
							return maybeCode;
						}
					}
				}
			}

			return "";
		}
	};

	/**
	 * Registered with the fragment's context while the fragment is started; without a handler
	 * argument, onReceive runs on the main thread, which lets it set the EditText fields directly.
	 */
	private void registerSmsReceiver() {
		IntentFilter intentFilter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		getContext().registerReceiver(smsReceiver, intentFilter);
	}
	//endregion
}
