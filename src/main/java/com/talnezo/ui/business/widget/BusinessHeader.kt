package com.talnezo.ui.business.widget

import android.content.Context
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.talnezo.R
import com.talnezo.data.api.business.remote.BusinessRepository
import com.talnezo.data.model.Business
import com.talnezo.ViewIds
import com.talnezo.ui.base.BaseFrameLayout
import com.talnezo.ui.business.widget.BusinessFavoritePresenter.FavoriteView
import com.talnezo.ui.main.widget.HeartFavorite
import com.talnezo.ui.main.widget.StarsRating
import com.evernote.android.state.State

/**
 * Header that shows a business's name, address, distance, rating and favorite state. It also
 * serves as the favorite presenter's view, and the presenter is attached only while the header is
 * in a window.
 */
class BusinessHeader : BaseFrameLayout, FavoriteView {

    /**
     * @type {Business} The current business being displayed (kept for state restoration).
     */
    @State
    var currentBusiness: Business? = null

    /**
     * @type {BusinessFavoritePresenter} A presenter to deal with favoriting actions.
     */
    private var favoritePresenter: BusinessFavoritePresenter? = null

    /**
     * @type {boolean} Indicates if the header is the toolbar one.
     */
    @State
    var toolbarHeader: Boolean = false

    /// ------------------------------------------------------------------------------------------
    /// Initialization
    /// ------------------------------------------------------------------------------------------

    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * The two-argument constructor delegates here with a defStyle of 0.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onInit(context: Context) {
        // The "B" layout variant is only used when both variant names match
        val layoutId = R.layout.widget_business_header_b.takeIf { "A" == "B" } ?: R.layout.widget_business_header
        FrameLayout.inflate(context, layoutId, this)
        // A new presenter is built on every init. It only receives view callbacks between attach
        // and detach.
        favoritePresenter = BusinessFavoritePresenter(BusinessRepository(this.context))

        // Some layouts have no favorite button, so the click listener is wired only when the view
        // exists.
        val favoriteButton = findViewById<ImageView>(ViewIds.business_header_btnFavorite)
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    toggleFavorite()
                }
            })
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skipped in the layout editor preview, so the presenter is never attached there.
        if (!isInEditMode) {
            favoritePresenter?.attachView(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!isInEditMode) {
            // Pairs with the attach in onAttachedToWindow.
            favoritePresenter?.detachView()
        }
    }

    override fun onStateRestored() {
        if (currentBusiness != null) {
            setBusiness(currentBusiness!!)
        }
    }

    /// ------------------------------------------------------------------------------------------
    /// Interface implementation
    /// ------------------------------------------------------------------------------------------

    /**
     * Sets the business text name color.
     *
     * @param color The color resource
     */
    fun setTextNameColor(@ColorRes color: Int) {
        // The name view is looked up without a null check, so every header layout must contain it.
        val name = findViewById<TextView>(ViewIds.business_header_name)
        name.setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * Displays a business with some variations with the default text color.
     *
     * @param business The business to be displayed.
     * @param modality `true` to apply the default text color and adjust the rating, `false` otherwise.
     */
    fun showBusiness(business: Business, modality: Boolean) {
        // Binding runs first so the modality changes below override the default color, margin and
        // rating text.
        setBusiness(business)
        if (modality) {
            val bottomMargin = resources.getDimensionPixelOffset(R.dimen.spacing_normal)
            val name = findViewById<TextView>(ViewIds.business_header_name)
            name.setTextColor(ContextCompat.getColor(context, R.color.default_text_color))

            var rating = findViewById<StarsRating>(ViewIds.business_header_starRating)
            if (rating != null) {
                val lp = findViewById<StarsRating>(ViewIds.business_header_starRating).layoutParams as RelativeLayout.LayoutParams
                lp.bottomMargin = bottomMargin
                rating.layoutParams = lp
            }
            // This label update replaces the rating text set by setBusiness.
            rating = findViewById(ViewIds.business_header_starRating)
            if (rating != null) {
                rating.updateRatingLabel(business.ratingCount, true, false)
            }
        }
    }

    /**
     * Sets the business on the header.
     *
     * @param business The Business to set
     */
    override fun setBusiness(business: Business) {
        // Stored before any view lookup so toggleFavorite and state restoration always see the
        // latest business.
        currentBusiness = business

        val nameTextView = findViewById<TextView>(ViewIds.business_header_name)
        nameTextView.text = business.name
        val address = findViewById<TextView>(ViewIds.business_header_address)
        if (address != null) {
            // For example, street "Main St", number "10" and neighborhood "Centre" give "Main St,
            // 10 - Centre".
            address.text = String.format("%s, %s - %s", business.street, business.streetNumber, business.neighborhood)
        }
        val distance = findViewById<TextView>(ViewIds.business_header_distance)
        if (distance != null) {
            // One decimal in the default locale, e.g. 2.36 becomes "2.4 km", or "2,4 km" where the
            // locale uses a comma.
            distance.text = String.format("%.1f km", business.distance)
        }
        var rating = findViewById<StarsRating>(ViewIds.business_header_starRating)
        if (rating != null) {
            rating.setRatingAverage(business.ratingAverage)
        }
        rating = findViewById(ViewIds.business_header_starRating)
        if (rating != null) {
            rating.updateRatingLabel(business.ratingCount, true, true)
        }
        val favorites = findViewById<HeartFavorite>(ViewIds.business_header_heartFavorites)
        if (favorites != null) {
            favorites.setFavorites(business.favoriteCount)
        }
        val favoriteButton = findViewById<ImageView>(ViewIds.business_header_btnFavorite)
        if (favoriteButton != null) {
            // The icon follows isFavorite, which is the same flag toggleFavorite uses to pick
            // favorite or unfavorite.
            val favoriteIconResId = if (business.isFavorite) R.drawable.ic_business_favorite_on else R.drawable.ic_business_favorite_off
            favoriteButton.setImageResource(favoriteIconResId)
        }
    }

    /**
     * Enables or disables the header's favorite clickable area.
     *
     * @param enabled Indicate if clickable area is enabled
     */
    override fun setFavoriteClickEnabled(enabled: Boolean) {
        // The presenter turns this off while a favorite request is running and back on when it
        // finishes.
        val favoriteButton = findViewById<ImageView>(ViewIds.business_header_btnFavorite)
        if (favoriteButton != null) {
            favoriteButton.isEnabled = enabled
        }
    }

    /// ------------------------------------------------------------------------------------------
    /// Specific implementations
    /// ------------------------------------------------------------------------------------------

    /**
     * Performs a toggling favoriting action on the displayed business.
     */
    fun toggleFavorite() {
        val business = currentBusiness
        // A null business is routed to favorite, which returns immediately on null.
        if (business == null || !business.isFavorite) {
            favoritePresenter?.favorite(currentBusiness)
        } else {
            favoritePresenter?.unfavorite(currentBusiness)
        }
    }

    /**
     * Sets which part of the header is visible or not.
     *
     * @param expanded Shows the name and the address if `true`, hides them otherwise.
     */
    fun setInfoVisible(expanded: Boolean) {
        val nameTextView = findViewById<TextView>(ViewIds.business_header_name)
        // INVISIBLE keeps the views' space, so the rest of the header does not shift.
        nameTextView.visibility = if (expanded) View.VISIBLE else View.INVISIBLE
        val address = findViewById<TextView>(ViewIds.business_header_address)
        if (address != null) {
            address.visibility = if (expanded) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Animates the header for the current scroll state: the name is scaled and the secondary
     * info is moved, faded or hidden.
     *
     * @param offset The current scrolling offset.
     * @param scale The current scale to be changed.
     */
    fun applyScrollProgress(offset: Float, scale: Float) {
        // Skipped in the layout editor preview.
        if (isInEditMode) {
            return
        }
        var nameTextView = findViewById<TextView>(ViewIds.business_header_name)
        nameTextView.scaleX = scale
        nameTextView = findViewById(ViewIds.business_header_name)
        // A pivot of 0 anchors the scaling at the left edge of the name.
        nameTextView.pivotX = 0f
        nameTextView = findViewById(ViewIds.business_header_name)
        nameTextView.scaleY = scale
        nameTextView = findViewById(ViewIds.business_header_name)
        // A fixed 30 pixels, not scaled by screen density.
        nameTextView.pivotY = 30f

        var favoriteButton = findViewById<ImageView>(ViewIds.business_header_btnFavorite)
        if (favoriteButton != null) {
            val lp = favoriteButton.layoutParams as RelativeLayout.LayoutParams
            // The margin grows with offset: 0 at offset 0 and the full spacing_xtiny at 1. With 4
            // px and offset 0.5 it is 2 px.
            lp.bottomMargin = (favoriteButton.resources.getDimensionPixelSize(R.dimen.spacing_xtiny) * offset).toInt()
            favoriteButton.layoutParams = lp
        }
        // The toolbar header uses GONE so hidden info frees its space. Otherwise INVISIBLE keeps
        // the layout stable.
        val secondaryInfoVisibility = if (toolbarHeader) View.GONE else View.INVISIBLE
        val distance = findViewById<TextView>(ViewIds.business_header_distance)
        if (distance != null) {
            distance.visibility = if (offset == 1.0f) secondaryInfoVisibility else View.VISIBLE
        }
        favoriteButton = findViewById(ViewIds.business_header_btnFavorite)
        if (favoriteButton != null) {
            // Hidden only at exactly 1.0f; any smaller offset keeps the button visible.
            favoriteButton.visibility = if (offset == 1.0f) secondaryInfoVisibility else View.VISIBLE
        }
        var rating = findViewById<StarsRating>(ViewIds.business_header_starRating)
        if (rating != null) {
            // Fades out as the offset grows, e.g. offset 0.25 gives alpha 0.75.
            rating.alpha = 1 - offset
        }
        rating = findViewById(ViewIds.business_header_starRating)
        if (rating != null) {
            // Exact float equality: the rating is removed only at a full offset of 1.0f.
            rating.visibility = if (offset == 1.0f) View.GONE else View.VISIBLE
        }
    }
}
