/*
 * Gives DiffUtil the sizes of both lists and matches items with the supplied lambda. The new list
 * is the first constructor argument.
 */
package com.talnezo.ui.diff

import android.support.v7.util.DiffUtil

class DiffCallback<T>(
        private val items: List<T>,
        private val oldItems: List<T>,
        private val areItemsTheSame: (T, T) -> Boolean
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsTheSame.invoke(oldItems[oldItemPosition], items[newItemPosition])
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return items.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Calls the position-based check above, so matched items are never reported as having
        // changed contents.
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }
}
