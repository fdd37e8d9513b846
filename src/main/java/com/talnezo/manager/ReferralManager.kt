/*
 * Builds Branch share links for users, professionals and businesses, and reads the referral
 * parameters Branch reports on install. Branch, the current user and that user's campaign are
 * lazily created on first access. Each share method composes a desktop URL and an app deep link
 * and hands them to shareLink, which fills link properties and a content object before showing
 * Branch's share sheet. processReferralInstall acts only on a first session whose params carry a
 * campaign: it stores the deep link path in shared preferences and posts referral and invite
 * events on the EventBus.
 */
package com.talnezo.manager

import android.app.Activity
import android.preference.PreferenceManager
import com.talnezo.App
import com.talnezo.R
import com.talnezo.data.model.BeautyPoints
import com.talnezo.data.model.User
import com.talnezo.manager.session.AuthManager
import com.talnezo.ui.event.CmdShowInvite
import com.talnezo.ui.sign.event.ReferralFinishedEvent
import com.talnezo.ui.sign.event.ReferralStartedEvent
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * user is read from AuthManager once, on first use, and that same reference is kept for every
 * later share or referral call.
 */
object ReferralManager
{
    // userCampaign picks between the first two names depending on whether the user has
    // professionals; the business name is used by shareBusiness.
    private val userToUserCampaign = "indique_o_app_usertouser"
    private val proCampaign = "indique_o_app_protouser"
    private val businessCampaign = "indique_o_app_businesstouser"

    private val branchDelegate = lazy { Branch.getInstance(App.getAppContext()) }

    val branch by branchDelegate

    private val userDelegate = lazy { AuthManager.getInstance().user }

    private val user by userDelegate

    // Evaluated once, so a later change in the user's professionals does not change the cached
    // campaign.
    private val userCampaignDelegate = lazy { if (!user.hasProfessionals()) userToUserCampaign else proCampaign }

    private val userCampaign by userCampaignDelegate

    // onSuccess runs twice: immediately with the credits Branch currently holds, then again once
    // loadRewards reports a state change, even when that report carries an error.
    fun initBranch(onSuccess: (sessionParams: Int) -> Unit)
    {
        onSuccess(branch.getCredits())

        branch.loadRewards(object : Branch.BranchReferralStateChangedListener
        {
            override fun onStateChanged(changed: Boolean, error: BranchError?)
            {
                onSuccess(branch.getCredits())
            }
        })
    }

    fun shareUserApp(activity: Activity)
    {
        // fromUser carries the sharer's id; the desktop fallback is the site root.
        val deeplink = "salonapp://salonhub/sharing?fromUser=${user.id}&utm_source=branch"

        shareLink(activity, userToUserCampaign, "sharing", "https://www.salon.example", deeplink)
    }

    fun shareProfessional(activity: Activity)
    {
        // The business displayName serves as the slug in both URLs; with no selected professional
        // or business it interpolates as the text null.
        val branchUrl = "https://www.salon.example/${user.selectedProfessional?.business?.displayName}"

        val branchBDAUrl =
          "salonapp://salonhub/business?business_slug=${user.selectedProfessional?.business?.displayName}&utm_source=BDALink"

        shareLink(activity, proCampaign, "sharing", branchUrl, branchBDAUrl)
    }

    fun shareBusiness(activity: Activity, businessSlug: String)
    {
        val branchUrl = "https://www.salon.example/$businessSlug"

        val branchBDAUrl = "salonapp://salonhub/business?business_slug=$businessSlug&utm_source=BDALink"

        shareLink(activity, businessCampaign, "sharing", branchUrl, branchBDAUrl)
    }

