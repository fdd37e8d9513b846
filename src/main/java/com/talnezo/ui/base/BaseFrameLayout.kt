/*
 * Base frame layout that lets StateSaver save and restore a subclass's state alongside the normal
 * view state, then calls onStateRestored. Subclasses do their setup in onInit.
 */
package com.talnezo.ui.base

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.evernote.android.state.StateSaver

abstract class BaseFrameLayout : FrameLayout {

    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        if (context != null) {
            // Runs during construction, before the subclass's own property initializers, so onInit
            // must not rely on them.
            onInit(context)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        return StateSaver.saveInstanceState(this, super.onSaveInstanceState())
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(StateSaver.restoreInstanceState(this, state))
        onStateRestored()
    }

    protected abstract fun onStateRestored()

    protected abstract fun onInit(context: Context)
}
