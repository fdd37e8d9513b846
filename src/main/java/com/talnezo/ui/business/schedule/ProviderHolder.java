/*
 * Wraps one Appointment called provider. The field is not final, but nothing here reassigns it.
 */
package com.talnezo.ui.business.schedule;

import com.talnezo.data.model.Appointment;

public class ProviderHolder {

    private Appointment provider;

    public ProviderHolder(Appointment provider) {
        this.provider = provider;
    }

    public Appointment getProvider() {
        return provider;
    }
}
