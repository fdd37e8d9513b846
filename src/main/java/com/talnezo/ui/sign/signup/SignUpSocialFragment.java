/*
 * Shows the social sign-up form, prefilled from a provider Profile, and submits it through
 * SocialSignUpPresenter. newInstance packs the Profile and SocialAccount into the arguments.
 * onCreateView inflates and binds the layout, and onViewCreated builds the presenter and fills the
 * fields. onStart and onStop attach and detach the presenter. Both the menu's next action and the
 * password field's editor action build a RegistrationForm from the field text plus the stored
 * social id, photo URL and country code. Home navigation signs out of the providers and pops the
 * back stack, and the terms and policy links open a WebViewFragment.
 */
package com.talnezo.ui.sign.signup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.AppExtensionsKt;
import com.talnezo.R;
import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.Profile;
import com.talnezo.data.model.RegistrationForm;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.menu.about.WebViewFragment;
import com.talnezo.ui.sign.event.SocialAccount;
import com.talnezo.ui.widget.BDEditText;
import com.talnezo.ui.widget.BDSpinner;
import com.talnezo.util.AppUtils;
import com.talnezo.ui.behavior.InputMask;

public class SignUpSocialFragment extends BaseFragment {

  public static final String TAG = SignUpSocialFragment.class.getName();

  @BindView(R.id.signup_iv_photo) ImageView mSignupIvPhoto;
  @BindView(R.id.signup_set_first_name) BDEditText mSignupSetFirstName;
  @BindView(R.id.signup_set_lastname) BDEditText mSignupSetLastname;
  @BindView(R.id.signup_set_email) BDEditText mSignupSetEmail;
  @BindView(R.id.signup_ss_mobile_ddi) BDSpinner mSignupSSDDI;
  @BindView(R.id.signup_set_mobile) BDEditText mSignupSetMobile;
  @BindView(R.id.signup_set_password) BDEditText mSignupSetPassword;

  private SocialSignUpPresenter presenter;
  private String socialId;
  private String photoUrl;
  private SocialAccount socialClient;
  /**
   * The two literals differ, so the comparison is false and this resolves to "BR".
   */
  private String countryCode = TextUtils.equals("A", "B") ? "US" : "BR";

  public SignUpSocialFragment() {
  }

  /**
   * Both values travel as Parcelables under the keys that setupViews reads back, so the keys must
   * match.
   */
  public static SignUpSocialFragment newInstance(Profile userSocialInfo, SocialAccount socialClient) {
    SignUpSocialFragment fragment = new SignUpSocialFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("userSocialInfo", userSocialInfo);
    bundle.putParcelable("userSocialClient", socialClient);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    // The same constant comparison is false here, so fragment_intro_signup_social is the layout
    // inflated.
    int resourceId = TextUtils.equals("A", "B")
        ? R.layout.fragment_intro_signup_social_b
        : R.layout.fragment_intro_signup_social;

    View view = inflater.inflate(resourceId, container, false);

    // The returned unbinder is kept on the base fragment so the bindings can be released later.
    unbinder = ButterKnife.bind(this, view);
    setHasOptionsMenu(true);
    return view;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    AuthRepository authApi = new AuthRepository(getContext());
    AccountRepository accountApiService = new AccountRepository(getContext());
    // The presenter is created once the view exists, which is before onStart attaches it.
    presenter = new SocialSignUpPresenter(authApi, accountApiService, tracker);

    setupViews();
  }

