/*
 * Checks that ConfigManager starts from its built-in defaults and takes values saved in the
 * default SharedPreferences only when refresh is called. The @After clears every saved preference
 * and refreshes, so the shared singleton is back on defaults for any test that runs later.
 */
package com.talnezo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    @After
    public void backToDefaults() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        ConfigManager.getInstance().refresh();
    }

    @Test
    public void savedSettingsOverrideTheAppsDefaultsFromTheNextRefresh() {
        ConfigManager config = ConfigManager.getInstance();
        config.init(RuntimeEnvironment.getApplication());
        // With no page size saved, the default is 20.
        assertEquals(20, config.getPageSize());
        // With no lists saved, every business id counts as payable and every name as enabled.
        assertTrue(config.isBusinessPayable("3") && config.isEnabledFor("Any Salon"));

        // Saving one-element sets narrows each rule from "any" to just the listed entry.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("config_page_size", 5)
                .putStringSet("config_payable_businesses", Collections.singleton("1"))
                .putStringSet("config_professional_businesses", Collections.singleton("Studio Bella"))
                .putStringSet("config_blocked_events", Collections.singleton("Business View")).commit();
        config.refresh();
        assertEquals(5, config.getPageSize());
        assertTrue(config.isBusinessPayable("1") && config.isEnabledFor("Studio Bella") && config.isEventBlocked("Business View"));
        // Entries not in the saved sets are now refused, which shows that the sets replace the
        // defaults.
        assertFalse(config.isBusinessPayable("3") || config.isEnabledFor("Any Salon"));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("config_payment_enabled", false).commit();
        // Turning payment off must win over the payable list: the id listed there is no longer
        // payable.
        config.refresh();
        assertFalse(config.isBusinessPayable("1"));
    }
}
