/*
 * Maps category keys to localized labels and tinted icons, and turns service or professional price
 * data into display strings. The price methods lead either to formatPrice or to the formatCurrency
 * extension. formatPrice checks free first, then upon-request, then starting-at.
 * isNotFallbackImage separates placeholder image URIs from real ones.
 */
package com.talnezo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.talnezo.AppExtensionsKt;
import com.talnezo.R;
import com.talnezo.data.model.Professional;
import com.talnezo.data.model.Service;

import java.util.Locale;

public class ServiceFormatter {

    // Categories

    public static String getCategoryLabel(Context context, String defaultCategoryName, String categoryKey) {
        // A null key, or a key the switch does not match, leaves the id at 0, so the caller's
        // default name is returned; "promocao" and "promocoes" share one label.
        if (categoryKey == null) {
            return defaultCategoryName;
        }

        int categoryResId = 0;

        switch (categoryKey) {
            case "barba":
                categoryResId = R.string.appointment_category_beard;
                break;
            case "cabelo":
                categoryResId = R.string.appointment_category_hair;
                break;
            case "coloracao":
                categoryResId = R.string.appointment_category_coloring;
                break;
            case "manicure-e-pedicure":
                categoryResId = R.string.appointment_category_manicure;
                break;
            case "maquiagem":
                categoryResId = R.string.appointment_category_makeup;
                break;
            case "depilacao":
                categoryResId = R.string.appointment_category_depilation;
                break;
            case "massagem":
                categoryResId = R.string.appointment_category_massage;
                break;
            case "estetica-facial":
                categoryResId = R.string.appointment_category_facial;
                break;
            case "estetica-corporal":
                categoryResId =  R.string.appointment_category_corporal;
                break;
            case "podologia":
                categoryResId =  R.string.appointment_category_podiatry;
                break;
            case "sobrancelha":
                categoryResId =  R.string.appointment_category_eyebrow;
                break;
            case "other":
                categoryResId =  R.string.appointment_category_others;
                break;
            case "promocao":
            case "promocoes":
                categoryResId =  R.string.appointment_category_promotion;
                break;
        }

        return categoryResId > 0 ? context.getString(categoryResId) : defaultCategoryName;
    }

    // Category Icons

    public static Drawable getCategoryIcon(Context context, String categoryKey, boolean selected) {
        // Starts as the others icon, which covers unmatched keys including "other"; unlike
        // getCategoryLabel, there is no promotion case.
        int iconResId = R.drawable.ic_business_category_others;

        if (categoryKey == null) {
            // The null-key path returns the drawable untinted, while the other paths apply the
            // selected or gray tint.
            return ContextCompat.getDrawable(context, iconResId);
        }

        switch (categoryKey) {
            case "barba":
                iconResId = R.drawable.ic_business_category_beard;
                break;
            case "cabelo":
                iconResId = R.drawable.ic_business_category_hair;
                break;
            case "coloracao":
                iconResId = R.drawable.ic_business_category_coloring;
                break;
            case "manicure-e-pedicure":
                iconResId = R.drawable.ic_business_category_manicure;
                break;
            case "maquiagem":
                iconResId = R.drawable.ic_business_category_makeup;
                break;
            case "depilacao":
                iconResId = R.drawable.ic_business_category_depilation;
                break;
            case "massagem":
                iconResId = R.drawable.ic_business_category_massage;
                break;
            case "estetica-facial":
                iconResId = R.drawable.ic_business_category_facial;
                break;
            case "estetica-corporal":
                iconResId = R.drawable.ic_business_category_corporal;
                break;
            case "podologia":
                iconResId = R.drawable.ic_business_category_podiatry;
                break;
            case "sobrancelha":
                iconResId = R.drawable.ic_business_category_eyebrow;
                break;
        }

        // Holds a resolved color value, not a resource id, as setTint requires.
        int iconColorResId = ContextCompat.getColor(context, selected ? R.color.brand_primary : R.color.gray);

        Drawable iconWrap = ContextCompat.getDrawable(context, iconResId);
        // Wrapping lets DrawableCompat apply the tint across API levels.
        iconWrap = DrawableCompat.wrap(iconWrap);
        DrawableCompat.setTint(iconWrap, iconColorResId);

        return DrawableCompat.unwrap(iconWrap);
    }

    // Price Format

    public static String formatPrice(Context context,
                                     Locale locale,
                                     float servicePrice,
                                     boolean priceUponRequest,
                                     boolean priceStartingAt,
                                     boolean freeFlag) {

        // Order matters: a free flag wins over upon-request and starting-at, and upon-request wins
        // over starting-at.
        if (freeFlag) {
            return context.getString(R.string.price_free);
        }

        if (priceUponRequest) {
            return context.getString(R.string.price_upon_request);
        }

        String formattedPrice = AppExtensionsKt.formatCurrency(servicePrice, locale);

        if (priceStartingAt) {
            // Starting-at places the formatted amount into the localized template string.
            return context.getString(R.string.price_starting_at, formattedPrice);
        }

        return formattedPrice;
    }

    public static String formatServicePrice(Context context, Locale locale, Service service) {
        if (service == null) {
            return "";
        }

        // Only services flagged upon-request or starting-at reach formatPrice, using the minimum
        // price, so their free flag is checked only on this path. Unflagged services show one
        // amount or a range.
        if (service.isPriceUponRequest() || service.hasPriceStartingAtFlag()) {
            return formatPrice(context, locale, service.getMinPrice(),
                    service.isPriceUponRequest(),
                    service.hasPriceStartingAtFlag(),
                    service.isFreeFlag());
        }

        if (service.getMinPrice() == service.getMaxPrice()) {
            // Equal bounds show getPrice rather than the bounds themselves, e.g. min 50 and max 50
            // give a single formatted getPrice value.
            return AppExtensionsKt.formatCurrency(service.getPrice(), locale);
        }

        // Example: min 30 and max 80 give the two formatted amounts joined by " - ".
        return AppExtensionsKt.formatCurrency(service.getMinPrice(), locale) + " - " + AppExtensionsKt.formatCurrency(service.getMaxPrice(), locale);
    }

    public static String formatProfessionalPrice(Context context, Locale locale, Professional professional) {
        if (professional == null) {
            return "";
        }

        // Only upon-request professionals reach formatPrice, with starting-at passed as false;
        // otherwise the formatted service price is shown even when the professional is marked
        // free.
        if (professional.hasPriceUponRequest()) {
            return formatPrice(context, locale, professional.getServicePrice(), professional.hasPriceUponRequest(), false, professional.isFree());
        }

        return AppExtensionsKt.formatCurrency(professional.getServicePrice(), locale);
    }

    // Image Formatter

    public static boolean isNotFallbackImage(String uri) {
        // Null counts as a fallback, and so does any URI that contains the /assets/fallbacks/
        // path.
        return uri != null && !uri.contains("/assets/fallbacks/");
    }

}
