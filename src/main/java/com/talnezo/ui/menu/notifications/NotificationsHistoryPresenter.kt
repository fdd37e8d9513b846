/*
 * Loads the signed-in user's reminders from the default Realm and hands them to the attached view.
 * Both reload and loadNotifications follow this same path.
 */
package com.talnezo.ui.menu.notifications

import com.talnezo.data.model.Reminder
import com.talnezo.manager.session.AuthManager
import com.talnezo.ui.base.BasePresenter
import io.realm.Realm

class NotificationsHistoryPresenter internal constructor() : BasePresenter<NotificationsHistoryPresenter.NotificationsHistoryView>() {

    val realm: Realm by lazy { Realm.getDefaultInstance() }
    /**
     * This list is cleared and refilled on every load, and the same instance is passed to the view
     * each time, so any reference the view keeps changes along with it.
     */
    private val notifications: MutableList<Reminder> = mutableListOf<Reminder>();

    fun loadNotifications() {
        // Only the logged-in user's reminders, sorted by timestamp ascending, copied out of the
        // Realm results.
        val newNotifications = realm.where(Reminder::class.java).equalTo("userId", AuthManager.getInstance().getUser().id).sort("timestamp").findAll()
        notifications.clear()
        notifications.addAll(newNotifications.toList());
        // When view is null the list is still refreshed but not delivered.
        view?.showHistory(notifications)
    }

    interface NotificationsHistoryView {
        fun showHistory(history: List<Reminder>)
    }

    /* ================================================================================================= */
    fun reload() {
        loadNotifications()
    }
}
