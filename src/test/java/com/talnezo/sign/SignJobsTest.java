package com.talnezo.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.intro.IntroActivity;
import com.talnezo.ui.main.MainDashboardActivity;
import com.talnezo.ui.sign.SignActivity;
import com.talnezo.ui.widget.BDEditText;
import com.talnezo.util.PreferencesStore;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The sign jobs of issue 12, each from the intro screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest {

    /** The app of a person who is signed out (no session saved by an earlier test) and has seen the tour. */
    private static AppRunner signedOut() throws Exception {
        AppRunner app = new AppRunner();
        app.stopCovered = true;
        app.freshProcess();
        com.talnezo.App.getInstance().initialize();
        AuthManager.getInstance().saveSession(null);
        app.tourSeen();
        return app;
    }

    private AppRunner startOnIntro() throws Exception {
        AppRunner app = signedOut();
        app.open(IntroActivity.createIntent(RuntimeEnvironment.getApplication()));
        return app;
    }

    private static void type(View field, String text) {
        (field instanceof BDEditText ? ((BDEditText) field).getEditText() : (EditText) field).setText(text);
    }

    private static void next(AppRunner app) throws Exception {
        shadowOf(app.current).clickMenuItem(R.id.action_next);
        app.settle();
    }

    private static void show(AppRunner app, String name) throws Exception {
        System.out.println("=== " + name + " " + app.current.getClass().getSimpleName() + " " + app.visibleTexts());
        app.screenshot("target-tsign/shots/" + name + ".png");
    }

    @Test
    public void signInWithEmailShowsErrorsThenOpensDashboardAndNextStartRestoresSession() throws Exception {
        AppRunner app = signedOut();
        new PreferencesStore(RuntimeEnvironment.getApplication()).putString("lastUserEmailPref", "maria@example.com");
        app.open(IntroActivity.createIntent(RuntimeEnvironment.getApplication()));
        app.tap(app.current.findViewById(R.id.intro_bt_enter));
        show(app, "in-1");
        assertEquals("maria@example.com", ((BDEditText) app.current.findViewById(R.id.signin_set_email)).getText());
        type(app.current.findViewById(R.id.signin_set_password), "wrong");
        next(app);
        show(app, "in-2");
        assertTrue(app.visibleTexts().contains(app.current.getString(R.string.error_invalid_login)));
        type(app.current.findViewById(R.id.signin_set_password), "secret123");
        next(app);
        show(app, "in-3");
        assertEquals(MainDashboardActivity.class, app.current.getClass());

        app.freshProcess();
        app.launch();
        show(app, "in-4");
        assertEquals(MainDashboardActivity.class, app.current.getClass());
        assertEquals("maria@example.com", AuthManager.getInstance().getUser().getEmail());
    }

    @Test
    public void googleKnownAccountSignsIn() throws Exception {
        AppRunner app = startOnIntro();
        SignInHubActivity.setUpAccount("maria@example.com", "Maria", "Silva", null);
        app.tap(app.current.findViewById(R.id.intro_bt_enter));
        app.tap(app.current.findViewById(R.id.sign_btn_google));
        show(app, "g-1");
        app.back();
        show(app, "g-2");
        SignInHubActivity.clearAccount();
        assertEquals(MainDashboardActivity.class, app.current.getClass());
        assertEquals("maria@example.com", AuthManager.getInstance().getUser().getEmail());
    }

    @Test
    public void facebookUnknownAccountGoesToPrefilledSocialSignUp() throws Exception {
        AppRunner app = startOnIntro();
        LoginManager.setUpAccount("10001", "Joana", "Lima", "joana" + System.nanoTime() + "@example.com", "female");
        app.tap(app.current.findViewById(R.id.intro_bt_register));
        show(app, "fb-0");
        Activity sign = app.current;
        app.tap(app.current.findViewById(R.id.sign_btn_facebook));
        show(app, "fb-1");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LoginManager.clearAccount();
        System.out.println("fb-2 " + ((BDEditText) sign.findViewById(R.id.signup_set_email)).getText());
        assertEquals("Joana", ((BDEditText) sign.findViewById(R.id.signup_set_first_name)).getText());
    }

    @Test
    public void signUpWithEmailThenVerifyPhoneEndsSignedInOnDashboard() throws Exception {
        AppRunner app = startOnIntro();
        app.tap(app.current.findViewById(R.id.intro_bt_register));
        Activity a = app.current;
        type(a.findViewById(R.id.signup_set_first_name), "Joao Souza");
        type(a.findViewById(R.id.signup_set_email), "maria@example.com");
        type(a.findViewById(R.id.signup_set_mobile), "11987654321");
        type(a.findViewById(R.id.signup_set_password), "secret123");
        next(app);
        show(app, "up-1");
        String email = "joao" + System.nanoTime() + "@example.com";
        type(a.findViewById(R.id.signup_set_email), email);
        next(app);
        show(app, "up-2");
        String userId = AuthManager.getInstance().getUser().getId();
        System.out.println("code " + app.server.phoneCodeOf(userId));
        app.tap(a.findViewById(R.id.sign_mobile_verify_rv_resend));
        show(app, "up-3");
        System.out.println("code " + app.server.phoneCodeOf(userId));
        app.tap(a.findViewById(R.id.sign_mobile_verify_rv_change_number));
        Dialog d = ShadowDialog.getLatestDialog();
        type(d.findViewById(R.id.et_account_cpf), "52998224725");
        type(d.findViewById(R.id.et_account_mobile), "11912345678");
        d.findViewById(R.id.bt_ok).performClick();
        app.settle();
        show(app, "up-4");
        String code = app.server.phoneCodeOf(userId);
        System.out.println("code " + code);
        int[] boxes = {R.id.sign_mobile_verify_et_verify_code1, R.id.sign_mobile_verify_et_verify_code2,
                R.id.sign_mobile_verify_et_verify_code3, R.id.sign_mobile_verify_et_verify_code4};
        for (int i = 0; i < 4; i++) type(a.findViewById(boxes[i]), code.substring(i, i + 1));
        next(app);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        app.settle();
        show(app, "up-5");
        assertEquals(MainDashboardActivity.class, app.current.getClass());
        assertEquals(email, AuthManager.getInstance().getUser().getEmail());
        Dialog privacy = ShadowDialog.getLatestDialog();
        System.out.println("privacy " + (privacy != null && privacy.isShowing() ? privacy.findViewById(R.id.dialog_privacy_btn_accept_terms) : null));
    }

    @Test
    public void recoverPasswordByEmail() throws Exception {
        AppRunner app = startOnIntro();
        app.tap(app.current.findViewById(R.id.intro_bt_enter));
        type(app.current.findViewById(R.id.signin_set_email), "maria@example.com");
        app.tap(app.current.findViewById(R.id.signin_rv_forgot_password));
        show(app, "rec-1");
        app.tap(app.current.findViewById(R.id.sign_recover_btn_recover));
        show(app, "rec-2");
    }

    @Test
    public void logoutFromMenuGoesBackToIntro() throws Exception {
        AppRunner app = new AppRunner();
        app.stopCovered = true;
        app.freshProcess();
        app.launchSignedIn("maria@example.com");
        app.current.findViewById(R.id.drawerToggle).performClick();
        app.settle();
        show(app, "out-1");
        ((android.support.design.widget.NavigationView) app.current.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_logout, 0);
        app.settle();
        show(app, "out-2");
        assertEquals(IntroActivity.class, app.current.getClass());
        assertTrue(AuthManager.getInstance().isAnonymous());
    }

    @Test
    public void referralLinkOpensInviteDialog() throws Exception {
        AppRunner app = signedOut();
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("referring_userId", "1");
        data.put("referring_userName", "Maria");
        data.put("referring_userAvatar", "https://salonapp.example/images/avatar.png");
        String link = io.branch.referral.Branch.getInstance(RuntimeEnvironment.getApplication()).makeLink("sharing", "app_salon_android", "indique_o_app_usertouser", data);
        app.open(IntroActivity.createIntent(RuntimeEnvironment.getApplication()).setData(android.net.Uri.parse(link)));
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("invite " + d + " " + (d == null ? "" : ((android.widget.TextView) d.findViewById(R.id.invite_text_title)).getText()));
        show(app, "ref-1");
        SignInHubActivity.setUpAccount("bia" + System.nanoTime() + "@example.com", "Bia", "Costa", null);
        app.tap(d.findViewById(R.id.invite_btn_google));
        show(app, "ref-2");
        app.back();
        show(app, "ref-3");
        SignInHubActivity.clearAccount();
    }
}
