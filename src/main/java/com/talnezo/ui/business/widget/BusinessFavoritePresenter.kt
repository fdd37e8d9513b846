package com.talnezo.ui.business.widget

import android.view.View
import com.talnezo.R
import com.talnezo.data.api.base.BaseErrorHandler
import com.talnezo.data.api.business.remote.BusinessRepository
import com.talnezo.data.model.Business
import com.talnezo.data.model.Favorite
import com.talnezo.manager.session.AuthManager
import com.talnezo.ui.base.BasePresenter
import com.talnezo.ui.base.event.SnackMessage
import com.talnezo.ui.business.schedule.BusinessHolder
import rx.SingleSubscriber

/**
 * Runs favorite and unfavorite requests through the repository. The view can be null while
 * detached, so every view call goes through view?.
 */
public class BusinessFavoritePresenter(private val mBusinessInteractor: BusinessRepository) : BasePresenter<BusinessFavoritePresenter.FavoriteView>() {

    /** @type {AuthManager}*/
    private var sessionManager: AuthManager = AuthManager.getInstance()

    /// ------------------------------------------------------------------------------------------
    /// Actions
    /// ------------------------------------------------------------------------------------------

    /**
     * Executes a create-Favorite action, if the user is logged in, obviously.
     *
     * @param business The business to be favorited.
    */
    public fun favorite(business: Business?) {
        if (business == null) {
            return
        }
        // Checked before the click is disabled, so an anonymous user never leaves the button stuck
        // disabled.
        if (sessionManager.isAnonymous) {
            BaseErrorHandler.handleAnonymousError()
            return
        }

        // Disabling blocks duplicate requests. Both callbacks enable it again.
        setFavoriteClickEnabled(false)
        mBusinessInteractor.loadFavoriteCountBySlug(business.slug, object : SingleSubscriber<Favorite>() {
            public override fun onSuccess(favorite: Favorite) {
                setFavoriteClickEnabled(true)
                applyFavoriteResult(business, favorite)
                // Tracked only on success.
                analytics.trackEvent("Business Favored", business.displayName)
            }

            public override fun onError(error: Throwable) {
                setFavoriteClickEnabled(true)
                // Retry calls favorite again with the same business, so the null and anonymous
                // checks run again.
                eventBus.post(SnackMessage(2, R.string.error_api_favorite_create)
                        .setAction(R.string.action_general_try_again, object : View.OnClickListener {

                    override public fun onClick(v: View) {
                        favorite(business)
                    }
                }))
            }
        })
    }

    /**
     * Executes a delete-Favorite action.
     *
     * @param business The business to be unfavorited.
     */
    public fun unfavorite(business: Business?) {
        if (business == null) {
            return
        }

        // Unlike favorite, there is no anonymous check before the request.
        setFavoriteClickEnabled(false)
        // Sends the favoriteId, not the businessId used when favoriting.
        mBusinessInteractor.loadFavoriteCount(business.favoriteId, object : SingleSubscriber<Favorite>() {
            override public fun onSuccess(favorite: Favorite) {
                setFavoriteClickEnabled(true)
                applyFavoriteResult(business, favorite)
                analytics.trackEvent("Business Unfavored", business.displayName)
            }

            override public fun onError(error: Throwable) {
                setFavoriteClickEnabled(true)
                eventBus.post(SnackMessage(2, R.string.error_api_favorite_delete)
                        .setAction(R.string.action_general_try_again, object: View.OnClickListener {

                    override public fun onClick(v: View) {
                        unfavorite(business)
                    }
                }))
            }
        })
    }

    /// ------------------------------------------------------------------------------------------
    /// Helpers
    /// ------------------------------------------------------------------------------------------

    /**
     * Enables or disables the favorite click on the attached view, if any.
     *
     * @param enabled Indicate if the click is enabled.
     */
    private fun setFavoriteClickEnabled(enabled: Boolean) {
        // Does nothing when no view is attached.
        view?.setFavoriteClickEnabled(enabled)
    }

    /**
     * Receives the new favoriting status and applies to the business data object and also to the
     * view.
     *
     * @param business The business to be used as base for the created business object.
     * @param favorite An object containing the favorite id and the favorite count.
     */
    private fun applyFavoriteResult(business: Business, favorite: Favorite) {
        // The result of withFavoriteInfo is what gets posted and bound; the business passed in is
        // not reassigned here.
        val updated = business.withFavoriteInfo(favorite.id, favorite.count)
        // Posted before the view update, so bus subscribers get the result even when no view is
        // attached.
        eventBus.post(BusinessHolder(updated))
        view?.setBusiness(updated)
    }

    /// ------------------------------------------------------------------------------------------
    /// Views
    /// ------------------------------------------------------------------------------------------

    /**
     * A specific type of view that considers actions for udating UI related to favorites.
     */
    public interface FavoriteView {

        /**
         * Updates the current business on the UI.
         *
         * @param business The business with updated values.
        */
        fun setBusiness(business: Business)

        /**
         * Enables or disables the click that toggles the favorite.
         *
         * @param enabled Indicate if the click is enabled.
        */
        fun setFavoriteClickEnabled(enabled: Boolean)
    }
}