  private void setupViews() {
    mSignupSSDDI.setItems(getResources().getStringArray(R.array.ddi_arrays));

    // "BR" gets the 11-digit mask (##)#####.####; any other code gets the 10-digit (###)###.####
    // mask and selects index 1 of the DDI spinner.
    if (TextUtils.equals(countryCode, "BR")) {
      mSignupSetMobile.addTextWatcher(InputMask.createWatcher("(##)#####.####", mSignupSetMobile.getEditText()));
    } else {
      mSignupSetMobile.addTextWatcher(InputMask.createWatcher("(###)###.####", mSignupSetMobile.getEditText()));
      mSignupSSDDI.setSelectedItem(1);
    }

    // The key shows the "next" label but reports IME_ACTION_DONE; onEditorAction submits whatever
    // action id arrives.
    mSignupSetPassword.getEditText().setImeActionLabel(getString(R.string.sign_menu_next), EditorInfo.IME_ACTION_DONE);
    mSignupSetPassword.getEditText().setOnEditorActionListener(this::onEditorAction);

    // Without arguments the fields stay empty, and socialId, photoUrl and socialClient stay null.
    if (getArguments() == null) {
      return;
    }

    Profile profile = getArguments().getParcelable("userSocialInfo");
    socialClient = getArguments().getParcelable("userSocialClient");
    if (profile != null) {
      mSignupSetFirstName.setText(profile.getFirstName());
      mSignupSetLastname.setText(profile.getLastName());
      mSignupSetEmail.setText(profile.getEmail());
      socialId = profile.getSocialId();
      // photoUrl is kept for the RegistrationForm as well as being loaded into the photo view.
      photoUrl = profile.getPhotoUrl();
      AppExtensionsKt.loadImage(mSignupIvPhoto, photoUrl, R.drawable.fallback_user, true, null);
    }
  }

  /**
   * Returning true consumes the editor action, so the keyboard's default handling does not also
   * run.
   */
  private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    submitSignUp();
    return true;
  }

  @Override public void onStart() {
    super.onStart();
    // The presenter is attached only between onStart and onStop, so its callbacks reach this
    // fragment only while it is started.
    presenter.attachView(this);
    AnalyticsTracker2.getInstance().trackScreen(getActivity(), "SignUp Social");
  }

  @Override public void onResume() {
    super.onResume();
    // The title view belongs to the host activity and may not exist there, hence the null check.
    TextView toolbar = (TextView) ButterKnife.findById(getActivity(), R.id.toolbarTitle);
    if (toolbar != null) {
      toolbar.setText(R.string.signup_title);
    }
  }

  @Override public void onStop() {
    super.onStop();
    presenter.detachView();
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.sign, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_next:
        submitSignUp();
        return true;

      case android.R.id.home:
        // Leaving the screen through the home button signs out of the social providers before this
        // fragment is popped.
        AuthManager.getInstance().signOutProviders();
        getFragmentManager().popBackStack();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void submitSignUp() {
    // The keyboard is hidden before the field text is read and the request is sent.
    AppUtils.hideKeyboard(getActivity());
    RegistrationForm form = new RegistrationForm(
        mSignupSetFirstName.getText(),
        mSignupSetLastname.getText(),
        mSignupSetEmail.getText(),
        mSignupSSDDI.getText(),
        mSignupSetMobile.getText(),
        socialId, mSignupSetPassword.getText(),
        countryCode, photoUrl);
    // socialClient is the SocialAccount from the arguments; the presenter reads its provider name
    // and token when the form is valid.
    presenter.signUpWithSocial(form, socialClient);
  }

  @OnClick(R.id.signup_terms) public void onTermsClick() {
    openWebPage(getString(R.string.signup_terms), getString(R.string.signup_terms_url));
  }

  @OnClick(R.id.signup_terms_policy) public void onPolicyClick() {
    openWebPage(getString(R.string.signup_policy), getString(R.string.signup_policy_url));
  }

  private void openWebPage(String title, String url) {
    // The page replaces the whole android.R.id.content container and is added to the back stack,
    // so back returns here with the pop animations.
    getFragmentManager()
        .beginTransaction()
        .setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )
        .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        .replace(android.R.id.content, WebViewFragment.newInstance(AppUtils.capitalizeWords(title), url))
        .addToBackStack(null)
        .commit();
  }
}
