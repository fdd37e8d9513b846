/*
 * Binds a category card to a list row and drives a parallax effect on its background image. A tap
 * on the card posts a MainCategoryEvent with the currently bound category on the default EventBus.
 * The optional update buttons either open the app's Play Store page or post a TabRefreshEvent, and
 * each logs an analytics event. bind stores the position and the scrollRange that applyParallax
 * divides by, and resetParallax runs once the background image finishes loading.
 */
package com.talnezo.ui.main.listmaincategory

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talnezo.R
import com.talnezo.data.model.CategoryCard
import com.talnezo.loadImage
import com.talnezo.manager.AnalyticsTracker2
import com.talnezo.ui.main.event.MainCategoryEvent
import com.talnezo.ui.main.event.TabRefreshEvent
import com.talnezo.ui.widget.RippleWrapper
import com.talnezo.util.ServiceFormatter

import org.greenrobot.eventbus.EventBus

class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val promoTag = "promocao"

    private val analytics: AnalyticsTracker2
    private var category: CategoryCard? = null
    private var scrollRange = 0
    private var position: Int = 0

    init {
        analytics = AnalyticsTracker2.getInstance()

        val wrapper = itemView.findViewById<RippleWrapper>(R.id.item_category_content)
        wrapper?.setOnClickListener { EventBus.getDefault().post(MainCategoryEvent(category)) }

        // Opens the Play Store listing for this app's own package name.
        itemView.findViewById<View>(R.id.app_update_now)?.setOnClickListener {
            val context = itemView.context
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName)
            context.startActivity(intent)
            analytics.trackEvent("Update Now")
        }

        itemView.findViewById<View>(R.id.app_update_later)?.setOnClickListener {
            EventBus.getDefault().post(TabRefreshEvent())
            analytics.trackEvent("Update Later")
        }
    }

    fun getCategory(): CategoryCard? {
        return category
    }

    /**
     * scrollRange is the scroll distance that maps to a full sweep of the parallax in
     * applyParallax.
     */
    fun bind(category: CategoryCard, position: Int, scrollRange: Int) {
        this.position = position
        bindCategory(category)
        this.scrollRange = scrollRange
    }

    /**
     * A null category clears the stored card but leaves the label and image showing whatever was
     * bound before.
     */
    fun bindCategory(category: CategoryCard?) {
        this.category = category
        if (category != null) {
            val itemName = itemView.findViewById<TextView>(R.id.item_category_name)
            itemName.text = ServiceFormatter.getCategoryLabel(itemView.context, category.displayName, category.slugOrName)
            itemName.visibility = if (category.isShowLabel) View.VISIBLE else View.INVISIBLE

            val itemBg = itemView.findViewById<ImageView>(R.id.item_category_bg)
            itemBg.loadImage(category.imageUrl ?: "", R.drawable.fallback_cover) { resetParallax() }
        }
    }

    fun applyParallax(verticalOffset: Float) {
        val itemBg = itemView.findViewById<ImageView>(R.id.item_category_bg)
        if (itemBg != null) {
            val d = itemBg.drawable
            if (d != null) {
                // offset is 2 * verticalOffset / scrollRange. A zero scrollRange with a nonzero
                // verticalOffset gives infinity, which the clamp below turns into ±1. The 0/0 case
                // gives NaN, which the next line replaces with -1.
                var offset = 2 * (verticalOffset / scrollRange - 0f)
                // This is how much the offset must be translated at the current offset.
                offset = if (verticalOffset == 0f) -1f else offset

                val matrix = itemBg.imageMatrix
                val dWidth = itemView.resources.displayMetrics.widthPixels.toFloat()
                // The image is scaled to the screen width, so a 540 px wide drawable on a 1080 px
                // screen gets scale 2.
                val scaleRatio = dWidth / d.intrinsicWidth
                matrix.setScale(scaleRatio, scaleRatio)
                val imgHeight = scaleRatio * d.intrinsicHeight

                // Get the maximum overflow
                val wrapper = itemView.findViewById<RippleWrapper>(R.id.item_category_content)
                val diff = (imgHeight - wrapper.height) / 2

                // Fixes the limits of the translation to [-1, 1]
                if (offset > 1) {
                    offset = 1f
                } else if (offset < -1) {
                    offset = -1f
                }

                // calculates the final offset
                offset = -diff - offset * diff

                // Offset -1 gives translation 0 (image top aligned), 0 gives -diff (centred) and 1
                // gives -2 * diff (bottom aligned). With diff 200 and offset 0.5 the image moves
                // up 300 px.
                matrix.postTranslate(0f, offset)
                itemBg.imageMatrix = matrix
                itemBg.invalidate()

            }
        }
    }

    /**
     * The translation -diff - (-1 * diff) always works out to 0. The image therefore sits top
     * aligned at its natural scale, not scaled to the screen width as in applyParallax.
     */
    fun resetParallax() {
        val itemBg = itemView.findViewById<ImageView>(R.id.item_category_bg)
        val d = itemBg.drawable ?: return

        val matrix = itemBg.imageMatrix

        val scaleRatio = 1f
        matrix.setScale(scaleRatio, scaleRatio)

        val imgHeight = scaleRatio * d.intrinsicHeight

        // Get the maximum overflow
        val wrapper = itemView.findViewById<RippleWrapper>(R.id.item_category_content)
        val diff = (imgHeight - wrapper.height) / 2

        matrix.postTranslate(0f, -diff - -1f * diff)
        itemBg.imageMatrix = matrix
        itemBg.invalidate()
    }
}
