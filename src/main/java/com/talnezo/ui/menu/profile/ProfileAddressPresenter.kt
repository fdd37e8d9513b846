/*
 * Requests the address list through the repository's listBookings call and delivers it to the
 * attached AddressView, passing any error to the inherited showError.
 */
package com.talnezo.ui.menu.profile

import com.talnezo.data.api.account.recover.AccountRepository
import com.talnezo.data.model.PlaceAddress
import com.talnezo.ui.base.BasePresenter
import rx.SingleSubscriber

class ProfileAddressPresenter(
    private val userInteractor: AccountRepository

) : BasePresenter<ProfileAddressPresenter.AddressView>() {

    fun loadAddresses() {

        userInteractor.listBookings(

            object : SingleSubscriber<List<PlaceAddress>>() {
                override fun onSuccess(rsp: List<PlaceAddress>) {
                    // The view is null while detached, so a late result is dropped.
                    view?.showAddresses(rsp)
                }

                override fun onError(e: Throwable) {
                    showError(e)
                }
            })
    }

    interface AddressView {
        fun showAddresses(addresses: List<PlaceAddress>)
    }
}
