/*
 * Runs as the delete intent of notifications built in PushNotificationService. When one is swiped
 * away, this reports the dismissal for the request id carried in its extras. Intents without that
 * extra are only logged.
 */
package com.talnezo.manager.push

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.talnezo.data.api.client.NotificationApi

class DismissNotificationIntentService: IntentService(DismissNotificationIntentService::class.java.simpleName) {

    companion object {
        private var TAG = "FirebasePushService"
    }

    override fun onHandleIntent(intent: Intent?) {
        Log.d(TAG, "Firebase Notification Data: ${intent?.extras}")
        // The key is taken from PushNotificationService because the extras were copied straight
        // from the push data under that same key.
        intent?.getStringExtra(PushNotificationService.getRequestIdKey())?.let { requestId ->
            NotificationApi.markDismissed(requestId)
        }
    }
}
