/*
 * Shows the signed-in user's profile screen: first name, avatar, cards that open the personal,
 * address and config sub-screens, and a referral points count filled in by a callback. Tapping the
 * photo or the edit icon opens a popup whose listener starts either the camera or a content
 * picker, each with its own request code. onActivityResult turns the returned image into a bitmap
 * and hands it to saveUserPhoto, which crops it, shows it and stores it as Base64 under
 * "lastUserPhoto64". showUserData reads that string back whenever the user has no usable remote
 * avatar. Most view lookups go through requireView, so those methods must run only while the
 * fragment's view exists.
 */
package com.talnezo.ui.menu.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.support.v7.widget.PopupMenu
import android.util.Base64
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talnezo.R
import com.talnezo.ViewIds
import com.talnezo.data.model.User
import com.talnezo.inflateLayout
import com.talnezo.loadImage
import com.talnezo.manager.AnalyticsTracker2
import com.talnezo.manager.ReferralManager
import com.talnezo.manager.session.AuthManager
import com.talnezo.ui.base.BaseFragment
import com.talnezo.ui.behavior.BitmapCropper
import com.talnezo.ui.event.TextSource
import com.talnezo.util.isNotFallbackImage
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.InputStream

class ProfileFragment : BaseFragment() {

    companion object {
        /**
         * Each code ties a launched intent to its branch in onActivityResult, so the two values
         * (123 and 124) must stay different.
         */
        private val cameraRequestCode = 123
        private val galleryRequestCode = 124
    }

