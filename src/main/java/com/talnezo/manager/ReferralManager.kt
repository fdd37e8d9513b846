package com.talnezo.manager

import android.app.Activity
import android.preference.PreferenceManager
import com.talnezo.App
import com.talnezo.R
import com.talnezo.data.model.BeautyPoints
import com.talnezo.data.model.User
import com.talnezo.manager.session.BDLoginManager
import com.talnezo.ui.event.CmdShowInvite
import com.talnezo.ui.sign.event.ReferralFinishedEvent
import com.talnezo.ui.sign.event.ReferralStartedEvent
import io.branch.referral.Branch
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * user is read from BDLoginManager once, on first use, and that same reference is kept for every
 * later share or referral call.
 */
object ReferralManager
{
    private val userToUserCampaign = "indique_o_app_usertouser"
    private val proCampaign = "indique_o_app_protouser"
    private val businessCampaign = "indique_o_app_businesstouser"

    private val branchDelegate = lazy { Branch.a(App.appContext) }

    val branch by branchDelegate

    private val userDelegate = lazy { BDLoginManager.getInstance().user }

    private val user by userDelegate

    private val userCampaignDelegate = lazy { if (!user.hasProfessionals()) userToUserCampaign else proCampaign }

    private val userCampaign by userCampaignDelegate

    // onSuccess fires twice: once right away, then again from the listener, whatever changed or
    // error hold.
    fun initBranch(onSuccess: (sessionParams: Int) -> Unit)
    {
        onSuccess(branch.h())

        branch.a(object : Branch.g
        {
            override fun a(changed: Boolean, error: io.branch.referral.e?)
            {
                onSuccess(branch.h())
            }
        })
    }

    fun shareUserApp(activity: Activity)
    {
        val deeplink = "salonapp://salonhub/sharing?fromUser=${user.id}&utm_source=branch"

        shareLink(activity, userToUserCampaign, "sharing", "https://www.salon.example", deeplink)
    }

    fun shareProfessional(activity: Activity)
    {
        // If selectedProfessional or its business is null, the text "null" is put into both URLs.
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
        // The app_invite_msg string receives the user's name first and the app name second.
        val msg = activity.getString(R.string.app_invite_msg, user.name, activity.getString(R.string.app_name))
        val buo = io.branch.referral.a.e()
        buo.a(linkFeature)
        buo.b("app_salon_android")
        buo.c(linkCampaign)
        // The dollar signs are escaped, so the keys are sent literally as "$desktop_url" and
        // "$deeplink_path". "$deeplink_path" and the referring_ keys are the same names
        // processReferralInstall reads back.
        buo.b().putAll(
          mapOf(
            "referring_key" to "referringKey",
            "referring_userId" to user.id,
            "referring_userName" to user.name,
            "\$desktop_url" to desktopDeeplink,
            "\$deeplink_path" to appDeeplink
          ))
        val contentObject = io.branch.a.b_2()
        contentObject.b(title)
        // Identifier joins feature and user id, e.g. "sharing" and 42 give "sharing/42".
        contentObject.a("$linkFeature/${user.id}")
        contentObject.c(msg)
        // Professional fields are added only for users with professionals; any null along the
        // chain is passed through as null.
        if (user.hasProfessionals())
        {
            contentObject.a("referring_professionalId", user.selectedProfessional?.professionalName)
            contentObject.a("referring_EstablishmentName", user.selectedProfessional?.business?.name)
            contentObject.a("referring_EstablishmentCover", user.selectedProfessional?.business?.coverImage)
        }
        contentObject.a("referring_userId", user.id)
        contentObject.a("referring_userName", user.name)
        // The avatar URL goes into both objects, and only when an avatar exists.
        user.avatar?.let {
            contentObject.a("referring_userAvatar", it.url)
            buo.b().put("referring_userAvatar", it.url)
        }
        contentObject.a(activity)
        contentObject.a(
          activity,
          buo,
          io.branch.referral.a.g(activity, title, msg),
          object : Branch.c_3
          {
              override fun a()
              {
                  Timber.d("onShareLinkDialogLaunched")
              }

              override fun a(
                sharedLink: String?,
                sharedChannel: String?,
                error: io.branch.referral.e?
              )
              {
                  Timber.d("onLinkShareResponse, $sharedLink, $sharedChannel, $error")
              }

              override fun b()
              {
                  Timber.d("onShareLinkDialogDismissed")
              }

              override fun a(channelName: String?)
              {
                  Timber.d("onChannelSelected, $channelName")
                  // Runs on channel pick, before any share result arrives; invite_key repeats the
                  // fixed "referringKey" sent in the link data.
                  contentObject.d("Share Completed")
                  AnalyticsTracker2.instance.apply {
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
        val params = branch.i()
        // Links without ~campaign are ignored, and only a first session triggers the invite flow.
        if (params.has("~campaign"))
        {
            try
            {
                val channel = params.getString("~channel")
                val campaign = params.getString("~campaign")

                if (params.getBoolean("+is_first_session"))
                {
                    //Save entry deepLink
                    if (params.has("\$deeplink_path"))
                    {
                        val deeplinkPath = params.getString("\$deeplink_path")
                        saveDeepLink(deeplinkPath)
                    }

                    // Started and finished are posted back to back, with only reads in between.
                    EventBus.getDefault().d(ReferralStartedEvent())

                    val referringUserId = params.getString("referring_userId")
                    val referringUserName = params.getString("referring_userName")
                    val referringUserAvatar = params.getString("referring_userAvatar")

                    EventBus.getDefault().d(ReferralFinishedEvent())

                    val beautypoints = BeautyPoints(0, 1, 0, 1, 30)
                    EventBus.getDefault().d(CmdShowInvite(beautypoints, referringUserName, referringUserAvatar))

                    AnalyticsTracker2.instance.trackMapEvent(
                      "Welcome View",
                      mapOf("invite_channel" to channel, "invite_campaign" to campaign, "invite_referring_id" to referringUserId))
                }
            }
            catch (e: Exception)
            {
                Timber.e(e)

                EventBus.getDefault().d(ReferralFinishedEvent())
            }
        }
    }

    // Errors are logged and swallowed, so a failed save never aborts referral handling.
    private fun saveDeepLink(deeplink: String)
    {
        try
        {
            // apply() writes asynchronously; the value is stored under "deepLinkPref".
            PreferenceManager.getDefaultSharedPreferences(App.appContext).edit().putString("deepLinkPref", deeplink)
              .apply()
        }
        catch (e: Exception)
        {
            Timber.e(e)
        }
    }
}
