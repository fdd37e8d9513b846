package com.talnezo.main;

import static com.talnezo.main.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.ui.business.BusinessDashboardActivity;
import com.talnezo.ui.menu.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void searchFromTheToolbarListsMatchesAndAResultOpensItsBusiness() throws Exception {
        AppRunner app = search("manicure");
        assertTrue(app.visibleTexts().contains("Unhas & Cia"));
        tap(app, "Studio Bella");
        assertEquals(BusinessDashboardActivity.class, app.current.getClass());
    }

    @Test
    public void aQueryWithNoMatchShowsTheEmptyState() throws Exception {
        AppRunner app = search("xyzzy");
        assertTrue(app.visibleTexts().contains("Nothing found"));
    }

    private static AppRunner search(String query) throws Exception {
        AppRunner app = tap(start("maria@example.com"), "Search");
        assertEquals(SearchActivity.class, app.current.getClass());
        ((EditText) app.current.findViewById(R.id.et_service)).setText(query);
        ((EditText) app.current.findViewById(R.id.et_date)).setText("");
        app.current.findViewById(R.id.btn_search).performClick();
        return pause(app, 1000);
    }
}
