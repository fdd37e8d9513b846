/*
 * A text-only variant of the professional widget that shows nickname and price without an image.
 * It has the same flow: the professional setter redraws, businessLocale is read only when
 * formatting, and onStateRestored redraws after both are restored. When no professional is set,
 * the panel is GONE rather than INVISIBLE.
 */
package com.talnezo.ui.business.date.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talnezo.R
import com.talnezo.data.model.Professional
import com.talnezo.ui.base.BaseFrameLayout
import com.talnezo.util.formatProfessionalPrice
import com.evernote.android.state.State
import kotlinx.android.synthetic.main.widget_professional_value_selected.view.*
import java.util.Locale

class ProfessionalValueSelected(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : BaseFrameLayout(context, attrs, defStyleAttr) {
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
        FrameLayout.inflate(context, R.layout.widget_professional_value_selected, this)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        professional_selected_contentPanel.setOnClickListener(l)
    }

    override fun onStateRestored() {
        updateViews()
    }

    private fun updateViews() {
        professional_selected_name.text = professional?.nickname
        professional_selected_price.text = context.formatProfessionalPrice(businessLocale, professional)
        // GONE collapses the panel's space, unlike the other selection widgets, which use
        // INVISIBLE and keep it.
        professional_selected_contentPanel.visibility = if (professional == null) View.GONE else View.VISIBLE
    }
}
