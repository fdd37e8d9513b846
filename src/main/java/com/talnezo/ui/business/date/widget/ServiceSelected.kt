/*
 * Shows a chosen service's name and description, and hides the panel while none is set. The
 * service setter is the only place that writes these views, so onStateRestored is empty. Click and
 * enabled state are both routed to the inner content panel.
 */
package com.talnezo.ui.business.date.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talnezo.R
import com.talnezo.data.model.Service
import com.talnezo.ui.base.BaseFrameLayout
import com.evernote.android.state.State
import kotlinx.android.synthetic.main.widget_service_selected.view.*

class ServiceSelected(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : BaseFrameLayout(context, attrs, defStyleAttr) {
    constructor(context: Context?, attrs: AttributeSet): this(context, attrs, 0)

    @State
    var service: Service? = null
        set(value) {
            field = value
            service_selected_name.text = field?.name
            serviceDescription.text = field?.description
            // INVISIBLE keeps the panel's space in the layout when no service is chosen.
            service_selected_contentPanel.visibility = if (value == null) View.INVISIBLE else View.VISIBLE
        }

    override fun onInit(context: Context) {
        FrameLayout.inflate(context, R.layout.widget_service_selected, this)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        service_selected_contentPanel.setOnClickListener(l)
    }

    // The click listener lives on the panel, so the panel must be disabled too for taps to stop.
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        service_selected_contentPanel.isEnabled = enabled
    }

    override fun onStateRestored() {
        // Nothing to do
    }

    // Only the background is reset, while the name and description stay as last set.
    fun resetAppearance() {
        service_selected_contentPanel.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    }
}
