// Stand-in for com.crashlytics.android.answers.StartCheckoutEvent (Answers 1.4). Prices are kept in micros, as Answers sends them.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class StartCheckoutEvent extends PredefinedEvent<StartCheckoutEvent> {

    public StartCheckoutEvent putTotalPrice(BigDecimal totalPrice) {
        return totalPrice == null ? this
                : putPredefined("totalPrice", totalPrice.multiply(PurchaseEvent.MICRO_CONSTANT).longValue());
    }

    public StartCheckoutEvent putCurrency(Currency currency) {
        return currency == null ? this : putPredefined("currency", currency.getCurrencyCode());
    }

    public StartCheckoutEvent putItemCount(int itemCount) {
        return putPredefined("itemCount", itemCount);
    }

    @Override
    String getPredefinedType() {
        return "startCheckout";
    }
}
