/*
 * Displays one page of the full-screen viewer: a single photo scaled to fit, which closes the
 * screen when tapped. newInstance stores the URL under Intent.EXTRA_TEXT, and onViewCreated reads
 * it back from the same key.
 */
package com.talnezo.ui.business.picture

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.talnezo.R
import com.talnezo.inflateLayout
import com.talnezo.loadImage
import com.talnezo.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_photo_full.*

class PhotoFullFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflateLayout(R.layout.fragment_photo_full)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // CENTER_INSIDE shrinks large images to show them whole and never enlarges small ones.
        businessPhoto.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // Without a URL nothing is loaded, but the tap handler below still works.
        arguments?.getString(Intent.EXTRA_TEXT)?.let {
            businessPhoto.loadImage(it)
        }

        businessPhoto.setOnClickListener {
            // A tap acts like Back, leaving the viewer the same way the system button does.
            activity?.onBackPressed()
        }
    }

    companion object {
        fun newInstance(pictureUrl: String): PhotoFullFragment {
            val fragment = PhotoFullFragment()
            fragment.arguments = Bundle().apply {
                putString(Intent.EXTRA_TEXT, pictureUrl)
            }
            return fragment
        }
    }
}
