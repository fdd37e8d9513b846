/*
 * Compound view that shows one service's name and formatted price and, for offers, its base price
 * struck through. All rendering happens in the service setter, which reads businessLocale, so the
 * locale has to be set first. The layout is inflated in onInit, and both properties are marked for
 * state saving with the android-state @State annotation.
 */
package com.talnezo.ui.menu.search.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.widget.TextView
import com.talnezo.R
import com.talnezo.data.model.Service
import com.talnezo.formatCurrency
import com.talnezo.ui.base.BaseFrameLayout
import com.talnezo.util.ServiceFormatter
import com.evernote.android.state.State
import kotlinx.android.synthetic.main.widget_service_item.view.*
import java.util.Locale

class ServiceItem : BaseFrameLayout {

    /**
     * Supplies a default style attribute of 0, which is the form used when the view is inflated
     * from XML.
     */
    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onInit(context: Context) {
        inflate(context, R.layout.widget_service_item, this)
    }

    @State
    var businessLocale: Locale? = null

    @State
    var service: Service? = null
        set(value) {
            field = value
            service_item_name.text = value?.name
            service_item_price.text = ServiceFormatter.formatServicePrice(context, businessLocale, value)

            // On offers the original price is shown struck through
            val offerPriceText = if (value?.hasOfferFlag() ?: false) {
                "  ${value?.basePrice?.formatCurrency(businessLocale)}  "
            } else ""

            val basePriceText = SpannableStringBuilder(offerPriceText)
            val strikethroughSpan = StrikethroughSpan()
            // The span covers the whole builder, so for an empty string it is a zero-length range
            // from 0 to 0.
            basePriceText.setSpan(strikethroughSpan,
                    0, basePriceText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            service_item_basePrice.setText(basePriceText, TextView.BufferType.SPANNABLE)

            // A null service hides the whole content panel, while the offer panel also needs the
            // offer flag to be set.
            service_item_contentPanel.visibility = if (value == null) GONE else VISIBLE
            service_item_offerPrice.visibility = if ((value == null) || !value.hasOfferFlag()) GONE else VISIBLE
        }

    /**
     * Does nothing, so restoring state does not refresh the views here.
     */
    override fun onStateRestored() {}
}
