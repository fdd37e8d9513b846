/*
 * Adds, changes and removes a saved address through AccountRepository as a signed-in customer,
 * relisting after each step to read the server's state, then registers a device. A second test
 * checks phone activation: a wrong code ends in an error snack, and the code the stub server
 * issued returns a user with the phone activated. Each Wait's get() runs the looper until the
 * answer arrives and fails on an error, so the steps run strictly in order.
 */
package com.talnezo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talnezo.AppRunner;
import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.PlaceAddress;
import com.talnezo.data.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    @Test
    public void addressesAreAddedChangedAndRemovedAndTheDeviceIsRegistered() throws Exception {
        AppRunner app = new AppRunner();
        app.launchSignedIn("maria@example.com");
        // The repository is built on the activity that launchSignedIn left in app.current, so it
        // has to come after the launch.
        AccountRepository account = new AccountRepository(app.current);

        Wait<Void> added = new Wait<>();
        account.payBooking(new PlaceAddress(null, "home", "Rua Augusta", 500, "Consolação", "São Paulo", "SP", "BR", "01305-000", null), added);
        added.get();
        Wait<List<PlaceAddress>> listed = new Wait<>();
        account.listBookings(listed);
        // The new address is taken as the last entry, which relies on the server listing addresses
        // in creation order; an empty list would throw here.
        PlaceAddress home = listed.get().get(listed.get().size() - 1);
        assertEquals("Rua Augusta", home.getStreet());

        Wait<Void> changed = new Wait<>();
        // Reusing home's id targets the same record, and the street number moves from 500 to 510,
        // the value checked on the relisted last entry.
        account.updateBookingPayment(new PlaceAddress(home.getId(), "home", "Rua Augusta", 510, "Consolação", "São Paulo", "SP", "BR", "01305-000", null), changed);
        changed.get();
        Wait<List<PlaceAddress>> relisted = new Wait<>();
        account.listBookings(relisted);
        assertEquals(510, relisted.get().get(relisted.get().size() - 1).getStreetNumber());

        Wait<Void> removed = new Wait<>();
        account.deleteDevice(home.getId(), removed);
        removed.get();
        Wait<List<PlaceAddress>> after = new Wait<>();
        account.listBookings(after);
        // Every remaining address is checked, not just the last one, so an empty list also passes.
        for (PlaceAddress a : after.get()) assertFalse(home.getId().equals(a.getId()));

        Wait<Void> device = new Wait<>();
        account.registerDevice("1", "fcm-token-maria", device);
        device.get();
    }

    @Test
    public void phoneIsActivatedWithTheCodeSentToIt() throws Exception {
        AppRunner app = new AppRunner();
        app.launchSignedIn("maria@example.com");
        AuthRepository auth = new AuthRepository(app.current);
        Wait<Void> sent = new Wait<>();
        auth.sendPhoneCode(sent);
        sent.get();
        Wait<User> wrong = new Wait<>();
        auth.validatePhoneCode("x", wrong);
        // await() is used instead of get(), because the wrong code is expected to fail, and get()
        // would turn that failure into a test error.
        wrong.await();
        assertTrue(wrong.snacks.get(0).getMessage().contains("The code is not valid."));
        Wait<User> right = new Wait<>();
        auth.validatePhoneCode(app.server.phoneCodeOf("1"), right);
        assertTrue(right.get().hasPhoneActivated());
    }
}
