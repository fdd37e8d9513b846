/*
 * Shows a chosen service category as a label built from its name and slug, and hides the panel
 * while none is set. The setter does all redrawing, so onStateRestored is empty. Enabled state is
 * forwarded to the panel that actually holds the click listener.
 */
package com.talnezo.ui.business.date.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talnezo.R
import com.talnezo.data.model.ServiceSummary
import com.talnezo.ui.base.BaseFrameLayout
import com.talnezo.util.getCategoryLabel
import com.evernote.android.state.State
import kotlinx.android.synthetic.main.widget_service_category_selected.view.*

class ServiceCategorySelected(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : BaseFrameLayout(context, attrs, defStyleAttr) {
    constructor(context: Context?, attrs: AttributeSet): this(context, attrs, 0)

    @State
    var serviceCategory: ServiceSummary? = null
        set(value) {
            field = value
            // With no category, both arguments are null and the label comes from getCategoryLabel
            // with nulls.
            service_category_selected_name.text = context.getCategoryLabel(field?.name, field?.categorySlug)
            service_category_selected_contentPanel.visibility = if (value == null) View.INVISIBLE else View.VISIBLE
        }

    override fun onInit(context: Context) {
        FrameLayout.inflate(context, R.layout.widget_service_category_selected, this)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        service_category_selected_contentPanel.setOnClickListener(l)
    }

    // Disabling only this frame would leave the inner panel clickable, because the listener sits
    // on the panel. The enabled state is therefore copied down to it.
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        service_category_selected_contentPanel.isEnabled = enabled
    }

    override fun onStateRestored() {
        // Nothing to do
    }
}
