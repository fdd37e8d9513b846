/*
 * Handles incoming Firebase messages. It acknowledges each request id, then follows the "action"
 * value. Dismiss cancels an earlier notification, Notify shows the data's message, and anything
 * else shows the notification payload's body. showNotification builds a notification that opens
 * IntroActivity when tapped and starts DismissNotificationIntentService when removed; both intents
 * carry every data entry as extras. The hash of the request id is used as the notification id, so
 * a later Dismiss message can find it. Notify messages also dispatch deep-link events over
 * EventBus, and every shown message is stored as a Reminder in Realm.
 */
package com.talnezo.manager.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import com.talnezo.App
import com.talnezo.R
import com.talnezo.data.api.client.NotificationApi
import com.talnezo.data.model.NotificationKind
import com.talnezo.data.model.Reminder
import com.talnezo.manager.ConfigManager
import com.talnezo.ui.intro.IntroActivity
import com.talnezo.ui.menu.schedule.event.AppointmentIdCmd
import com.talnezo.ui.menu.schedule.event.UpdateAppointmentCmd
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.realm.Realm
import io.realm.RealmConfiguration
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread
import timber.log.Timber

class PushNotificationService : FirebaseMessagingService() {

    companion object {
        private var ACTION_KEY = "action"
        private var REQUEST_ID_KEY = "request_id"
        private var NOTIFY_ACTION = "Notify"
        private var MESSAGE_KEY = "message"
        private var TYPE_KEY = "type"
        private var DISMISS_ACTION = "Dismiss"

        /**
         * Lets DismissNotificationIntentService read the request id under the same key the push
         * data uses.
         */
        fun getRequestIdKey(): String = REQUEST_ID_KEY
    }

    private val TAG = "FirebasePushService"
    private val BUSINESS_TYPE = "business"
    private val PROFILE_TYPE = "profile"
    private val APPOINTMENTS_PATH = "appointments"
    private val PROFESSIONAL_TYPE = "professional"
    private val UPDATE_APP_TYPE = "update_app"
    private val CLIENT_TYPE = "cliente"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val appName = getString(R.string.app_name)
        val data = remoteMessage.data ?: return
        Log.d(TAG, "From: ${remoteMessage.from}")
        Log.d(TAG, "Data: $data")

        // All data entries are copied as strings so they travel as extras to the tap and delete
        // intents and to handleDeepLink.
        val extra = Bundle()
        data.keys.forEach {
            extra.putString(it, data[it])
            Timber.d("Notification extra key %s = %s", it, data[it])
        }

        // Receipt is reported for every message that has a request id, before its action is
        // checked. Dismiss messages are therefore acknowledged as well.
        data[REQUEST_ID_KEY]?.let { requestId ->
            runOnUiThread {
                NotificationApi.markReceived(requestId)
            }
        }

