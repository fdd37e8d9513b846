/*
 * Exercises the account screen reached from the dashboard menu. It covers the profile photo,
 * picked from the gallery or the camera and shown cropped to a square of the bitmap's shorter
 * side. It covers the personal data card with its birthday mask and phone check, the address
 * card's add, edit, delete and required-field rules, and the settings card, including a save made
 * after the stub server expired the tokens. Tests drive the screens through small helpers that
 * click, type and pick menu actions, and they read the results back from the AuthManager's user
 * and the visible texts. One last test calls the address and language helpers directly.
 */
package com.talnezo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.data.model.User;
import com.talnezo.manager.session.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Profile, personal data, addresses and settings, reached from the menu of the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private AppRunner app;

    /**
     * card is the resource name of a card view on the account screen; it is looked up by name in
     * the app package and clicked, while null stays on the account screen itself.
     */
    private void openProfile(String card) throws Exception {
        app = new AppRunner();
        app.launchSignedIn("maria@example.com");
        ((NavigationView) app.current.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_account, 0);
        app.settle();
        if (card != null) click(app.current.getResources().getIdentifier(card, "id", "com.talnezo"));
    }

    private void click(int id) throws Exception {
        app.current.findViewById(id).performClick();
        app.settle();
    }

    /**
     * Sets the text without settling; tests call menu or click afterwards, which settle, before
     * they check any effect. A field's input mask already applies here, as the birthday check
     * shows.
     */
    private void type(int id, String text) {
        ((EditText) app.current.findViewById(id)).setText(text);
    }

    /**
     * Selects an options-menu item of the current activity, such as save or delete, and lets the
     * work it starts finish.
     */
    private void menu(int id) throws Exception {
        shadowOf(app.current).clickMenuItem(id);
        app.settle();
    }

    @Test
    public void galleryPhotoIsCroppedShownAndKeptForTheNextStartOfAUserWithTheDefaultPicture() throws Exception {
        openProfile(null);
        // a user whose server photo is the default picture
        JsonAdapter<User> json = new Moshi.Builder().build().adapter(User.class);
        // Round-trips the current user through JSON to get a copy whose photo path points at the
        // default picture, then installs that copy as the signed-in user.
        AuthManager.getInstance().setUser(json.fromJson(json.toJson(AuthManager.getInstance().getUser()).replace("/images/maria.png", "/assets/fallbacks/avatar.png")));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 bitmap; the photo shown is expected to be 30 by 30, which is the shorter
            // side.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery is item 1 of the photo menu, and the result intent points at the file just
        // written.
        pickPhoto(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1, new Intent().setData(Uri.fromFile(photo)));

        Bitmap shown = ((BitmapDrawable) ((ImageView) app.current.findViewById(R.id.profile_iv_photo)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // Opening the activity anew checks that the cropped photo is kept on the next start
        // instead of the user's default picture.
        app.open(new Intent(app.current, app.current.getClass()));
        Bitmap restored = ((BitmapDrawable) ((ImageView) app.current.findViewById(R.id.profile_iv_photo)).getDrawable()).getBitmap();
        assertEquals(30, restored.getWidth());
    }

    @Test
    public void cameraPhotoIsCroppedAndShown() throws Exception {
        openProfile(null);
        // The camera is item 0, and its result carries the bitmap in the "data" extra; a 20 by 50
        // image is expected to be cropped to a 20 pixel square.
        pickPhoto(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0, new Intent().putExtra("data", Bitmap.createBitmap(20, 50, Bitmap.Config.ARGB_8888)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) app.current.findViewById(R.id.profile_iv_photo)).getDrawable()).getBitmap();
        assertEquals(20, shown.getHeight());
    }

    /** Picks the item of the photo menu, with an app installed that answers its request with the result. */
    private void pickPhoto(Intent request, int item, Intent result) throws Exception {
        // Registers a made-up activity for the request so that the request resolves to an app when
        // the screen starts it.
        ResolveInfo photoApp = new ResolveInfo();
        photoApp.activityInfo = new android.content.pm.ActivityInfo();
        photoApp.activityInfo.packageName = "photos";
        photoApp.activityInfo.name = "photos.Pick";
        shadowOf(app.current.getPackageManager()).addResolveInfoForIntent(request, photoApp);
        click(R.id.profile_iv_edit);
        // The photo menu is a popup window, found through the application's shadow rather than
        // through the activity.
        ListView photoMenu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        photoMenu.performItemClick(photoMenu.getChildAt(item), item, item);
        // Delivers the result as though the picker returned RESULT_OK to the request the screen
        // started.
        shadowOf(app.current).receiveResult(request, Activity.RESULT_OK, result);
        app.settle();
    }

    @Test
    public void personalDataIsSavedOnTheServerWithTheMaskedBirthday() throws Exception {
        openProfile("profile_cv_personal");
        type(R.id.profile_et_name, "Maria Souza");
        // The birthday field formats its digits as day/month/year, and the saved value is ISO, so
        // "01021991" shows as 01/02/1991 and is saved on the user as 1991-02-01.
        type(R.id.profile_et_birthday, "01021991");
        assertEquals("01/02/1991", ((EditText) app.current.findViewById(R.id.profile_et_birthday)).getText().toString());
        menu(R.id.action_save);

        User saved = AuthManager.getInstance().getUser();
        assertEquals("Maria Souza", saved.getName());
        assertEquals("1991-02-01", saved.getBirthday());
        assertTrue(app.visibleTexts().contains("Your data was updated"));
    }

    @Test
    public void malformedMobileIsRefusedAndNothingIsSent() throws Exception {
        openProfile("profile_cv_personal");
        String name = AuthManager.getInstance().getUser().getName();
        type(R.id.profile_et_name, "Someone Else");
        // Eleven identical digits are refused as a phone number; the name, changed at the same
        // time, is checked afterwards as unchanged to show that nothing was saved.
        type(R.id.profile_et_mobile, "11111111111");
        menu(R.id.action_save);

        assertEquals(name, AuthManager.getInstance().getUser().getName());
        assertTrue(app.visibleTexts().contains(app.current.getString(R.string.error_invalid_phone)));
    }

    @Test
    public void addressIsAddedEditedAndDeletedOnTheServer() throws Exception {
        openProfile("profile_cv_address");
        click(R.id.profile_address_work);
        type(R.id.address_street, "Rua A");
        type(R.id.address_number, "12");
        type(R.id.address_city, "Rio de Janeiro");
        type(R.id.address_state, "RJ");
        menu(R.id.action_save);
        // The address list shows each address as "street, number".
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Rua A, 12"));

        // Clicking the work slot again opens the saved address for editing with its fields filled
        // in.
        click(R.id.profile_address_work);
        assertEquals("Rua A", ((EditText) app.current.findViewById(R.id.address_street)).getText().toString());
        type(R.id.address_street, "Rua B");
        menu(R.id.action_save);
        assertTrue(app.visibleTexts().contains("Rua B, 12"));

        click(R.id.profile_address_work);
        menu(R.id.action_delete);
        assertFalse(app.visibleTexts().contains("Rua B, 12"));
    }

    @Test
    public void addressWithoutStreetIsNotSent() throws Exception {
        openProfile("profile_cv_address");
        click(R.id.profile_address_home);
        type(R.id.address_city, "Niteroi");
        type(R.id.address_state, "RJ");
        menu(R.id.action_save);
        assertTrue(app.visibleTexts().contains("Fill in the required fields"));

        // Leaving the refused form discards it, so the city that was typed never reaches the list.
        app.current.onBackPressed();
        app.settle();
        assertFalse(app.visibleTexts().toString().contains("Niteroi"));
    }

    @Test
    public void settingsSaveAfterTheSessionExpiredIsRetriedWithARefreshedSession() throws Exception {
        openProfile("profile_cv_config");
        ((Switch) app.current.findViewById(R.id.profile_cb_email)).setChecked(false);
        // The stub server invalidates the current tokens, so the save only succeeds once the
        // session is refreshed; the e-mail flag read below shows that it went through.
        app.server.expireTokens();
        menu(R.id.action_save);
        assertFalse(AuthManager.getInstance().getUser().hasAcceptsEmail());
    }

    @Test
    public void settingsAreSaved() throws Exception {
        openProfile("profile_cv_config");
        ((Switch) app.current.findViewById(R.id.profile_cb_sms)).setChecked(false);
        ((SeekBar) app.current.findViewById(R.id.profile_sb_distance)).setProgress(35);
        menu(R.id.action_save);

        User saved = AuthManager.getInstance().getUser();
        assertFalse(saved.hasAcceptsSms());
        // Switches left untouched keep their values, and e-mail is expected to still be on.
        assertTrue(saved.hasAcceptsEmail());
        assertEquals("35", saved.getSearchRange());
    }

    @Test
    public void anAddressInTheDistrictOfColumbiaKeepsItsStateCodeAndABlankLanguageGivesEnglish() {
        android.location.Address dc = new android.location.Address(java.util.Locale.US);
        dc.setThoroughfare("Pennsylvania Avenue");
        dc.setAdminArea("District of Columbia");
        dc.setCountryCode("US");
        // An address whose admin area is "District of Columbia" is expected to yield the state
        // code "DC".
        assertEquals("DC", com.talnezo.data.model.PlaceAddress.Companion.fromAddress(dc, "home", null).getState());

        // An empty language is expected to set the default locale to English.
        com.talnezo.AppExtensionsKt.setLanguage(RuntimeEnvironment.getApplication(), "");
        assertEquals("en", java.util.Locale.getDefault().getLanguage());
    }
}
