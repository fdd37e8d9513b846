/*
 * Shows a chosen professional as nickname, price and image, and hides the panel while none is set.
 * Assigning professional redraws at once through updateViews. businessLocale only feeds the price
 * format and triggers no redraw of its own. onStateRestored redraws after the saver has set both
 * fields.
 */
package com.talnezo.ui.business.date.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talnezo.R
import com.talnezo.data.model.Professional
import com.talnezo.loadImage
import com.talnezo.ui.base.BaseFrameLayout
import com.talnezo.util.formatProfessionalPrice
import com.evernote.android.state.State
import kotlinx.android.synthetic.main.widget_professional_selected.view.*
import java.util.Locale

class ProfessionalSelected(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : BaseFrameLayout(context, attrs, defStyleAttr) {
    constructor(context: Context?, attrs: AttributeSet): this(context, attrs, 0)

    @State
    var businessLocale: Locale? = null

    @State
    var professional: Professional? = null
        set(value) {
            field = value
            updateViews()
        }

    override fun onInit(context: Context) {
        FrameLayout.inflate(context, R.layout.widget_professional_selected, this)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        professional_selected_contentPanel.setOnClickListener(l)
    }

    /**
     * Re-reads both fields, so a locale restored after professional still reaches the price text.
     */
    override fun onStateRestored() {
        updateViews()
    }

    /**
     * For a null professional, the name is cleared and the price is formatted with a null
     * professional. The image gets an empty url together with the fallback_user drawable, and the
     * panel turns INVISIBLE while keeping its space.
     */
    private fun updateViews() {
        professional_selected_name.text = professional?.nickname
        professional_selected_price.text = context.formatProfessionalPrice(businessLocale, professional)
        professional_selected_icon.loadImage(professional?.imageUrl ?: "", R.drawable.fallback_user, true)
        professional_selected_contentPanel.visibility = if (professional == null) View.INVISIBLE else View.VISIBLE
    }

    /**
     * updateViews never touches price visibility, so the price stays GONE after this call even
     * when professional changes.
     */
    fun resetAppearance() {
        professional_selected_contentPanel.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        professional_selected_price.visibility = View.GONE
    }
}
