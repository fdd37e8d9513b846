/*
 * Shows a chosen schedule slot as day-of-week plus date-time text inside an inflated layout, and
 * hides the content panel while no slot is set. The dateTime setter is the only path that
 * refreshes these views. The generated saver restores the field through that setter, so
 * onStateRestored has nothing to add.
 */
package com.talnezo.ui.business.date.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talnezo.R
import com.talnezo.data.model.ScheduleSlot
import com.talnezo.ui.base.BaseFrameLayout
import com.evernote.android.state.State
import kotlinx.android.synthetic.main.widget_date_selected.view.*

class DateTimeSelected(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : BaseFrameLayout(context, attrs, defStyleAttr) {
    constructor(context: Context?, attrs: AttributeSet): this(context, attrs, 0)

    // The null initializer writes the backing field without calling the setter. The setter
    // therefore runs only on later assignments, which need the views that onInit inflated.
    @State
    var dateTime: ScheduleSlot? = null
        set(value) {
            field = value
            // A null slot formats to "null null", which stays unseen because the panel then turns
            // INVISIBLE and keeps its space.
            date_selected_datetime.text = String.format("%s %s",
                    field?.dayOfWeek, field?.dateTimeText)
            date_selected_contentPanel.visibility = if (value == null) View.INVISIBLE else View.VISIBLE
        }

    override fun onInit(context: Context) {
        FrameLayout.inflate(context, R.layout.widget_date_selected, this)
    }

    // Clicks are bound to the inner panel rather than to this frame.
    override fun setOnClickListener(l: OnClickListener?) {
        date_selected_contentPanel.setOnClickListener(l)
    }

    override fun onStateRestored() {
        // Nothing to do
    }

    fun setBottomLineVisible(visible: Boolean) {
        date_selected_line_bottom.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    // Sets a white background and removes the check mark, leaving the slot text as it is.
    fun resetAppearance() {
        date_selected_content.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        date_selected_check.visibility = View.GONE
    }
}
