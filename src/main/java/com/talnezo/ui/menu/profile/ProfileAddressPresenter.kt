package com.talnezo.ui.menu.profile

import com.talnezo.data.api.account.recover.AccountRepository
import com.talnezo.data.model.PlaceAddress
import com.talnezo.ui.base.BasePresenter
import rx.j

class ProfileAddressPresenter(
    private val userInteractor: AccountRepository

) : BasePresenter<ProfileAddressPresenter.AddressView>() {

    fun loadAddresses() {

        // The result and the error each go to one of the two callbacks below.
        userInteractor.listBookings(

            object : j<List<PlaceAddress>>() {
                override fun a(rsp: List<PlaceAddress>) {
                    // With no view attached, the result is dropped.
                    view?.showAddresses(rsp)
                }

                override fun a(e: Throwable) {
                    showError(e)
                }
            })
    }

    interface AddressView {
        fun showAddresses(addresses: List<PlaceAddress>)
    }
}
