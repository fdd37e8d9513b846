/*
 * Drives the sign-in screen: an email and password form, an optional login-name field, Google and
 * Facebook buttons, a forgot-password link and registration or business links. Email logins go to
 * DefaultSignInPresenter, while social logins start through AuthManager and come back as
 * SocialAccount events that are also handed to the presenter. The "fromProfessional" argument
 * switches between the default layout and a professional variant that hides the social buttons and
 * shows business text and register links. When the email field is empty at start, the GET_ACCOUNTS
 * permission is requested and the field is filled from the first device account whose name looks
 * like an email. The presenter is built in onViewCreated, attached in onStart and detached in
 * onStop.
 */
package com.talnezo.ui.sign.signin;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.talnezo.R;
import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.sign.event.SocialAccount;
import com.talnezo.ui.sign.event.UserNotFoundEvent;
import com.talnezo.ui.sign.recoverypass.RecoveryPassFragment;
import com.talnezo.ui.widget.BDEditText;
import com.talnezo.ui.widget.RippleWrapper;
import com.talnezo.util.ActivityNavigator;
import com.talnezo.util.AppUtils;
import com.facebook.login.widget.LoginButton;

import org.greenrobot.eventbus.Subscribe;

public class SignInFragment extends BaseFragment {
    private DefaultSignInPresenter presenter;

    /**
     * Read from the arguments in onCreateView and used in onViewCreated, onStart, the permission
     * flow and linkRegisterScreen.
     */
    boolean isProfessional = false;

    @BindView(R.id.sign_btn_facebook_login_button) LoginButton mFacebookLoginButton;
    @BindView(R.id.signin_set_email) BDEditText mSigninSetEmail;
    @BindView(R.id.signin_set_password) BDEditText mSigninSetPassword;
    @Nullable @BindView(R.id.signin_set_id) BDEditText mSigninSetID;
    @BindView(R.id.sign_btn_google) RippleWrapper mSigninGoogle;
    @BindView(R.id.sign_btn_facebook) RippleWrapper mSigninFacebook;
    @Nullable @BindView(R.id.sign_or) View mSignOr;
    @Nullable @BindView(R.id.sign_or_line_left) View mSignOrLineLeft;
    @Nullable @BindView(R.id.sign_or_line_right) View mSignOrLineRight;
    @Nullable @BindView(R.id.tv_support) TextView mSupportLink;
    @Nullable @BindView(R.id.sign_professional_desc) TextView mSignProfessionalDesc;
    @Nullable @BindView(R.id.sign_business_desc) TextView mSignBusinessDesc;
    @Nullable @BindView(R.id.tv_business_program) TextView mBusinessProgram;
    @Nullable @BindView(R.id.sign_or_register) TextView mSignOrRegister;
    @Nullable @BindView(R.id.sign_or_register_left) View mSignOrRegisterLeft;
    @Nullable @BindView(R.id.sign_or_register_right) View mSignOrRegisterRight;
    @Nullable @BindView(R.id.tv_pro_register) TextView mSignProRegister;

