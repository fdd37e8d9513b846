/*
 * Wraps one Business in a final field, set at construction and returned by getBusiness.
 */
package com.talnezo.ui.business.schedule;

import com.talnezo.data.model.Business;

public class BusinessHolder {

    private final Business business;

    public BusinessHolder(Business business) {
        this.business = business;
    }

    public Business getBusiness() {
        return business;
    }

}
