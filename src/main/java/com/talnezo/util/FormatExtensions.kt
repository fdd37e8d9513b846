package com.talnezo.util

import android.content.Context
import android.widget.TextView
import com.talnezo.data.model.Professional
import org.threeten.bp.LocalDate
import java.util.Locale

// Kotlin forms of the ServiceFormatter and DateTimeUtils helpers, as the Kotlin callers use them.

/** True when the url is set and is not one of the server's fallback pictures. */
fun isNotFallbackImage(url: String?): Boolean = ServiceFormatter.isNotFallbackImage(url)

/** The same check as an extension, for `url.isNotFallbackImage()`. */
@JvmName("isNotFallbackImageOf")
fun String?.isNotFallbackImage(): Boolean = ServiceFormatter.isNotFallbackImage(this)

/** The translated label of a category slug, or the given name when there is no slug. */
fun Context.getCategoryLabel(name: String?, slug: String?): String? =
        ServiceFormatter.getCategoryLabel(this, name, slug)

/** The professional's price in the business currency. */
fun Context.formatProfessionalPrice(locale: Locale?, professional: Professional?): String =
        ServiceFormatter.formatProfessionalPrice(this, locale, professional)

/** "yyyy-MM-dd" to "dd/MM/yyyy"; "" when the text is not such a date. */
fun isoToDisplayDate(isoDate: String?): String = DateTimeUtils.isoToDisplayDate(isoDate)

/** "dd/MM/yyyy" to "yyyy-MM-dd"; "" when the text is not such a date. */
fun displayToIsoDate(displayDate: String?): String = DateTimeUtils.displayToIsoDate(displayDate)

/** Shows the date as "dd/MM/yyyy"; a null date leaves the text as it is. */
fun setDateText(textView: TextView, date: LocalDate?) = DateTimeUtils.setDateText(textView, date)