    /**
     * Shared singleton that starts Facebook and Google logins and receives every activity result
     * from this fragment.
     */
    private final AuthManager sessionManager = AuthManager.getInstance();
    protected ActivityNavigator navigator = new ActivityNavigator();

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_intro_signin, container, false);

        unbinder = ButterKnife.bind(this, layout);
        setHasOptionsMenu(true);

        // Defaults to false when the key is absent, but the arguments bundle itself must be set.
        isProfessional = getArguments().getBoolean("fromProfessional", false);

        return layout;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AuthRepository authRepository = new AuthRepository(getContext());
        AccountRepository accountRepository = new AccountRepository(getContext());

        // A new presenter with new repositories is made each time the view is created.
        presenter = new DefaultSignInPresenter(authRepository, accountRepository, tracker, false);

        // A stored last email fills the field, and a non-empty field lets onStart skip the
        // accounts permission request.
        mSigninSetEmail.setText(tracker.getString("lastUserEmailPref"));

        // The label is shown on the keyboard's action key; the listener below submits for any
        // editor action.
        mSigninSetPassword.getEditText().setImeActionLabel(getString(R.string.sign_menu_next), EditorInfo.IME_ACTION_DONE);
        mSigninSetPassword.getEditText().setOnEditorActionListener(this::onEditorAction);

        ConfigManager config = ConfigManager.getInstance();
        // Configuration sets the first visibility; the professional branch below then hides both
        // buttons regardless.
        mSigninGoogle.setVisibility(config.isGoogleLoginEnabled() ? View.VISIBLE : View.GONE);
        mSigninFacebook.setVisibility(config.isFacebookLoginEnabled() ? View.VISIBLE : View.GONE);

        // Looked up directly and cast, so this id must exist in the layout even though the
        // matching mSupportLink binding is optional; LinkMovementMethod makes links in the text
        // clickable.
        TextView tvSupport = (TextView) view.findViewById(R.id.tv_support);
        tvSupport.setMovementMethod(LinkMovementMethod.getInstance());

        if (isProfessional) {
            mSigninFacebook.setVisibility(View.GONE);
            mSigninGoogle.setVisibility(View.GONE);

            mSignOr.setVisibility(View.GONE);
            mSignOrLineLeft.setVisibility(View.GONE);
            mSignOrLineRight.setVisibility(View.GONE);
            mSupportLink.setVisibility(View.GONE);
            mSignProfessionalDesc.setVisibility(View.VISIBLE);
            mSignBusinessDesc.setVisibility(View.VISIBLE);
            mBusinessProgram.setVisibility(View.VISIBLE);
            mSignOrRegister.setVisibility(View.VISIBLE);
            mSignOrRegisterLeft.setVisibility(View.VISIBLE);
            mSignOrRegisterRight.setVisibility(View.VISIBLE);
        } else {
            mSignProRegister.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores actionId and event, always submits, and returns true to consume the action.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        submitLogin();
        return true;
    }

    @Override public void onStart() {
        super.onStart();
        // Both fields lose focus first, so only the branch below decides where focus goes: an
        // empty email starts the permission flow, and otherwise the password field gets focus
        // except in professional mode.
        mSigninSetEmail.clearFocus();
        mSigninSetPassword.clearFocus();
        if (TextUtils.isEmpty(mSigninSetEmail.getText())) {
            ensureAccountPermission();
        } else if (!isProfessional) {
            mSigninSetPassword.requestFocus();
        }

        presenter.attachView(this);
        AnalyticsTracker2.getInstance().trackScreen(getActivity(), "SignIn");
    }

    @Override public void onResume() {
        super.onResume();
        TextView toolbar = ButterKnife.findById(getActivity(), R.id.toolbarTitle);
        if (toolbar != null) toolbar.setText(R.string.signin_title);
    }

    @Override public void onStop() {
        super.onStop();
        presenter.detachView();
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies the action_next item handled below.
        inflater.inflate(R.menu.sign, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Submits but still returns the superclass result instead of true.
        if (item.getItemId() == R.id.action_next) {
            submitLogin();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads field text only while bindings are set; the optional ID field is passed on after
     * loginWithEmail has already been called.
     */
    private void submitLogin() {
        AppUtils.hideKeyboard(getActivity());
        if (mSigninSetEmail != null && mSigninSetPassword != null)
            presenter.loginWithEmail(mSigninSetEmail.getText(), mSigninSetPassword.getText());

        if (mSigninSetID != null)
            presenter.setLoginName(mSigninSetID.getText());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to AuthManager, whatever its request code.
        sessionManager.handleActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.sign_btn_facebook) void onFacebookClick() {
        AnalyticsTracker2.getInstance().trackEvent("Login with Facebook");
        AppUtils.hideKeyboard(getActivity());

        // The visible wrapper button only starts the flow; the separately bound Facebook
        // LoginButton is what gets handed to AuthManager.
        sessionManager.loginWithFacebook(this, mFacebookLoginButton);
    }

    @OnClick(R.id.sign_btn_google) void onGoogleClick() {
        AnalyticsTracker2.getInstance().trackEvent("Login with Google");
        AppUtils.hideKeyboard(getActivity());

        sessionManager.loginWithGoogle(getActivity());
    }

    /**
     * Replaces the sign_content container with the recovery screen, pre-filled with the current
     * email text; addToBackStack lets that screen's home item pop back here, and the last two
     * animations play on that pop.
     */
    @OnClick(R.id.signin_rv_forgot_password) void onForgotPasswordClick() {
        AnalyticsTracker2.getInstance().trackEvent("Recover Password");
        getFragmentManager().beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )
            .replace(R.id.sign_content, RecoveryPassFragment.newInstance(mSigninSetEmail.getText()))
            .addToBackStack(null)
            .commit();
    }

    @OnClick(R.id.tv_business_program) @Optional void linkProgramBusiness() {
        AnalyticsTracker2.getInstance().trackLinkOpened(getString(R.string.about_business_program_url), "SignIn");
        startActivity(new Intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.about_business_program_url))));
    }

    /**
     * The tracked event name depends on the mode, but both modes open the same fresh sign-up flow.
     */
    @OnClick(R.id.tv_pro_register) @Optional void linkRegisterScreen() {
        if (isProfessional) {
            AnalyticsTracker2.getInstance().trackEvent("Create User Professional");
        } else {
            AnalyticsTracker2.getInstance().trackEvent("Create User");
        }
        navigator.startSignUpFresh(getContext());
    }

    @Subscribe
    public void handleSocialLogin(SocialAccount account) {
        presenter.loginWithSocial(account);
    }

    /**
     * Signs out of the social providers and shows the invalid-login message.
     */
    @Subscribe
    public void onLoginUserNotFound(UserNotFoundEvent event) {
        AuthManager.getInstance().signOutProviders();
        eventBus.post(new SnackMessage(2, R.string.error_invalid_login));
    }

    /**
     * Granted permission fills the email at once; otherwise the system request is made and the
     * outcome arrives in onRequestPermissionsResult.
     */
    private void ensureAccountPermission() {
        if (ContextCompat.checkSelfPermission(
            getContext(),
            Manifest.permission.GET_ACCOUNTS
        ) == PackageManager.PERMISSION_GRANTED) {
            autoFillAccountEmail();
        } else {
            requestAccountsPermission();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 234 is the request code used for the GET_ACCOUNTS permission
        if (requestCode == 234) {
            // Checks the current permission state rather than reading grantResults, giving three
            // outcomes: granted fills the email, a denial that still allows a rationale shows one
            // with an OK action, and any other denial shows a final notice.
            if (ContextCompat.checkSelfPermission(
                getContext(),
                Manifest.permission.GET_ACCOUNTS
            ) == PackageManager.PERMISSION_GRANTED) {
                autoFillAccountEmail();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                getActivity(),
                Manifest.permission.GET_ACCOUNTS
            )) {
                // Pressing OK asks for the permission again through onRationaleOkClick.
                eventBus.post(
                    new SnackMessage(1, R.string.info_permission_accounts)
                        .setAction(android.R.string.ok, this::onRationaleOkClick)
                );
            } else {
                // Reached when the system no longer offers a rationale after a denial; in the
                // default mode focus then goes to the email field so it can be typed by hand.
                eventBus.post(
                    new SnackMessage(1, R.string.info_permission_accounts_denied)
                );
                if (mSigninSetEmail != null && !isProfessional)
                    mSigninSetEmail.requestFocus();
            }
        }
        // The superclass is called for every request code, not only 234.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void onRationaleOkClick(View view) {
        requestAccountsPermission();
    }

    /**
     * The code 234 must match the check in onRequestPermissionsResult.
     */
    private void requestAccountsPermission() {
        requestPermissions(new String[]{
                Manifest.permission.GET_ACCOUNTS
            },
            234
        );
    }

    /**
     * Acts only on an empty email field and checks the permission again before reading accounts.
     */
    private void autoFillAccountEmail() {
        if ((mSigninSetEmail != null) && TextUtils.isEmpty(mSigninSetEmail.getText())) {
            if (ContextCompat.checkSelfPermission(
                getContext(),
                Manifest.permission.GET_ACCOUNTS
            ) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            AccountManager accountManager = AccountManager.get(getContext());
            Account[] accounts = accountManager.getAccounts();
            for (Account account : accounts) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    mSigninSetEmail.setText(account.name);
                    mSigninSetEmail.clearFocus();
                    mSigninSetPassword.clearFocus();
                    break;
                }
            }
            // Once the email is filled, focus moves to the password field, except in professional
            // mode.
            if ((mSigninSetEmail == null) || !TextUtils.isEmpty(mSigninSetEmail.getText())) {
                if (!isProfessional)
                    mSigninSetPassword.requestFocus();
            }
        }
    }
}
