/*
 * Holds a signed-in or guest account's profile, consent flags and the professional profiles tied
 * to editable businesses, as an immutable value that Android can pass through a Parcel. Two
 * factories build it: fromId makes a guest from a Firebase id, and fromResponse maps an auth
 * response and, as a side effect, registers the first professional's business with analytics and
 * topic subscriptions. Changes go through the with* methods, which return copies. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, and CREATOR sends
 * Parcel reads to that constructor.
 */
package com.talnezo.data.model

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.os.LocaleListCompat
import android.text.TextUtils
import com.talnezo.data.api.auth.AuthUserRsp
import com.talnezo.data.api.business.BusinessAttributes
import com.talnezo.manager.AnalyticsTracker2
import com.talnezo.manager.TopicSubscriptions
import com.talnezo.professional.appointment.model.ProfessionalProfile
import java.util.Locale

/**
 * The nullable consent flags are private and are read through accessor functions that turn null
 * into a default.
 */
data class User(
        val id: String,
        val uuid: String?,
        val firebaseId: String,
        val name: String,
        val birthday: String?,
        val avatar: UserAvatar?,
        val locale: String?,
        val mobileDDI: String?,
        val mobile: String?,
        @get:JvmName("hasPhoneActivated") val hasPhoneActivated: Boolean,
        val phoneCodeCreatedAt: String?,
        val email: String,
        val futureEventsCount: String,
        val nickname: String?,
        val gender: String?,
        val cpf: String?,
        val searchRange: String?,
        private val hasAcceptsSms: Boolean?,
        private val hasAcceptsEmail: Boolean?,
        private val hasAcceptsNotifications: Boolean?,
        private val hasAcceptsTerms: Boolean?,
        val professionals: List<ProfessionalProfile>,
        private val hasPaypalAccount: Boolean?,
        private val accepts_analytics: Boolean?,
        private val accepts_privacy_terms: Boolean?
) : Parcelable {

    /**
     * This is not a constructor property, so equals, hashCode, toString and copy ignore it, and
     * every copy starts again at 0. No code in the class assigns it, so selectedProfessional
     * returns the first profile.
     */
    @Transient
    private var selectedIndex: Int = 0

    /**
     * An empty list gives null here rather than an index that would throw.
     */
    val selectedProfessional: ProfessionalProfile?
        get() = if (professionals.isNotEmpty()) professionals[selectedIndex] else null

    val firstName: String
        get() {
            // indexOf gives -1 when there is no space and 0 for a leading space, and both fall
            // back to the whole name. So "Ana Lima" gives "Ana", and " Ana" gives "Ana" only after
            // the trim.
            var endIndex = name.indexOf(' ')
            if (endIndex <= 0) {
                endIndex = name.length
            }
            // The trim drops every character up to and including the space, so control characters
            // at either end are removed too.
            return name.substring(0, endIndex).trim { it <= ' ' }
        }

    /**
     * TextUtils.equals accepts a null gender, which then gives null. Any value other than the two
     * companion constants, for example "other", also gives null.
     */
    val validGender: String?
        get() = if (TextUtils.equals(gender, femaleGender) || TextUtils.equals(gender, maleGender)) gender else null

    /**
     * These accessors turn a missing server value into false, except acceptsAnalytics, which
     * treats null as accepted.
     */
    fun hasAcceptsSms() = hasAcceptsSms ?: false
    fun hasAcceptsEmail() = hasAcceptsEmail ?: false
    fun hasAcceptsNotifications() = hasAcceptsNotifications ?: false
    fun hasAcceptsTerms() = accepts_privacy_terms ?: false
    fun acceptsAnalytics() = accepts_analytics ?: true
    fun hasPaypalAccount() = hasPaypalAccount ?: false

    /**
     * Only id is compared with the guest value: fromId sets it, while fromResponse takes the
     * server's id.
     */
    fun isGuest(): Boolean {
        return id == guestId
    }

    fun hasProfessionals(): Boolean {
        return professionals.isNotEmpty()
    }

    /**
     * Each with* method returns a new User through copy and leaves this one unchanged. Fields not
     * named keep their values, so withCpfAndMobile leaves mobileDDI as it was.
     */
    fun withPaypalAccount(hasPaypalAccount: Boolean): User {
        return copy(hasPaypalAccount = hasPaypalAccount)
    }

    fun withPrivacyTerms(acceptsPrivacyTerms: Boolean): User {
        return copy(accepts_privacy_terms = acceptsPrivacyTerms)
    }

    fun withCpfAndMobile(cpf: String, mobile: String): User {
        return copy(cpf = cpf, mobile = mobile)
    }

    /**
     * Each argument replaces its field outright, so passing null clears gender, birthday, the
     * phone parts or locale.
     */
    fun withName(gender: String?, name: String, birthday: String?, mobilePhoneCode: String?,
                 mobilePhone: String?, locale: String?): User {
        return copy(gender = gender, name = name, birthday = birthday, mobileDDI = mobilePhoneCode,
                mobile = mobilePhone, locale = locale)
    }

    fun withSearchRangeAndFlags(searchRange: String?, acceptsNotifications: Boolean,
                                acceptsSms: Boolean, acceptsEmail: Boolean, acceptsAnalytics: Boolean): User {
        return copy(searchRange = searchRange, hasAcceptsNotifications = acceptsNotifications,
                hasAcceptsSms = acceptsSms, hasAcceptsEmail = acceptsEmail, accepts_analytics = acceptsAnalytics)
    }

    /**
     * Values are read in the same order writeToParcel writes them: strings, the avatar, booleans
     * as ints where 1 means true, then the professional list. Reordering either side shifts every
     * later value.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readParcelable<UserAvatar>(UserAvatar::class.java.classLoader),
            source.readString(),
            source.readString(),
            source.readString(),
            1 == source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.createTypedArrayList(ProfessionalProfile.CREATOR),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt()
    )

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(uuid)
        writeString(firebaseId)
        writeString(name)
        writeString(birthday)
        // A null avatar is allowed here, and readParcelable returns it as null on the read side.
        writeParcelable(avatar, 0)
        writeString(locale)
        writeString(mobileDDI)
        writeString(mobile)
        writeInt((if (hasPhoneActivated) 1 else 0))
        writeString(phoneCodeCreatedAt)
        writeString(email)
        writeString(futureEventsCount)
        writeString(nickname)
        writeString(gender)
        writeString(cpf)
        writeString(searchRange)
        // Nullable flags are written as 1 only when true, so null and false are both written as 0
        // and come back as false after a Parcel round trip. The analytics flag, where null means
        // accepted, is written as 0 only when false.
        writeInt((if (hasAcceptsSms == true) 1 else 0))
        writeInt((if (hasAcceptsEmail == true) 1 else 0))
        writeInt((if (hasAcceptsNotifications == true) 1 else 0))
        writeInt((if (hasAcceptsTerms == true) 1 else 0))
        // The list sits between the consent ints and the PayPal int, matching where
        // createTypedArrayList reads it.
        writeTypedList(professionals)
        writeInt((if (hasPaypalAccount == true) 1 else 0))
        writeInt((if (accepts_analytics != false) 1 else 0))
        writeInt((if (accepts_privacy_terms == true) 1 else 0))
    }

    companion object {
        val maleGender = "male"
        val femaleGender = "female"
        val guestName = "Guest"
        val guestId = "0"

        /**
         * Builds a guest whose id and uuid are both guestId and whose text fields are all empty,
         * so firebaseId is the only real value. Analytics starts as accepted and every other
         * consent starts as false.
         */
        fun fromId(firebaseId: String): User {
            // Compares the device default locale with the first entry of a list parsed from
            // "pt-BR".
            val isBrazilian = Locale.getDefault() == LocaleListCompat.forLanguageTags("pt-BR")[0]
            return User(
                    id = guestId,
                    uuid = guestId,
                    firebaseId = firebaseId,
                    name = guestName,
                    birthday = "",
                    avatar = null,
                    // Guests get the "pt" locale whatever the device locale is
                    locale = if (isBrazilian) "pt" else "pt",
                    mobileDDI = "",
                    mobile = "",
                    hasPhoneActivated = false,
                    phoneCodeCreatedAt = "",
                    email = "",
                    futureEventsCount = "",
                    nickname = "",
                    gender = null,
                    cpf = "",
                    searchRange = "",
                    hasAcceptsSms = false,
                    hasAcceptsEmail = false,
                    hasAcceptsNotifications = false,
                    hasAcceptsTerms = false,
                    professionals = emptyList(),
                    hasPaypalAccount = false,
                    accepts_analytics = true,
                    accepts_privacy_terms = false
            )
        }

        fun fromResponse(rsp: AuthUserRsp): User {
            // A null included list gives no profiles. An employment is dropped when its business
            // is missing from included or is not editable.
            val professionals = rsp.included
                    ?.filter {
                        it.type == "employments"
                    }?.mapNotNull { employment ->
                        val professional = Professional(
                                id = employment.id,
                                name = employment.attributes.name,
                                nickname = employment.attributes.nickname,
                                slug = employment.attributes.slug,
                                imageUrl = employment.attributes.avatar.avatar.url
                        )

                        // The business is looked up by id among included entries of type
                        // "businesses". With no match, the labelled return drops this employment.
                        val businessId = employment.relationships.business.data.id
                        val businessRsp = rsp.included.filter { it.type == "businesses" }
                                .firstOrNull { it.id == businessId } ?: return@mapNotNull null

                        ProfessionalProfile(
                                professional = professional,
                                business = Business.factory.fromApi(businessRsp.id, businessRsp.attributes as BusinessAttributes)
                        )
                    }?.filter { it.business?.isEditable ?: false } ?: emptyList()

            // This runs on every call, before the User exists: the first kept profile's business
            // is sent to analytics with the user id, and its topics are subscribed.
            if (professionals.isNotEmpty()) {
                professionals[0].business?.let {
                    AnalyticsTracker2.getInstance().setProfessionalUser(rsp.data.id, it.displayName)
                    TopicSubscriptions.getInstance().subscribeProfessionals(it)
                }
            }

            val avatar = rsp.data.attributes.avatar
            // firebaseId is set to guestId rather than to a value from the response.
            return User(
                    id = rsp.data.id,
                    uuid = rsp.data.attributes.uuid,
                    firebaseId = guestId,
                    name = rsp.data.attributes.name,
                    birthday = rsp.data.attributes.birthday,
                    avatar = UserAvatar.fromResponse(avatar),
                    locale = rsp.data.attributes.locale,
                    mobileDDI = rsp.data.attributes.phone_country_code,
                    mobile = rsp.data.attributes.phone_number,
                    hasPhoneActivated = rsp.data.attributes.phoneActivated,
                    phoneCodeCreatedAt = rsp.data.attributes.phoneCodeCreatedAt,
                    email = rsp.data.attributes.email,
                    futureEventsCount = rsp.data.attributes.futureEventsCount,
                    nickname = rsp.data.attributes.nickname,
                    gender = rsp.data.attributes.gender,
                    cpf = rsp.data.attributes.cpf,
                    searchRange = rsp.data.attributes.searchRange,
                    hasAcceptsSms = rsp.data.attributes.acceptsSms,
                    hasAcceptsEmail = rsp.data.attributes.acceptsEmail,
                    hasAcceptsNotifications = rsp.data.attributes.acceptsNotifications,
                    hasAcceptsTerms = rsp.data.attributes.acceptsTerms,
                    professionals = professionals,
                    hasPaypalAccount = rsp.data.attributes.bitmaskValues.hasPaypalAccount,
                    accepts_analytics = rsp.data.attributes.accepts_analytics,
                    accepts_privacy_terms = rsp.data.attributes.accepts_privacy_terms
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            override fun createFromParcel(source: Parcel): User = User(source)
            // The array's element type is nullable because arrayOfNulls fills every slot with
            // null.
            override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
        }
    }
}
