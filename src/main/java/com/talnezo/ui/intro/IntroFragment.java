/*
 * Shows the landing screen whose skip, sign-in and register buttons become visible only after a
 * consumer-ready signal or a ready token. The buttons lead either to anonymous Firebase login or
 * to SignActivity. Arguments are the activity intent's extras, and fromCheckout switches the
 * buttons to finish this activity and to open SignActivity in a different mode. onStart opens a
 * Branch session and stores any non-Branch deep link in default shared preferences. A
 * CmdShowInvite event opens a single referral dialog whose buttons go to social or email sign-up.
 */
package com.talnezo.ui.intro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.AppExtensionsKt;
import com.talnezo.App;
import com.talnezo.R;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.ReferralManager;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.manager.session.TokenManager;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.event.ConsumerOkEvent;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.event.CmdShowInvite;
import com.talnezo.ui.sign.SignActivity;
import com.talnezo.ui.widget.RippleWrapper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import io.branch.referral.BranchError;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import timber.log.Timber;

public class IntroFragment extends BaseFragment {

    /**
     * The bundle is used as the arguments unchanged; this fragment reads the keys eventConsumerOK
     * and fromCheckout from it.
     */
    public static Fragment newInstance(Bundle extras) {
        IntroFragment fragment = new IntroFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * True from startConsumerWait until onConsumerOK runs. The token callback reveals the buttons
     * only while this is set.
     */
    private boolean waitingForConsumer;
    /**
     * Kept so that a new invite replaces the one showing and onDestroyView can dismiss it.
     */
    private AlertDialog inviteDialog;
    private boolean fromCheckout = false;

    @BindView(R.id.intro_iv_logo) ImageView mLogo;
    @BindView(R.id.intro_bt_skip) RippleWrapper mRwSkip;
    @BindView(R.id.intro_bt_enter) RippleWrapper mBtEnter;
    @BindView(R.id.intro_bt_register) RippleWrapper mBtRegister;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        getActivity().getWindow().setBackgroundDrawable(null);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        String ab = "A";

        if(TextUtils.equals(ab,"A")) {  // variant A
                View view = inflater.inflate(R.layout.fragment_intro, container, false);
                // Both steps run after binding because onConsumerOK writes to the bound buttons.
                // checkPendingConsumer runs first, so a pending consumer shows the buttons, and
                // startConsumerWait then sets waiting back to true. The token check may therefore
                // call onConsumerOK again, which only sets visible buttons visible.
                unbinder = ButterKnife.bind(this, view);
                // --
                setHasOptionsMenu(true);
                // check & initialize
                checkPendingConsumer();
                // the buttons become visible once consumerOK is received or the token is ready
                startConsumerWait();
                // --
                fromCheckout = getArguments().getBoolean("fromCheckout",false);
                return view;
        }
        else    // variant B
        {

            View view = inflater.inflate(R.layout.fragment_intro_b, container, false);
            unbinder = ButterKnife.bind(this, view);
            // --
            setHasOptionsMenu(true);
            // check & initialize
            checkPendingConsumer();
            // the buttons become visible once consumerOK is received or the token is ready
            startConsumerWait();
            // --
            fromCheckout = getArguments().getBoolean("fromCheckout",false);
            return view;
        }

    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * After 5000 ms a token is requested. If it becomes ready while still waiting, the buttons are
     * revealed as if a ConsumerOkEvent had arrived. If it fails, they stay hidden until such an
     * event comes.
     */
    private void startConsumerWait() {
        // set as waiting
        waitingForConsumer = true;
        // monitor token status
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                TokenManager.getInstance().requestToken(new TokenManager.TokenListener() {
                    @Override public void onTokenReady() {
                        if (waitingForConsumer) onConsumerOK(null);
                    }

                    @Override
                    public void onTokenFailed() {
                    }
                });
            }
        }, 5000L);
    }

    /**
     * Null arguments or a missing key both count as no pending consumer, since getBoolean defaults
     * to false.
     */
    private void checkPendingConsumer() {
        Bundle args = getArguments();
        if (args != null && args.getBoolean("eventConsumerOK"))
            onConsumerOK(null);
    }

    @Override public void onResume() {
        super.onResume();
        // show snack for beta config
        if (App.isEnvironmentInvalid()) {
            String msg = getString(R.string.action_insert_beta_success);
            eventBus.post(new SnackMessage(0, msg));
        }
        // show snack for pr reviewer config
        if (App.hasEnvironment()) {
            String msg = getString(R.string.action_insert_pr_success, App.getEnvironmentPrid());
            eventBus.post(new SnackMessage(0, msg));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Intent intent = getActivity().getIntent();
        // The intent's data URI is handed to Branch, and the result arrives in handleBranchLink.
        // This runs on every onStart.
        if (intent != null) ReferralManager.INSTANCE.getBranch().initSession( this::handleBranchLink, intent.getData(), getActivity());
    }

    private void handleBranchLink(JSONObject referringParams, BranchError branchErr) {
        // On a Branch error the link is only logged: no deep link is saved and no referral install
        // is processed.
        if (branchErr != null) Timber.e(branchErr.getMessage());
        else {
            // check for a non-branch link
            if (referringParams.has("non_branch_link")) {
                saveDeepLink(referringParams);
            }
            ReferralManager.INSTANCE.processReferralInstall(AuthManager.getInstance().getUser());
        }
    }

    private void saveDeepLink(JSONObject referringParams) {
        try {
            // Any exception while reading the link is logged and nothing is stored. apply writes
            // in the background without blocking the UI thread.
            PreferenceManager.getDefaultSharedPreferences(getContext())
                    .edit()
                    .putString("deepLinkPref", referringParams.getString("non_branch_link"))
                    .apply();
        } catch (Exception e) { Timber.e(e); }
    }

    @OnClick(R.id.intro_iv_logo) void logoClick() {
    }



    /**
     * The button is disabled so that a repeated tap cannot start a second sign-in.
     * onSkipLoginResult enables it again when the task completes, whether it succeeded or failed.
     * In checkout the button stays disabled because the activity finishes.
     */
    @OnClick(R.id.intro_bt_skip) void onSkipClick(View button) {
        // perform manual login
        button.setEnabled(false);

        // skip this in case of checkout...
        if(fromCheckout)
        {
            getActivity().finish();
            return;
        }

        FirebaseAuth auth = FirebaseAuth.getInstance();

        // Because the listener is bound to the activity, the Tasks API removes it if the activity
        // stops before the task completes.
        auth.signInAnonymously()
                .addOnCompleteListener(getActivity(), task -> onSkipLoginResult(button, task));
    }

    private void onSkipLoginResult(View button, Task<AuthResult> task) {
        button.setEnabled(true);
        // A failure only re-enables the button. On success AuthManager goes on to the server login
        // and the skip is recorded in analytics.
        if (task.isSuccessful()) {
            // on firebase login success, so server login
            AuthManager.getInstance().loginWithFirebase(getActivity());

            AnalyticsTracker2.getInstance().trackEventWithItem("Skip Login","anonymous");


        }
    }



    @OnClick(R.id.intro_bt_enter)
    void onEnterClick() {
        // The checkout flag passed on is the inverse of fromCheckout: true for a normal entry and
        // false from checkout. In checkout this activity finishes before SignActivity starts, so
        // it does not stay on the back stack.
        boolean checkout = true;

        if(fromCheckout)
        {
            checkout = false;
            AnalyticsTracker2.getInstance().trackEventWithItem("Login Checkout","");
            ActivityCompat.finishAfterTransition(getActivity());
        }

        Intent intent = SignActivity.createSignInIntent(getContext(),checkout,fromCheckout);
        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
        ActivityCompat.startActivity(getActivity(), intent, bundle);
    }

    @OnClick(R.id.intro_bt_register)
    void onRegisterClick() {
        // Works the same way as onEnterClick but opens sign-up. It is also reached from the email
        // button of the invite dialog.
        boolean checkout = true;

        if(fromCheckout)
        {
            checkout = false;
            AnalyticsTracker2.getInstance().trackEventWithItem("SignUp Checkout","");
            ActivityCompat.finishAfterTransition(getActivity());
        }

        Intent intent = SignActivity.createSignUpIntent(getContext(),checkout,fromCheckout);
        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
        ActivityCompat.startActivity(getActivity(), intent, bundle);

    }

    @Subscribe
    public void onConsumerOK(ConsumerOkEvent retroEvent) {
        // Also called directly with null by checkPendingConsumer and by the token callback; the
        // event itself is never read.
        waitingForConsumer = false;
        if (mRwSkip != null) mRwSkip.setVisibility(View.VISIBLE);
        mBtEnter.setVisibility(View.VISIBLE);
        mBtRegister.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onShowInvite(CmdShowInvite invite) {
        if (inviteDialog != null) inviteDialog.dismiss();  // one invite at a time
        // collect live config data
        ConfigManager config = ConfigManager.getInstance();

        // prepare dialog content
        View dv = View.inflate(getContext(), R.layout.dialog_invite, null);
            TextView title = (TextView) dv.findViewById(R.id.invite_text_title);
            title.setText(getString(R.string.app_invite_dialog_title, invite.getReferringUserName(), getString(R.string.app_name)));
            TextView coins = (TextView) dv.findViewById(R.id.invite_text_points);
            // Shows the sign-up points that come with the invite as plain text.
            coins.setText(String.valueOf(invite.getBeautypoints().getSignUp()));

            ImageView avatar = (ImageView) dv.findViewById(R.id.invite_image_user);
            AppExtensionsKt.loadImage(avatar, invite.getReferringUserAvatar(), R.drawable.fallback_user, true, null);

            View btGoogle = dv.findViewById(R.id.invite_btn_google);
            // The Google and Facebook buttons follow the ConfigManager flags at the moment the
            // dialog opens; the email button is always shown.
            btGoogle.setVisibility(config.isGoogleEnabled() ? View.VISIBLE : View.GONE);
            btGoogle.setOnClickListener(this::onGoogleInvite);

            View btFacebook = dv.findViewById(R.id.invite_btn_facebook);
            btFacebook.setVisibility(config.isFacebookEnabled() ? View.VISIBLE : View.GONE);
            btFacebook.setOnClickListener(this::onFacebookInvite);

            View btEmail = dv.findViewById(R.id.invite_btn_email);
            btEmail.setOnClickListener(this::onEmailInvite);
        // show dialog
        inviteDialog = new AlertDialog.Builder(getContext())
                .setView(dv)
                .setCancelable(true)
                .show();

    }

    @Override public void onDestroyView() {
        // The dialog is dismissed before the view goes away, so it does not outlast the fragment's
        // screen.
        if (inviteDialog != null) inviteDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Type 0 is passed on to SignActivity for Google, while onFacebookInvite passes 1.
     */
    private void onGoogleInvite(View v) {
        // navigate to sign in with google
        startSocialSignUp(0);
    }

    private void onFacebookInvite(View v) {
        // navigate to sign in with facebook
        startSocialSignUp(1);
    }

    private void onEmailInvite(View v) {
        // navigate to sign up
        inviteDialog.dismiss();
        onRegisterClick();
    }

    private void startSocialSignUp(int type) {
        // navigate
        inviteDialog.dismiss();
        Intent intent = SignActivity.createSocialSignUpIntent(getContext(),true,type);
        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
        ActivityCompat.startActivity(getActivity(), intent, bundle);
    }

}
