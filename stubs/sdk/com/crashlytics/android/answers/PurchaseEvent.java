// Stand-in for com.crashlytics.android.answers.PurchaseEvent (Answers 1.4). Prices are kept in micros, as Answers sends them.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent extends PredefinedEvent<PurchaseEvent> {

    static final BigDecimal MICRO_CONSTANT = BigDecimal.valueOf(1000000L);

    public PurchaseEvent putItemId(String itemId) {
        return putPredefined("itemId", itemId);
    }

    public PurchaseEvent putItemName(String itemName) {
        return putPredefined("itemName", itemName);
    }

    public PurchaseEvent putItemType(String itemType) {
        return putPredefined("itemType", itemType);
    }

    public PurchaseEvent putItemPrice(BigDecimal itemPrice) {
        return itemPrice == null ? this : putPredefined("itemPrice", itemPrice.multiply(MICRO_CONSTANT).longValue());
    }

    public PurchaseEvent putCurrency(Currency currency) {
        return currency == null ? this : putPredefined("currency", currency.getCurrencyCode());
    }

    public PurchaseEvent putSuccess(boolean purchaseSucceeded) {
        return putPredefined("success", Boolean.toString(purchaseSucceeded));
    }

    @Override
    String getPredefinedType() {
        return "purchase";
    }
}