        if (data[ACTION_KEY] == DISMISS_ACTION) {
            val notificationManager = NotificationManagerCompat.from(this)
            notificationManager.cancel(data[REQUEST_ID_KEY]?.hashCode() ?: 0)
            return
        } else if (data[ACTION_KEY] == NOTIFY_ACTION) {
            // Data-only Notify messages are the only ones marked local. That flag enables
            // deep-link handling.
            showNotification(appName, data[MESSAGE_KEY] ?: "", extra, true)
        } else {
            // A message with no recognised action and no notification payload shows nothing.
            remoteMessage.notification?.let {
                Log.d(TAG, "Firebase Notification Message: ${it.body}")
                showNotification(appName, it.body ?: "", extra, false)
            }
        }
    }

    private fun showNotification(title: String,
                                 text: String,
                                 extra: Bundle,
                                 isLocal: Boolean) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            return
        }

        val intent = Intent(this, IntroActivity::class.java)
        // If IntroActivity is already in the task, the activities above it are cleared instead of
        // stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtras(extra)

        val dismissIntent = Intent(this, DismissNotificationIntentService::class.java)
        dismissIntent.putExtras(extra)

        // A message without a type passes an empty string to NotificationKind.parse.
        val notificationType = extra?.getString(TYPE_KEY) ?: ""
        val type = NotificationKind.parse(notificationType)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val name = getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val CHANNEL_ID = "BDChannel"
            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }

        // Uses the same hash as the Dismiss branch so a later Dismiss can cancel this
        // notification, and as the request code of its own PendingIntents. A missing id gives 0.
        val requestId = extra?.get(REQUEST_ID_KEY).hashCode()

        // The channel id must match the one registered above; on versions before O,
        // NotificationCompat ignores it. Using requestId as the request code keeps the one-shot
        // PendingIntents of different notifications apart, each with its own extras.
        val notificationBuilder = NotificationCompat.Builder(this, "BDChannel")
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, type.iconRes))
            .setContentTitle(title)
            .setContentText(text)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(PendingIntent.getActivity(this, requestId, intent, PendingIntent.FLAG_ONE_SHOT))
            .setDeleteIntent(PendingIntent.getService(this, requestId, dismissIntent, PendingIntent.FLAG_ONE_SHOT))
            .setAutoCancel(true)
            .setColor(ContextCompat.getColor(this, R.color.dark_gold))
            .setStyle(NotificationCompat.BigTextStyle().bigText(text).setBigContentTitle(title))

        val notification = notificationBuilder.build()
        Log.d(TAG, "Notification tag: $requestId")

        // Either way, the notification is posted only when ConfigManager reports notifications as
        // enabled. Deep-link handling and storing the reminder below still run when they are
        // disabled.
        if (isLocal && ConfigManager.getInstance().notificationsEnabled()) {
            NotificationManagerCompat.from(this).notify(requestId, notification)
        } else if (!isLocal && ConfigManager.getInstance().notificationsEnabled()) {
            NotificationManagerCompat.from(this).notify(requestId, notification)
        }

        if (isLocal) {
            // Deep links are dispatched as soon as the message arrives, not when the user taps the
            // notification.
            handleDeepLink(extra, type)
        }

        // Realm is initialised and given its default configuration on each call before the insert.
        // Because of deleteRealmIfMigrationNeeded, a schema mismatch wipes the local database
        // instead of failing. Any exception is logged and dropped, so a failed insert never stops
        // the notification.
        runOnUiThread {
            try {
                Realm.init(App.getAppContext())
                Realm.setDefaultConfiguration(RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build())
                Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                    // Uses the same fallback as handleDeepLink: when "deeplink" is blank,
                    // "b2b_deeplink" is used.
                    var deeplink = extra?.getString("deeplink") ?: ""
                    if (deeplink.isBlank()) {
                        deeplink = extra?.getString("b2b_deeplink") ?: ""
                    }
                    // ThreeTenABP must load its time-zone data before LocalDateTime.now() can run.
                    com.jakewharton.threetenabp.AndroidThreeTen.init(App.getAppContext())
                    val reminder = Reminder(type, "", text, org.threeten.bp.LocalDateTime.now()).apply { link = deeplink }
                    it.insertOrUpdate(reminder)
                } }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Only appointment links cause any effect. For example, ".../appointments?appointment_id=42"
     * has "appointments" as its first path segment and "42" as its id. It posts
     * UpdateAppointmentCmd, and it adds AppointmentIdCmd("42") only for completed or cancelled
     * kinds. Any other first segment does nothing.
     */
    private fun handleDeepLink(extra: Bundle?, type: NotificationKind) {
        var deepLink = extra?.getString("deeplink") ?: ""
        if (deepLink.isBlank()) {
            deepLink = extra?.getString("b2b_deeplink") ?: ""
        }
        if (deepLink.isBlank()) {
            return
        }

        val uri = Uri.parse(deepLink)
        // A link with no path, such as a bare host, has no first segment to check.
        if (uri.pathSegments.size == 0) {
            return
        }
        if (uri.pathSegments[0] == APPOINTMENTS_PATH) {
            var appointmentId = uri.getQueryParameter("appointment_id") ?: ""
            // A missing or blank appointment_id stops the method before any event is posted,
            // including the refresh.
            if (appointmentId.isBlank())
                return
            EventBus.getDefault().post(UpdateAppointmentCmd())
            if (type == NotificationKind.APPOINTMENT_COMPLETED || type == NotificationKind.APPOINTMENT_CANCELLED) {
                EventBus.getDefault().post(AppointmentIdCmd(appointmentId))
            }
        }
    }

}
