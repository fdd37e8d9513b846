/*
 * Shows the sign-up form, sends email registration to SignUpEmailPresenter and starts Google or
 * Facebook sign-in through AuthManager. The presenter is built in onViewCreated, attached in
 * onStart and detached in onStop, so view callbacks arrive only while the fragment is started. A
 * social sign-in reports back as a SocialAccount event, which is stored and handed to the
 * presenter. If that account has no user, a UserNotFoundEvent makes the fragment load the social
 * profile and then replace the content with SignUpSocialFragment. Professional mode, read from the
 * arguments, hides the social options and shows a professional description instead.
 */
package com.talnezo.ui.sign.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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

import com.talnezo.R;
import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.Profile;
import com.talnezo.data.model.RegistrationForm;
import com.talnezo.manager.AnalyticsAction;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.EventTracker;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.message.TextMessage;
import com.talnezo.ui.behavior.InputMask;
import com.talnezo.ui.menu.about.WebViewFragment;
import com.talnezo.ui.sign.event.SocialAccount;
import com.talnezo.ui.sign.event.UserNotFoundEvent;
import com.talnezo.ui.widget.BDEditText;
import com.talnezo.ui.widget.BDSpinner;
import com.talnezo.ui.widget.RippleWrapper;
import com.talnezo.util.AppUtils;
import com.facebook.login.widget.LoginButton;

import org.greenrobot.eventbus.Subscribe;

public class SignUpFragment extends BaseFragment implements SignUpEmailPresenter.SignUpView {

    /**
     * Set from the fromProfessional argument in onCreateView and read in onViewCreated, which runs
     * afterwards.
     */
    boolean professional = false;

    @Nullable @BindView(R.id.sign_business_desc) TextView mSignBusinessDesc;
    @Nullable @BindView(R.id.tv_business_program) TextView mBusinessProgram;
    @Nullable @BindView(R.id.tv_support) TextView mSupportLink;
    @Nullable @BindView(R.id.sign_professional_desc) TextView mSignProfessionalDesc;
    @Nullable @BindView(R.id.sign_or_register) TextView mSignOrRegister;
    @BindView(R.id.sign_btn_google) RippleWrapper mSignupGoogle;
    @BindView(R.id.sign_btn_facebook) RippleWrapper mSignupFacebook;
    @BindView(R.id.signup_set_first_name) BDEditText mSignupSetName;
    @BindView(R.id.signup_set_email) BDEditText mSignupSetEmail;
    @BindView(R.id.signup_set_mobile) BDEditText mSignupSetMobile;
    @BindView(R.id.signup_set_password) BDEditText mSignupSetPassword;
    @BindView(R.id.signup_ss_mobile_ddi) BDSpinner mSignupSSDDI;
    @BindView(R.id.sign_or) View mSignOr;
    @Nullable @BindView(R.id.sign_or_line_left) View mSignOrLineLeft;
    @Nullable @BindView(R.id.sign_or_line_right) View mSignOrLineRight;
    @Nullable @BindView(R.id.sign_or_register_left) View mSignOrRegisterLeft;
    @Nullable @BindView(R.id.sign_or_register_right) View mSignOrRegisterRight;
    @BindView(R.id.sign_btn_facebook_login_button) LoginButton mFacebookLoginButton;

    private SignUpEmailPresenter presenter;
    /**
     * Compares two different literals, so the value is always BR; it picks the phone mask in
     * setupForm and goes into every RegistrationForm.
     */
    private String countryCode =
            TextUtils.equals("A", "B") ? "US" : "BR";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same constant comparison as countryCode, so the standard signup layout is the one
        // inflated.
        int layoutId = TextUtils.equals("A", "B") ?
                R.layout.fragment_intro_signup_b : R.layout.fragment_intro_signup;

        View view = inflater.inflate(layoutId, container, false);
        // The binding handle goes into a field not declared in this class, and binding fills the
        // view fields declared above.
        unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        // getArguments() must be non-null here; a fragment created without arguments would throw
        // at this call.
        professional = getArguments().getBoolean("fromProfessional", false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new SignUpEmailPresenter(new AuthRepository(getContext()), new AccountRepository
                (getContext()), tracker);
        // Runs before the professional branch below, so professional mode hides the social buttons
        // even when ConfigManager enables them.
        setupForm();

        TextView support = view.findViewById(R.id.tv_support);
        support.setMovementMethod(LinkMovementMethod.getInstance());

        // This branch expects the layout to contain the separator lines, the support link and the
        // professional description, which are bound as optional views.
        if (professional) {
            mSignupFacebook.setVisibility(View.GONE);
            mSignupGoogle.setVisibility(View.GONE);
            mSignOr.setVisibility(View.GONE);
            mSignOrLineLeft.setVisibility(View.GONE);
            mSignOrLineRight.setVisibility(View.GONE);
            mSupportLink.setVisibility(View.GONE);
            mSignProfessionalDesc.setVisibility(View.VISIBLE);
        }
    }

