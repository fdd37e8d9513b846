/*
 * Checks and saves edits to the user's profile. updateUser first checks the mobile number, then
 * sends the user through the repository with a SingleSubscriber. On success it stores the returned
 * user in AuthManager, posts a confirmation snack and tracks the event. On failure it posts a
 * snack whose retry action calls updateUser again. View calls go through getView()?., so a
 * callback after the view detaches only skips them.
 */
package com.talnezo.ui.menu.profile

import android.view.View
import com.talnezo.R
import com.talnezo.data.api.account.recover.AccountRepository
import com.talnezo.data.model.User
import com.talnezo.manager.session.AuthManager
import com.talnezo.ui.base.BasePresenter
import com.talnezo.ui.base.event.SnackMessage
import com.talnezo.util.AppUtils
import rx.SingleSubscriber

class ProfilePresenter(private val userInteractor: AccountRepository) : BasePresenter<ProfilePresenter.ProfileView>() {

    private val loginManager: AuthManager = AuthManager.getInstance()

    fun updateUser(user: User) {
        // A null mobile fails without calling isValidPhone, and no request is sent.
        if (user.mobile != null && AppUtils.isValidPhone(user.mobile)) {
            userInteractor.updateUser(user, object : SingleSubscriber<User>() {
                override fun onSuccess(user: User) {
                    // Stores the user returned by the server, not the one passed in.
                    loginManager.setUser(user)
                    eventBus.post(SnackMessage(0, R.string.message_data_update))
                    analytics.trackEvent("Update User")
                    getView()?.hideProgress()
                }

                override fun onError(error: Throwable) {
                    getView()?.hideProgress()
                    eventBus.post(
                        SnackMessage(2, R.string.error_verify_data)
                            .withAction(R.string.action_general_try_again, View.OnClickListener { view -> updateUser(user) })
                    )
                }
            })
        } else {
            eventBus.post(SnackMessage(2, R.string.error_invalid_phone))
            getView()?.showValidationError()
        }
    }

    interface ProfileView {
        fun hideProgress()
        fun showValidationError()
    }
}
