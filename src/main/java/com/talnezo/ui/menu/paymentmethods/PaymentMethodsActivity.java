/*
 * Presents the two payment choices on one screen. A PayPal tap ends the activity at once with its
 * choice; a card tap swaps BusinessPaymentDataFragment into the content area on the back stack.
 * The result starts as cancelled, so leaving any other way returns no method.
 */
package com.talnezo.ui.menu.paymentmethods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.talnezo.R;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.BaseActionBarActivity;

/**
 * Lets the user pick how to pay an appointment online and returns the choice in "paymentMethod":
 * "paypalExpress" (the linked PayPal account) or "paypalPlus" (card through PayPal Plus, whose
 * payer details BusinessPaymentDataFragment collects and returns).
 */
public class PaymentMethodsActivity extends BaseActionBarActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, PaymentMethodsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_methods);
        // Set first so back or up, without a choice, gives the caller RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);

        findViewById(R.id.payment_methods_paypal).setOnClickListener(this::onPayPalClick);
        findViewById(R.id.payment_methods_card).setOnClickListener(this::onCardClick);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // toolbarTitle comes from BaseActionBarActivity and can be null, so the title is set only
        // when it exists.
        if (toolbarTitle != null) {
            toolbarTitle.setText(R.string.payment_methods_title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker2.getInstance().trackScreen(this, "Payment Methods");
    }

    private void onPayPalClick(View view) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("paymentMethod", "paypalExpress"));
        // finishAfterTransition returns the result set just before, running the exit transition
        // where one applies.
        ActivityCompat.finishAfterTransition(this);
    }

    private void onCardClick(View view) {
        // On the back stack, so back returns to the choice list instead of closing the activity.
        getSupportFragmentManager()
                .beginTransaction()
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.payment_methods_content, new BusinessPaymentDataFragment())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routed through onBackPressed, so up first pops a shown card form and only then
            // finishes with the cancelled result.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
