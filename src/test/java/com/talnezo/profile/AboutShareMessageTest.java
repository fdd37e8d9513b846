/*
 * Drives the signed-in app through its navigation menu with Robolectric and checks three things
 * reached from it. The first is the about list: its first row loads a page in the in-app web view,
 * and its third row hands a store link to an outside activity. The second is the share sheet,
 * whose last item puts an invite link on the clipboard. The third is the full-screen message shown
 * when a TextMessage is posted on the default EventBus, which closes on a timer or on a tap. Each
 * test starts its own app through menu, which stores it in the app field that the assertions then
 * read.
 */
package com.talnezo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;

import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.ui.ScreenMsgActivity;
import com.talnezo.ui.base.message.TextMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutShareMessageTest {
    private AppRunner app;

    /**
     * Launches a fresh signed-in app and fires the menu item as the navigation drawer would;
     * settle lets the started screen come up so that app.current points at it.
     */
    private void menu(int item) throws Exception {
        app = new AppRunner();
        app.launchSignedIn("maria@example.com");
        ((NavigationView) app.current.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        app.settle();
    }

    @Test
    public void aboutOpensLinksInTheWebViewAndTheStorePageOutside() throws Exception {
        menu(R.id.menu_about);
        RecyclerView links = app.current.findViewById(R.id.recyclerView);
        links.getChildAt(0).performClick();
        app.settle();
        assertTrue(app.visibleTexts().contains("About us"));
        assertEquals("https://booking-app.example/about", shadowOf((WebView) app.current.findViewById(R.id.webView)).getLastLoadedUrl());

        // Going back returns to the links list, and links still refers to that list's
        // RecyclerView, so its third child can be clicked without looking it up again.
        app.current.onBackPressed();
        app.settle();
        links.getChildAt(2).performClick();
        // The store page is not opened inside the app, so it shows up as the next started activity
        // rather than as app.current.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.talnezo", store.getDataString());
    }

    @Test
    public void shareFromTheMenuGivesTheUsersInviteLink() throws Exception {
        menu(R.id.menu_share);
        AlertDialog sheet = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The invite option is expected to be the last item of the sheet, so the index is the item
        // count minus one.
        shadowOf(sheet).clickOnItem(sheet.getListView().getCount() - 1);

        String link = ((ClipboardManager) app.current.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The link carries its payload base64 URL-safe encoded in the data query parameter; the
        // decoded text may write slashes as \/, so they are unescaped before the search.
        String data = new String(Base64.decode(Uri.parse(link).getQueryParameter("data"), Base64.URL_SAFE));
        assertTrue(data, data.replace("\\/", "/").contains("salonapp://salonhub/sharing?fromUser=1"));
    }

    @Test
    public void screenMessageShowsFullScreenAndClosesByItself() throws Exception {
        menu(R.id.menu_account);
        EventBus.getDefault().post(new TextMessage("success", "Welcome!"));
        app.settle();
        assertEquals(ScreenMsgActivity.class, app.current.getClass());
        assertTrue(app.visibleTexts().contains("Welcome!"));

        // Advancing the main looper by two seconds runs the message screen's delayed close, and
        // isFinishing then shows it closed without any input.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void anErrorMessageShowsTheErrorIconAndATapClosesIt() throws Exception {
        menu(R.id.menu_account);
        EventBus.getDefault().post(new TextMessage("error", "Try again later"));
        app.settle();
        ImageView icon = app.current.findViewById(R.id.screen_msg_icon);
        assertEquals(R.drawable.ic_error, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Tapping the content view finishes the screen at once, with no advance of the looper.
        app.current.findViewById(R.id.content).performClick();
        assertTrue(app.current.isFinishing());
    }
}
