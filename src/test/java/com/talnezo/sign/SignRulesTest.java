/*
 * Builds one Brazilian registration form per case with a single field broken, so the message id it
 * returns shows which check catches that field; a form that passes maps to 0.
 */
package com.talnezo.sign;

import static org.junit.Assert.assertEquals;

import com.talnezo.R;
import com.talnezo.data.model.RegistrationForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-up form's rules: each kind of bad input is refused with its own message, in the order checked. */
@RunWith(RobolectricTestRunner.class)
public class SignRulesTest {

    /**
     * The fixed arguments are the +55 dialing code and the country BR; 0 stands for a valid form.
     */
    private static int refusal(String name, String email, String phone, String password) {
        RegistrationForm form = new RegistrationForm(name, email, "+55", phone, null, password, "BR", "");
        return form.isValid() ? 0 : form.getInvalidMsg();
    }

    @Test
    public void registrationFormRefusesEachBadFieldWithItsMessage() {
        assertEquals(R.string.error_fields_required, refusal("Jo", "jo@example.com", "(11)98765.4321", ""));
        assertEquals(R.string.error_invalid_name, refusal("J", "jo@example.com", "(11)98765.4321", "secret123"));
        assertEquals(R.string.error_invalid_email, refusal("Jo", "jo@example", "(11)98765.4321", "secret123"));
        assertEquals(R.string.error_invalid_phone, refusal("Jo", "jo@example.com", "(11)9876.543", "secret123"));
        // The right length is not enough: a number of all nines is refused.
        assertEquals(R.string.error_invalid_phone, refusal("Jo", "jo@example.com", "(11)99999.9999", "secret123"));
        // Five characters are refused and six pass, so six is the shortest password accepted.
        assertEquals(R.string.error_invalid_password, refusal("Jo", "jo@example.com", "(11)98765.4321", "12345"));
        assertEquals(0, refusal("Jo", "jo@example.com", "(11)98765.4321", "123456"));
    }
}
