/*
 * Keeps a Context for its owner; release() does nothing.
 */
package com.talnezo.professional.repository;

import android.content.Context;

public class ContextHolder {
    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    public void release() {}
}
