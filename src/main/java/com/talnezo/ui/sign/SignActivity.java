package com.talnezo.ui.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnezo.R;
import com.talnezo.data.model.User;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.BaseActionBarActivity;
import com.talnezo.ui.sign.event.SignResult;
import com.talnezo.ui.sign.mobileverify.MobileVerifyFragment;
import com.talnezo.ui.sign.signin.SignInFragment;
import com.talnezo.ui.sign.signup.SignUpFragment;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Hosts the sign screens in R.id.sign_content: sign in, sign up (by email or a social account),
 * and the phone verification of a user whose phone is not activated yet. The intent extras are
 * handed to the first fragment as its arguments ("fromProfessional", "withSocial",
 * "fromCheckout", "user"). A SignResult either goes on to phone verification or logs the user in
 * through AuthManager, which goes back to checkout when "fromCheckout" is set.
 */
public class SignActivity extends BaseActionBarActivity {

    private static final int SCREEN_SIGN_IN = 0;
    private static final int SCREEN_SIGN_UP = 1;
    private static final int SCREEN_MOBILE_VERIFY = 2;

    /**
     * Phone verification of a signed-in user whose phone is not activated.
     */
    public static Intent createIntent(Context context, User user) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra("signScreen", SCREEN_MOBILE_VERIFY);
        intent.putExtra("user", user);
        intent.putExtra("fromIntro", true);
        return intent;
    }

    /**
     * fromIntro is true when the intro stays below this screen; fromCheckout makes a finished
     * login return to the checkout that asked for it.
     */
    public static Intent createSignInIntent(Context context, boolean fromIntro, boolean fromCheckout) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra("signScreen", SCREEN_SIGN_IN);
        intent.putExtra("fromIntro", fromIntro);
        intent.putExtra("fromCheckout", fromCheckout);
        return intent;
    }

    public static Intent createSignUpIntent(Context context, boolean fromIntro, boolean fromCheckout) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra("signScreen", SCREEN_SIGN_UP);
        intent.putExtra("fromIntro", fromIntro);
        intent.putExtra("fromCheckout", fromCheckout);
        return intent;
    }

    /**
     * Sign in from the menu, for a professional when fromProfessional is true.
     */
    public static Intent createFreshSignInIntent(Context context, boolean fromProfessional) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra("signScreen", SCREEN_SIGN_IN);
        intent.putExtra("fromProfessional", fromProfessional);
        return intent;
    }

    public static Intent createFreshSignUpIntent(Context context, boolean fromProfessional) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra("signScreen", SCREEN_SIGN_UP);
        intent.putExtra("fromProfessional", fromProfessional);
        return intent;
    }

    /**
     * Sign up that starts at once with the social login of socialType (0 Google, 1 Facebook).
     */
    public static Intent createSocialSignUpIntent(Context context, boolean fromIntro, int socialType) {
        Intent intent = createSignUpIntent(context, fromIntro, false);
        intent.putExtra("withSocial", socialType);
        return intent;
    }

    private boolean fromIntro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        fromIntro = getIntent().getBooleanExtra("fromIntro", false);

        // After a restore the fragment manager brings the shown fragment back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.sign_content, createFirstFragment())
                    .commit();
        }
    }

    private Fragment createFirstFragment() {
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        switch (extras.getInt("signScreen", SCREEN_SIGN_IN)) {
            case SCREEN_MOBILE_VERIFY:
                return MobileVerifyFragment.newInstance(extras.getParcelable("user"), false, fromIntro);

            case SCREEN_SIGN_UP:
                Fragment signUp = new SignUpFragment();
                signUp.setArguments(extras);
                return signUp;

            default:
                Fragment signIn = new SignInFragment();
                signIn.setArguments(extras);
                return signIn;
        }
    }

    @Subscribe
    public void onSignResult(SignResult result) {
        User user = result.getUser();
        Timber.d("SignResult: %s", user);

        if (user.hasPhoneActivated()) {
            AuthManager.getInstance().onUserLoggedIn(this, user);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .replace(R.id.sign_content,
                            MobileVerifyFragment.newInstance(user, result.isNewUser(), fromIntro),
                            MobileVerifyFragment.FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The Google sign-in is started by this activity, so its result comes here; AuthManager reads
     * it and posts the SocialAccount the fragments log in with.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AuthManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }
}
