/*
 * Registers this device with the backend through AccountRepository.registerDevice, sending the
 * signed-in user's id as the token, or null when the session is anonymous. sync resets the shared
 * retry counter and picks one of the two calls. Each failure callback raises that counter and
 * repeats its own call.
 */
package com.talnezo.manager.push;

import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.manager.session.AuthManager;

import rx.SingleSubscriber;

import timber.log.Timber;

/**
 * Helper class to send push token to backend.
 */
public class DevicePushUpdater {

    private final AccountRepository deviceApi;
    private final String deviceId;
    /**
     * Public and not final, so it can be replaced before sync runs. sync reads isAnonymous and
     * getUser from it.
     */
    public AuthManager sessionManager = AuthManager.getInstance();
    private String pushToken;
    private int retryCount;

    public DevicePushUpdater(AccountRepository deviceApi, String deviceId) {
        this.deviceApi = deviceApi;
        this.deviceId = deviceId;
    }

    public void sync() {
        // Only sync resets the counter, so calling linkDevice or unlinkDevice directly continues
        // from the count left by earlier failures.
        retryCount = 0;

        if (sessionManager.isAnonymous()) {
            unlinkDevice();
        } else {
            pushToken = sessionManager.getUser().getId();
            linkDevice();
        }
    }

    public void linkDevice() {
        deviceApi.registerDevice(this.pushToken, deviceId, new SingleSubscriber<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Timber.d("Link Device Update Push Data Success");
            }

            @Override
            public void onError(Throwable e) {
                Timber.e("Link Device Update Push Data failed");
                // Starting from zero, failures raise the counter to 1, 2 and 3, so the call is
                // repeated twice and stops after the third failure.
                retryCount++;
                if (retryCount < 3) {
                    linkDevice();
                }
            }
        });
    }

    public void unlinkDevice() {
        deviceApi.registerDevice(null, deviceId, new SingleSubscriber<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Timber.d("Unlink Device Update Push Data Success");
            }


            @Override
            public void onError(Throwable e) {
                Timber.e("Unlink Device Update Push Data failed");
                retryCount++;
                if (retryCount < 3) {
                    unlinkDevice();
                }
            }
        });
    }
}
