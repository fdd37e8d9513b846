/*
 * Loads a business through BusinessRepository and turns its contact fields into the InfoAction
 * rows the view lists. loadBusiness passes a successful result to showBusiness on the attached
 * view and passes errors to showError. The view then calls showInfo, which clears and refills the
 * list it shares with the view's adapter and asks the view to refresh.
 */
package com.talnezo.ui.business.info

import android.text.TextUtils
import com.talnezo.R
import com.talnezo.data.api.business.remote.BusinessRepository
import com.talnezo.data.model.Business
import com.talnezo.data.model.InfoAction
import com.talnezo.ui.base.BasePresenter
import rx.SingleSubscriber

/**
 * mItems belongs to the caller and backs its adapter; this presenter only writes into it.
 */
class BusinessInfoPresenter(private val mItems: MutableList<InfoAction>,
    private val businessInteractor: BusinessRepository) :
    BasePresenter<BusinessInfoPresenter.BusinessInfoView>() {

  interface BusinessInfoView {

    fun refresh()

    fun showBusiness(business: Business)

  }

  fun loadBusiness(slug: String) {
    businessInteractor.loadBusinessDetail(slug, object : SingleSubscriber<Business>() {
        override fun onSuccess(business: Business?) {
          // A null success result is ignored, and the screen stays as it was.
          if (business != null) {
            getView()?.showBusiness(business)
          }
        }

        override fun onError(e: Throwable) {
          showError(e)
        }
      })
  }

  fun showInfo(business: Business, infoPhone: String, infoSite: String, infoFacebook: String,
      infoGooglePlus: String, infoTwitter: String, infoInstagram: String) {
    // Clearing first makes a repeated call replace the rows instead of appending duplicates.
    mItems.clear()
    if (!TextUtils.isEmpty(business.phone)) {
      mItems.add(InfoAction(infoPhone, business.phone, "actionPhoneType", R.drawable.ic_info_phone))
    }

    // The website only needs to pass the basic check. The phone row has type "actionPhoneType" and
    // every link row has "actionWebType".
    if (isValidUrl(business.website)) {
      mItems.add(InfoAction(infoSite, business.website, "actionWebType", R.drawable
          .ic_info_website))
    }

    if (isValidSocialUrl(business.facebook)) {
      mItems.add(InfoAction(infoFacebook, business.facebook, "actionWebType", R.drawable
          .ic_info_facebook))
    }

    if (isValidSocialUrl(business.googlePlus)) {
      mItems.add(InfoAction(infoGooglePlus, business.googlePlus, "actionWebType", R.drawable
          .ic_info_google_plus))
    }

    if (isValidSocialUrl(business.twitter)) {
      mItems.add(InfoAction(infoTwitter, business.twitter, "actionWebType", R.drawable
          .ic_info_twitter))
    }

    if (isValidSocialUrl(business.instagram)) {
      mItems.add(InfoAction(infoInstagram, business.instagram, "actionWebType", R.drawable
          .ic_info_instagram))
    }
    // Row order is always phone, site, Facebook, Google+, Twitter, Instagram, with missing ones
    // skipped.
    getView()?.refresh()
  }

  // Rejects empty links and bare scheme prefixes
  private fun isValidUrl(url: String?) = url != null && url.isNotEmpty() &&
      !url.endsWith("://")

  // Rejects links that stop at the domain, without a profile path
  private fun isValidSocialUrl(url: String?) = url != null && isValidUrl(url) &&
      !url.endsWith(".com/") && !url.endsWith(".com") &&
      !url.endsWith(".com.br/") && !url.endsWith(".com.br")

}