    /**
     * Set only by bindUser and read by showUserData, so bindUser must run before any display.
     */
    private var user: User? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return if (group != null) group.inflateLayout(R.layout.fragment_profile_main) else null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        requireView().findViewById<ImageView>(ViewIds.profile_iv_photo).setOnClickListener { v -> showPhotoMenu() }
        requireView().findViewById<ImageView>(ViewIds.profile_iv_edit).setOnClickListener { v -> showPhotoMenu() }
        requireView().findViewById<CardView>(ViewIds.profile_cv_personal).setOnClickListener { v -> replaceContent(ProfilePersonalFragment()) }
        requireView().findViewById<CardView>(ViewIds.profile_cv_address).setOnClickListener { v -> replaceContent(ProfileAddressFragment()) }
        requireView().findViewById<CardView>(ViewIds.profile_cv_config).setOnClickListener { v -> replaceContent(ProfileConfigFragment()) }
        // The user from AuthManager may be null; showUserData then passes an empty URL and the
        // fallback drawable is shown.
        bindUser(AuthManager.getInstance().getUser())
        // The safe calls mean a layout without these ids is skipped instead of throwing.
        requireView().findViewById<ImageView>(ViewIds.profile_iv_points)?.visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.profile_tv_points)?.visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.profile_tv_beautypoints)?.visibility = View.INVISIBLE
        // the callback may arrive after the view is gone, so look the view up again
        ReferralManager.initBranch { count: Int ->
            getView()?.findViewById<TextView>(ViewIds.profile_tv_points)?.text = count.toString()
        }
        if ("A" == "B") {
            requireView().findViewById<ImageView>(ViewIds.profile_iv_points).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.profile_tv_points).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.profile_tv_beautypoints).visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the title is set again when the user comes back from a
        // sub-screen on the back stack.
        eventBus.post(TextSource(R.string.action_app_account))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == cameraRequestCode
            && resultCode == Activity.RESULT_OK
            && intent != null
        ) {
            // A capture intent without an output URI returns only a small thumbnail in the "data"
            // extra; a missing extra gives null, which saveUserPhoto ignores.
            val bitmap: Bitmap? = intent.getParcelableExtra("data")
            saveUserPhoto(bitmap)
        }
        // Only one branch can match, because the two request codes differ.
        if (requestCode == galleryRequestCode
            && resultCode == Activity.RESULT_OK
            && intent != null
        ) {
            try {
                // intent.data is the picked content Uri; use closes the stream even if decoding
                // throws, and an undecodable image gives a null bitmap that saveUserPhoto drops.
                val inputStream: InputStream? = context?.getContentResolver()?.openInputStream(intent.data)
                val bitmap: Bitmap? = inputStream?.use { BitmapFactory.decodeStream(it) }
                saveUserPhoto(bitmap)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    private fun replaceContent(fragment: Fragment) {
        // When the fragment is detached, fragmentManager is null and nothing happens; the back
        // stack entry lets Back return to the profile, with the last two animations used when it
        // is popped.
        fragmentManager?.beginTransaction()
            ?.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right
            )
            ?.replace(R.id.profile_content, fragment)
            ?.addToBackStack("")
            ?.commit()
    }

    private fun bindUser(user: User?) {
        this.user = user
        showUserData();
    }

    @SuppressLint("SetTextI18n")
    private fun showUserData() {
        val tvName = requireView().findViewById<TextView>(ViewIds.profile_tv_name)
        tvName.text = user?.firstName

        val imageView = requireView().findViewById<ImageView>(ViewIds.profile_iv_photo)
        // An empty URL makes loadImage fall back to R.drawable.fallback_user.
        val photoUrl = user?.avatar?.url ?: ""
        imageView.loadImage(photoUrl, R.drawable.fallback_user, true)
        // Stops only when there is an avatar whose URL passes isNotFallbackImage; otherwise a
        // stored local photo replaces the placeholder.
        if (user?.avatar != null && isNotFallbackImage(user?.avatar?.url)) {
            return
        }
        // no usable remote photo: fall back to the locally stored one
        val photoBase64 = tracker.getString("lastUserPhoto64", null)
        if (photoBase64 != null) {
            restoreUserPhoto(photoBase64)
        }
    }

    private class PhotoMenuClickListener(
        private val context: Context,
        private val fragment: ProfileFragment
    ) : PopupMenu.OnMenuItemClickListener {

        /**
         * Returns true for the camera and gallery items and false for anything else; the event is
         * tracked even when no app could handle the intent.
         */
        override fun onMenuItemClick(item: MenuItem): Boolean {
            val tracker = AnalyticsTracker2.getInstance()
            val intent: Intent
            when (item.itemId) {
                R.id.menu_photo_camera -> {
                    intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // resolveActivity returns null when no installed app handles the intent, and
                    // starting it anyway would throw ActivityNotFoundException.
                    val resolvedActivity = intent.resolveActivity(context.getPackageManager())
                    if (resolvedActivity != null) {
                        // Started through the fragment, so the result comes back to
                        // ProfileFragment.onActivityResult.
                        fragment.startActivityForResult(intent, cameraRequestCode)
                    }
                    tracker.trackEvent("Update Photo Camera")
                    return true
                }
                R.id.menu_photo_gallery -> {
                    intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.setType("image/*")
                    val resolvedActivity = intent.resolveActivity(context.getPackageManager())
                    if (resolvedActivity != null) {
                        fragment.startActivityForResult(intent, galleryRequestCode)
                    }
                    tracker.trackEvent("Update Photo Gallery")
                    return true
                }
            }
            return false
        }
    }

    private fun showPhotoMenu() {
        val context = context
        // A detached fragment has no context, so no menu is shown.
        if (context != null) {
            val imageView = requireView().findViewById<ImageView>(ViewIds.profile_iv_edit)
            // The popup is anchored to the edit icon, even when it was opened from the photo.
            val menuInflater = PopupMenu(context, imageView)
            menuInflater.inflate(R.menu.profile_photo)
            menuInflater.setOnMenuItemClickListener(PhotoMenuClickListener(context, this))
            menuInflater.show()
        }
    }

    private fun saveUserPhoto(bitmap: Bitmap?) {
        if (bitmap == null) return
        // Passes a new pool and the source's own width and height as the target size.
        val target = BitmapCropper().crop(LruBitmapPool(1), bitmap, bitmap.width, bitmap.height)
        val imageView = requireView().findViewById<ImageView>(ViewIds.profile_iv_photo)
        imageView.setImageBitmap(target)
        val stream = ByteArrayOutputStream()
        // Quality 80 JPEG keeps the stored string smaller than raw pixels would; NO_WRAP leaves no
        // line breaks, and restoreUserPhoto decodes with the same flag.
        target.compress(Bitmap.CompressFormat.JPEG, 80, stream)
        val byteArray = stream.toByteArray()
        val base64String = Base64.encodeToString(byteArray, Base64.NO_WRAP)
        // Overwrites the earlier value, so only the latest picked photo is kept.
        tracker.putString("lastUserPhoto64", base64String)
    }

    private fun restoreUserPhoto(photoBase64: String) {
        // Must use the same flag that saveUserPhoto encoded with.
        val decodedBytes = Base64.decode(photoBase64, Base64.NO_WRAP)
        val decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        val target = BitmapCropper().crop(LruBitmapPool(1), decodedBitmap, decodedBitmap.width, decodedBitmap.height)
        val imageView = requireView().findViewById<ImageView>(ViewIds.profile_iv_photo)
        imageView.setImageBitmap(target)
    }
}

/**
 * Fragment.requireView() of later support libraries: the fragment's view, which must exist.
 */
private fun android.support.v4.app.Fragment.requireView(): android.view.View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")
