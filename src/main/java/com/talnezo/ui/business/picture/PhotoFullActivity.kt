/*
 * Shows a swipeable full-screen pager of photo URLs that opens at a chosen index. createIntent
 * packs the URL array and the starting index into intent extras. onCreate reads them lazily and
 * fills the ViewPager with one PhotoFullFragment per URL. The enter transition is postponed while
 * the pager is set up and resumed once it sits on the starting page.
 */
package com.talnezo.ui.business.picture

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.talnezo.R
import com.talnezo.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_photo_full.*
import org.jetbrains.anko.intentFor

class PhotoFullActivity : BaseActivity() {

    private val initialPicture by lazy {
        // Falls back to the first page when the intent has no index.
        intent.getIntExtra(INITIAL_PICTURE_EXTRA, 0)
    }

    private val pictures by lazy {
        // A missing array gives an empty pager instead of a null.
        intent.getStringArrayExtra(PICTURES_EXTRA) ?: arrayOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_full)
        ActivityCompat.postponeEnterTransition(this)

        viewpager_pictures.adapter = PictureAdapter(supportFragmentManager, pictures.asList())
        // Passing false jumps straight to the page, so the shared-element transition lands on the
        // tapped photo rather than on a scroll.
        viewpager_pictures.setCurrentItem(initialPicture, false)
        ActivityCompat.startPostponedEnterTransition(this)
    }

    /**
     * The fragment manager keeps the created pages, so getItem is called only for pages that have
     * no fragment yet.
     */
    private class PictureAdapter(fm: FragmentManager, private val pictures: List<String>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = PhotoFullFragment.newInstance(pictures[position])

        override fun getCount(): Int = pictures.size

    }

    companion object {
        /**
         * Both keys are private, so callers must build the intent through createIntent.
         */
        private const val PICTURES_EXTRA = "pictureListUrlExtra"

        private const val INITIAL_PICTURE_EXTRA = "initialPictureExtra"

        fun createIntent(context: Context, pictures: Array<String>, initialPicture: Int): Intent {
            return context.intentFor<PhotoFullActivity>(
                    PICTURES_EXTRA to pictures,
                    INITIAL_PICTURE_EXTRA to initialPicture
            )
        }
    }
}
