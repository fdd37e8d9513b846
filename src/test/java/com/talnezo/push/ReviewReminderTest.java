/*
 * Signs in a known user, waits until a snackbar with an action button exists, taps that action and
 * checks that the review-appointment screen is now in front.
 */
package com.talnezo.push;

import static org.junit.Assert.assertEquals;


import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.ui.review.ReviewAppointmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ReviewReminderTest {
    @Test
    public void pastAppointmentPromptsAReviewWhoseActionOpensTheReviewScreen() throws Exception {
        AppRunner app = PushTests.start("maria@example.com");
        PushTests.until(app, () -> app.current.findViewById(R.id.snackbar_action) != null);
        app.current.findViewById(R.id.snackbar_action).performClick();
        // Lets the screen change started by the tap finish before the current activity is read.
        app.settle();
        assertEquals(ReviewAppointmentActivity.class, app.current.getClass());
    }
}
