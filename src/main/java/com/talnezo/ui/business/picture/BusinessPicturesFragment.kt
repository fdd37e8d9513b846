/*
 * Shows a business's cover image and pictures in a three-column grid, or an empty-state view when
 * there are none, and opens a tapped photo in a full-screen pager. onViewCreated reads the
 * Business parcel from the fragment arguments and builds the URL list. It then attaches a
 * PictureAdapter and registers an observer that switches between the grid and the empty view. Each
 * PictureHolder hands its cell and URL to the adapter's click lambda, which launches
 * PhotoFullActivity with the whole list and the tapped index.
 */
package com.talnezo.ui.business.picture

import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talnezo.R
import com.talnezo.data.model.Business
import com.talnezo.inflateLayout
import com.talnezo.loadImage
import com.talnezo.ui.base.BaseFragment
import com.talnezo.util.isNotFallbackImage
import kotlinx.android.synthetic.main.fragment_business_pictures.*
import kotlinx.android.synthetic.main.item_list_business_photo.view.*

class BusinessPicturesFragment : BaseFragment() {

    // The fragment object is kept across configuration changes, but its view is rebuilt, so
    // onViewCreated sets up the adapter again each time.
    init {
        retainInstance = true
    }

    // Keeps the grid and empty_fallback in opposite states from the item count; for example, 0
    // items hides the grid and shows only the fallback.
    private val adapterObserver = object: RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            recyclerView.visibility = if (recyclerView.adapter.itemCount > 0) View.VISIBLE else View.GONE
            empty_fallback.visibility = if (recyclerView.adapter.itemCount != 0) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflateLayout(R.layout.fragment_business_pictures)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val business = arguments?.getParcelable<Business>("businessExtra")

        recyclerView.apply {
            layoutManager = GridLayoutManager(context, 3)
            // A missing business or a null picture list gives an empty list rather than failing.
            val pictures = if (business != null && business.pictures != null) business.pictures.map { it.image.url } else emptyList()
            // The cover goes first only when isNotFallbackImage accepts it; for example, a cover
            // plus 4 pictures gives 5 URLs with the cover at index 0.
            val allPhotos = if (isNotFallbackImage(business?.coverImage)) {
                listOf(business?.coverImage ?: "", *pictures.toTypedArray())
            } else {
                pictures
            }
            adapter = PictureAdapter(allPhotos) { view, photoUrl ->
                activity?.let {
                    // indexOf finds the first match, so a URL that appears twice opens the pager
                    // at its first position.
                    val intent = PhotoFullActivity.createIntent(context, allPhotos.toTypedArray(), allPhotos.indexOf(photoUrl))
                    // The tapped cell is the shared element, matched to the full-screen view
                    // through the transition name string.
                    ActivityCompat.startActivity(context, intent,
                            ActivityOptionsCompat.makeSceneTransitionAnimation(it, view, getString(R.string.transition_business_photo_full)).toBundle())
                }
            }
        }
        // Registering before the notify call below makes onChanged run once now, which sets the
        // initial visibility; assigning the adapter alone does not trigger the observer.
        recyclerView.adapter.registerAdapterDataObserver(adapterObserver)

        recyclerView.adapter.notifyDataSetChanged()
    }

    // Every holder receives the same click lambda, and each one reports the URL it was bound to.
    class PictureAdapter(private val items: List<String>, private val onClick: (View, String) -> Unit) : RecyclerView.Adapter<PictureHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureHolder {
            return PictureHolder(parent.inflateLayout(R.layout.item_list_business_photo), onClick)
        }

        override fun onBindViewHolder(holder: PictureHolder, position: Int) {
            holder.bindPhoto(items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    class PictureHolder(view: View, val onClick: (View, String) -> Unit) : RecyclerView.ViewHolder(view) {
        fun bindPhoto(photoUrl: String) {
            itemView.apply {
                item_list_business_photo.loadImage(photoUrl)

                // The listener is replaced on every bind, so a recycled cell reports its current
                // URL rather than an earlier one.
                setOnClickListener { _ ->
                    onClick(this, photoUrl)
                }
            }
        }
    }

    companion object {
        /**
         * The arguments must carry the Business parcel under "businessExtra", the key
         * onViewCreated reads.
         */
        fun newInstance(args: Bundle): BusinessPicturesFragment {
            return BusinessPicturesFragment().apply {
                arguments = args
            }
        }
    }
}
