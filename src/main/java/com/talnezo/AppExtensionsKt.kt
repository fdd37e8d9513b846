/*
 * Gathers top-level extension helpers used across the app: preference reading and batched writes,
 * app language switching, view inflation, Glide image loading with fallback drawables, keyboard
 * hiding, animator setup, and string, number and map formatting. The helpers share no state, and
 * each works only on its receiver and arguments. Preference writes go through buildEditor, which
 * applyPreferences wraps to save in the background. loadImage resolves a placeholder resource and
 * then hands off to loadImageWithPlaceholder. The JvmName annotation fixes the class name under
 * which Java code reaches these functions.
 */
@file:JvmName("AppExtensionsKt")

package com.talnezo

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.talnezo.ui.behavior.BitmapCropper
import com.talnezo.util.AppUtils
import com.talnezo.util.isNotFallbackImage
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import timber.log.Timber
import java.text.NumberFormat
import java.util.Locale

/**
 * Throws a NullPointerException if the framework returns null, so callers always get a non-null
 * instance.
 */
fun Context.defaultPreferences(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(this)!!

/**
 * Writes each pair onto one editor according to its runtime type, and values of any other type,
 * such as Double or Set, are skipped silently. With duplicate keys the last pair wins. Nothing is
 * saved until the caller calls apply or commit on the returned editor.
 */
fun SharedPreferences.buildEditor(vararg keyValues: Pair<String, Any>): SharedPreferences.Editor {
    val editor = edit()
    keyValues.forEach { (key, value) ->
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
        }
    }
    return editor
}

/**
 * apply updates the in-memory preferences at once and writes to disk in the background, so the
 * caller gets no success result.
 */
fun SharedPreferences.applyPreferences(vararg keyValues: Pair<String, Any>) = this
        .buildEditor(*keyValues)
        .apply()

fun Context.setLanguage(language: String?) {
    // Only "pt" and "en" come out; null or any other prefix gives "en". A non-null language
    // shorter than two characters also gives "en".
    val langCode = (if (language?.take(2) == "pt") "pt" else "en")
    Timber.d("Changing language to: ".plus(langCode))
    val locale = when (langCode.contains("-")) {
        false -> Locale(langCode)
        else -> Locale(langCode.substringBefore("-"), langCode.substringAfter("-"))
    }
    // Any exception from changing the locale is logged and swallowed, so a failure never reaches
    // the caller.
    try {
        Locale.setDefault(locale)
        val config = Configuration()
        // setLocale exists only from API 17, so on older levels the configuration is passed on
        // without it.
        if (android.os.Build.VERSION.SDK_INT >= 17) config.setLocale(locale)
        resources.updateConfiguration(config, null)
    } catch (e: Exception) {
        Timber.e(e)
    }
}

/**
 * attachToRoot is false, so the view gets this group's layout params but is not added to it, and
 * the caller must add it.
 */
fun ViewGroup.inflateLayout(@LayoutRes layoutRes: Int): View = LayoutInflater.from(context).inflate(layoutRes, this, false)

/**
 * A resId of 0 or below gives no placeholder. The user fallback is chosen for missing images only
 * when resId is exactly R.drawable.fallback_user, and the cover fallback otherwise.
 */
fun ImageView.loadImage(imageUrl: String,
                        @DrawableRes resId: Int = 0,
                        circle : Boolean = false,
                        listener: ((Drawable) -> Unit)? = null) =
        loadImageWithPlaceholder(imageUrl, if (resId > 0) ContextCompat.getDrawable(context, resId) else null, circle, (resId == R.drawable.fallback_user), listener)

