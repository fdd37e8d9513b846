// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase 11.x): the service FCM
// starts with an incoming message (action com.google.android.c2dm.intent.RECEIVE or
// com.google.firebase.MESSAGING_EVENT, the message in the intent's extras). The message is handed to
// onMessageReceived on a background thread, as FCM does; a test can also call onMessageReceived with
// a RemoteMessage it built.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent);
                } finally {
                    stopSelfResult(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (!ACTION_RECEIVE.equals(action) && !ACTION_MESSAGING_EVENT.equals(action)) {
            Log.d(FirebaseMessaging.TAG, "Unknown intent action: " + action);
            return;
        }
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String messageType = extras.getString("message_type", "gcm");
        if ("deleted_messages".equals(messageType)) {
            onDeletedMessages();
        } else if ("gcm".equals(messageType)) {
            onMessageReceived(new RemoteMessage(extras));
        } else {
            Log.w(FirebaseMessaging.TAG, "Received message with unknown type: " + messageType);
        }
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
