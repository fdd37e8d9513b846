/*
 * Carries one Business on the bus; ListBusinessFragment passes it to presenter.updateBusiness.
 */
package com.talnezo.ui.main.event;

import com.talnezo.data.model.Business;

public class BusinessUpdateEvent {
    private final Business business;

    public BusinessUpdateEvent(Business business) {
        this.business = business;
    }

    public Business getBusiness() {
        return business;
    }
}