fun ImageView.loadImageWithPlaceholder(imageUrl: String,
                                       drawable: Drawable?,
                                       circle:Boolean,
                                       fallbackUser: Boolean,
                                       listener: ((Drawable) -> Unit)?) {
    // A URL that passes isNotFallbackImage is loaded through Glide. Otherwise a local fallback
    // drawable is shown without any request.
    if (imageUrl.isNotFallbackImage()) {
        val request = Glide.with(context).load(imageUrl)
        request.apply(RequestOptions().apply {
            diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            drawable?.let(this::placeholder)
            if (circle) {
                // Circle mode crops with BitmapCropper and forces a 36 dp square, converted to
                // pixels for this context.
                val size = AppUtils.dpToPx(36, context)
                transform(BitmapCropper())
                override(size, size)
            }
        })
                .transition(DrawableTransitionOptions().crossFade(500))
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable,
                                                 model: Any?,
                                                 target: com.bumptech.glide.request.target.Target<Drawable>?,
                                                 dataSource: DataSource?,
                                                 isFirstResource: Boolean): Boolean {
                        listener?.let { it(resource) }
                        // Returning false lets Glide set the drawable into the view itself, so the
                        // listener only observes the result.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?,
                                              model: Any?,
                                              target: com.bumptech.glide.request.target.Target<Drawable>?,
                                              isFirstResource: Boolean): Boolean {
                        Timber.e(e)
                        // Returning false lets the target handle the failure as usual, and the
                        // caller's listener is not called on failure.
                        return false
                    }

                })
                .into(this)

    }
    else
    {
        // If this drawable cannot be resolved, nothing is shown and the listener is not called.
        val drawableNotFound = ContextCompat.getDrawable(context, if (fallbackUser) R.drawable.fallback_user else R.drawable.fallback_cover)
        if (drawableNotFound != null)
        {
            setImageDrawable(drawableNotFound)
            listener?.let { it(drawableNotFound) }
        }
    }
}

fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Does nothing when no view has focus, because the window token comes from the focused view.
    currentFocus?.let { focusView -> imm.hideSoftInputFromWindow(focusView.windowToken, 0) }
}

/**
 * Returns null and does nothing when the fragment is not attached to an activity.
 */
fun Fragment.hideKeyboard() = activity?.hideKeyboard()

/**
 * Builds one float animator per target in list order, each animating the same property through the
 * same values. It then runs extra on each animator, so callers can set things such as duration per
 * animator.
 */
fun Activity.createObjectAnimators(targets: List<Any>, propertyName: String, values: FloatArray, extra: ObjectAnimator.() -> Unit): Array<ObjectAnimator> =
        targets.mapTo(ArrayList(targets.size)) {
            ObjectAnimator.ofFloat(it, propertyName, *values).apply {
                extra(this)
            }
        }.toTypedArray()

/**
 * The listener is added before start, so the end callback cannot be missed. Each call adds another
 * listener that stays attached, so restarting the set runs every earlier nextFun again.
 */
fun AnimatorSet.startThenRun(nextFun: () -> Unit) {
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {}
        override fun onAnimationEnd(animator: Animator) {
            nextFun()
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationStart(animator: Animator) {}
    })
    start()
}

/**
 * Splits on single spaces, keeps words under three characters unchanged and uppercases only the
 * first letter of longer words. Every word is followed by a space, so "ana de souza" becomes "Ana
 * de Souza " with a trailing space. Runs of spaces keep their empty words.
 */
fun String.capitalizeWords(): String {
    if (this=="") return ""
    val words = this.split( Regex(" "))
    val newStr = StringBuilder()
    words.map {word ->
        if (word.length < 3)
            word
        else
            word.capitalize()
    }.forEach { word ->
        newStr.append(word).append(" ")
    }
    return newStr.toString()

}

fun Float.formatCurrency(locale: Locale?): String {
    // A null locale falls back to a plain number format with no currency symbol. At least two
    // decimals are always printed, so 5f gives "$5.00" with Locale.US and 5.00 in the default
    // number style with null.
    val formatter = locale?.run { NumberFormat.getCurrencyInstance(this) } ?: NumberFormat.getInstance()
    formatter.minimumFractionDigits = 2
    return formatter.format(this)
}

/**
 * Concatenates all value lists in the map's iteration order, and empty lists add nothing.
 */
fun <K, V> Map<K, List<V>>.flattenValues(): List<V> = flatMap { it.value }