    fun shareLink(
      activity: Activity,
      linkCampaign: String,
      linkFeature: String,
      desktopDeeplink: String,
      appDeeplink: String
    )
    {
        val title = activity.getString(R.string.app_invite_title)
        // The user's name and the app name fill app_invite_msg; the same title and message also
        // feed the share sheet style below.
        val msg = activity.getString(R.string.app_invite_msg, user.name, activity.getString(R.string.app_name))
        val buo = io.branch.referral.util.LinkProperties()
        buo.setFeature(linkFeature)
        buo.setChannel("app_salon_android")
        buo.setCampaign(linkCampaign)
        // Keys starting with $ are Branch's desktop URL and deep link path; the backslash stops
        // Kotlin reading them as string templates.
        buo.getControlParams().putAll(
          mapOf(
            "referring_key" to "referringKey",
            "referring_userId" to user.id,
            "referring_userName" to user.name,
            "\$desktop_url" to desktopDeeplink,
            "\$deeplink_path" to appDeeplink
          ))
        val contentObject = io.branch.indexing.BranchUniversalObject()
        contentObject.setTitle(title)
        // Combines feature and user id, e.g. sharing/42.
        contentObject.setCanonicalIdentifier("$linkFeature/${user.id}")
        contentObject.setContentDescription(msg)
        // Business metadata is added only for users with professionals, while every user gets id
        // and name below.
        if (user.hasProfessionals())
        {
            contentObject.addContentMetadata("referring_professionalId", user.selectedProfessional?.professionalName)
            contentObject.addContentMetadata("referring_EstablishmentName", user.selectedProfessional?.business?.name)
            contentObject.addContentMetadata("referring_EstablishmentCover", user.selectedProfessional?.business?.coverImage)
        }
        contentObject.addContentMetadata("referring_userId", user.id)
        contentObject.addContentMetadata("referring_userName", user.name)
        // The avatar URL goes into both the content metadata and the link's control params, and
        // only when an avatar exists.
        user.avatar?.let {
            contentObject.addContentMetadata("referring_userAvatar", it.url)
            buo.getControlParams().put("referring_userAvatar", it.url)
        }
        contentObject.listOnGoogleSearch(activity)
        contentObject.showShareSheet(
          activity,
          buo,
          io.branch.referral.util.ShareSheetStyle(activity, title, msg),
          object : Branch.BranchLinkShareListener
          {
              override fun onShareLinkDialogLaunched()
              {
                  Timber.d("onShareLinkDialogLaunched")
              }

              override fun onLinkShareResponse(
                sharedLink: String?,
                sharedChannel: String?,
                error: BranchError?
              )
              {
                  Timber.d("onLinkShareResponse, $sharedLink, $sharedChannel, $error")
              }

              override fun onShareLinkDialogDismissed()
              {
                  Timber.d("onShareLinkDialogDismissed")
              }

              // Choosing a channel is treated as the completed share: the Branch user action and
              // both analytics events fire here, not in onLinkShareResponse.
              override fun onChannelSelected(channelName: String?)
              {
                  Timber.d("onChannelSelected, $channelName")
                  contentObject.userCompletedAction("Share Completed")
                  AnalyticsTracker2.getInstance().apply {
                      trackEvent("Menu Invite")
                      trackMapEvent("App Share", mapOf(
                        "invite_channel" to channelName,
                        "invite_campaign" to linkCampaign,
                        "invite_key" to "referringKey"
                      ))
                  }
              }
          }
        )
    }

    fun processReferralInstall(user: User)
    {
        val params = branch.getLatestReferringParams()
        // Referring params without a campaign are ignored, and no event is posted.
        if (params.has("~campaign"))
        {
            try
            {
                // getString and getBoolean throw on a missing key, which lands in the catch below;
                // it posts ReferralFinishedEvent whether or not ReferralStartedEvent was already
                // sent.
                val channel = params.getString("~channel")
                val campaign = params.getString("~campaign")

                // Only the first session after install runs the welcome flow; later sessions with
                // the same params do nothing.
                if (params.getBoolean("+is_first_session"))
                {
                    //Save entry deepLink
                    if (params.has("\$deeplink_path"))
                    {
                        val deeplinkPath = params.getString("\$deeplink_path")
                        saveDeepLink(deeplinkPath)
                    }

                    EventBus.getDefault().post(ReferralStartedEvent())

                    val referringUserId = params.getString("referring_userId")
                    val referringUserName = params.getString("referring_userName")
                    // optString tolerates a missing avatar, unlike the id and name read as
                    // required just above.
                    val referringUserAvatar = params.optString("referring_userAvatar")

                    // Finished is posted straight after started, before CmdShowInvite, so the pair
                    // brackets only the parameter reads.
                    EventBus.getDefault().post(ReferralFinishedEvent())

                    val beautypoints = BeautyPoints(0, 1, 0, 1, 30)
                    EventBus.getDefault().post(CmdShowInvite(beautypoints, referringUserName, referringUserAvatar))

                    AnalyticsTracker2.getInstance().trackMapEvent(
                      "Welcome View",
                      mapOf("invite_channel" to channel, "invite_campaign" to campaign, "invite_referring_id" to referringUserId))
                }
            }
            catch (e: Exception)
            {
                Timber.e(e)

                EventBus.getDefault().post(ReferralFinishedEvent())
            }
        }
    }

    // Write failures are logged and swallowed so the referral flow continues; apply commits the
    // edit asynchronously.
    private fun saveDeepLink(deeplink: String)
    {
        try
        {
            PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putString("deepLinkPref", deeplink)
              .apply()
        }
        catch (e: Exception)
        {
            Timber.e(e)
        }
    }
}
