// Stand-in for com.google.android.gms.common.api.Result (play-services-base 11.x-16.x).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