    private void setupForm() {
        final String[] DDIarray = getResources().getStringArray(R.array.ddi_arrays);
        mSignupSSDDI.setItems(DDIarray);

        // BR uses the 11-digit mask (##)#####.####; any other country gets a 10-digit mask and has
        // spinner item 1 preselected.
        if (TextUtils.equals(countryCode, "BR")) {
            mSignupSetMobile.addTextWatcher(InputMask.createWatcher("(##)#####.####", mSignupSetMobile
                    .getEditText()));
        } else {
            mSignupSetMobile.addTextWatcher(InputMask.createWatcher("(###)###.####", mSignupSetMobile
                    .getEditText()));
            mSignupSSDDI.setSelectedItem(1);
        }

        // The keyboard's done key, labelled as next, submits the form the same way as the menu's
        // next item.
        mSignupSetPassword.getEditText().setImeActionLabel(getString(R.string.sign_menu_next), EditorInfo.IME_ACTION_DONE);
        mSignupSetPassword.getEditText().setOnEditorActionListener((
                v, actionId, event) -> onEditorAction(v, actionId, event));

        ConfigManager config = ConfigManager.getInstance();
        mSignupGoogle.setVisibility(config.isGoogleLoginEnabled() ? View.VISIBLE : View.GONE);
        mSignupFacebook.setVisibility(config.isFacebookLoginEnabled() ? View.VISIBLE : View.GONE);

        // Uses the provider codes of SignInPresenter: 0 starts Google and 1 starts Facebook, while
        // the default -1 or any other value starts nothing.
        int withSocial = getArguments().getInt("withSocial", -1);
        switch (withSocial) {
            case 0:
                onGoogleClick();
                break;

            case 1:
                onFacebookClick();
                break;
        }
    }

    /**
     * Submits for any action id and returns true, so the editor treats the action as handled.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        submitSignUp();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with detachView in onStop.
        presenter.attachView(this);
        AnalyticsTracker2.getInstance().trackScreen(getActivity(), "SignUp");
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView toolbarTitle = ButterKnife.findById(getActivity(), R.id.toolbarTitle);
        if (toolbarTitle != null) { toolbarTitle.setText(R.string.signup_title); }
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detachView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded so that AuthManager receives the results of the social sign-in flows started
        // from this screen.
        AuthManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sign, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Submitting does not consume the item; the superclass result is still returned.
        if (item.getItemId() == R.id.action_next) {
            submitSignUp();
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitSignUp() {
        AppUtils.hideKeyboard(getActivity());

        // The fragment does no validation; the form is built straight from the current field
        // texts.
        RegistrationForm form = new RegistrationForm(
                mSignupSetName.getText(),
                mSignupSetEmail.getText(),
                mSignupSSDDI.getText(),
                mSignupSetMobile.getText(),
                null,
                mSignupSetPassword.getText(),
                countryCode,
                "");

        // The signup event is tracked before the request is sent, so it counts every attempt
        // whatever the outcome.
        EventTracker.INSTANCE.trackEvent(new AnalyticsAction.SignupAction());
        presenter.signUpWithEmail(form);
    }

    @OnClick(R.id.signup_terms) public void onTermsClick() {
        showWebPage(getString(R.string.signup_terms), getString(R.string.signup_terms_url));
    }

    @OnClick(R.id.signup_terms_policy) public void onPolicyClick() {
        showWebPage(getString(R.string.signup_policy), getString(R.string.signup_policy_url));
    }

    private void showWebPage(String title, String url) {
        // Replaces the whole activity content rather than the sign container, and adds the change
        // to the back stack so that back returns to the form.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .setTransitionStyle(4099)
                .replace(android.R.id.content, WebViewFragment.newInstance(
                        AppUtils.capitalizeWords(title), url))
                .addToBackStack(null)
                .commit();
    }

    @OnClick(R.id.sign_btn_facebook) public void onFacebookClick() {
        AppUtils.hideKeyboard(getActivity());
        // Hands AuthManager this fragment and the bound Facebook LoginButton; the Google flow
        // below needs only the activity.
        AuthManager.getInstance().loginWithFacebook(this, mFacebookLoginButton);
    }

    @OnClick(R.id.sign_btn_google) void onGoogleClick() {
        AppUtils.hideKeyboard(getActivity());
        AuthManager.getInstance().loginWithGoogle(getActivity());
    }

    /**
     * Last account reported by handleSocialLogin; onLoginUserNotFound reads it, so that event must
     * follow a SocialAccount event.
     */
    private SocialAccount socialLoginData;

    @Subscribe
    public void handleSocialLogin(SocialAccount account) {
        socialLoginData = account;
        presenter.loginWithSocial(account);
    }

    @Subscribe
    public void onLoginUserNotFound(UserNotFoundEvent event) {
        // Provider 1 picks the Facebook success text; any other provider picks the Google text.
        int idSuccess = socialLoginData.getProvider() == 1 ?
                R.string.sign_facebook_success : R.string.sign_google_success;
        eventBus.post(new TextMessage("success", getContext().getString(idSuccess)));
        presenter.loadSocialInfo(socialLoginData);
    }

    @Override
    public void onSocialInfoLoaded(Profile profile, SocialAccount account) {
        // Replaces only the sign_content container and commits allowing state loss, since this
        // callback can arrive after the fragment's state has been saved.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.sign_content, SignUpSocialFragment.newInstance(profile, account), SignUpSocialFragment.TAG)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
}
