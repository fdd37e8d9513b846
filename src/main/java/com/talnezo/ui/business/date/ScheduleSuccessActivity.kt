package com.talnezo.ui.business.date

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.graphics.drawable.AnimatedVectorDrawableCompat
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.talnezo.R
import com.talnezo.createObjectAnimators
import com.talnezo.data.model.Appointment
import com.talnezo.loadImage
import com.talnezo.startThenRun
import com.talnezo.ui.base.BaseActivity
import com.talnezo.ui.main.widget.StarsRating
import java.util.Locale
import org.jetbrains.anko.intentFor
import org.threeten.bp.format.TextStyle

class ScheduleSuccessActivity : BaseActivity() {

    /**
     * Every animator in the enter and exit chain uses this duration, which is 500 ms.
     */
    val animationDuration = 500.toLong()

    /**
     * Reads the appointment under the same key that createIntent writes. If the extra is absent
     * this is null, and bindAppointment then leaves every view as the layout defines it.
     */
    val appointment: Appointment? by lazy {
        intent.getParcelableExtra<Appointment>("appointmentExtra")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_success)
        if ("A" == "B") {
            val col = Color.valueOf(ContextCompat.getColor(this, R.color.brand_accent))
            val alpha = Color.argb(0.9f, col.red(), col.green(), col.blue())
            findViewById<ConstraintLayout>(R.id.schedule_success_container).setBackgroundColor(alpha)
        }

        bindAppointment()
    }

    /**
     * Fills the screen once from the appointment. The rating widget gets both the average and the
     * count. Nothing here is animated; the views are revealed later by the animation chain.
     */
    private fun bindAppointment() {
        appointment?.let {
            findViewById<TextView>(R.id.schedule_success_business).text = it.business.name
            findViewById<TextView>(R.id.schedule_success_address).text = it.business.shortAddress

            val img = findViewById<ImageView>(R.id.schedule_success_prof_photo)
            img.loadImage(it.professional.imageUrl, R.drawable.fallback_user, true)

            findViewById<TextView>(R.id.schedule_success_professional).text = it.professional.name
            val service = it.service
            findViewById<TextView>(R.id.schedule_success_service).text = service.name
            findViewById<StarsRating>(R.id.schedule_success_rating).setRatingAverage(it.business.ratingAverage)
            findViewById<StarsRating>(R.id.schedule_success_rating).setRatingCount(it.business.ratingCount)

            val dateTime = it.dateTime
            // Weekday and month names use the device's default locale, so the date text changes
            // language with the system setting.
            val weekday = dateTime.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())
            val month = dateTime.month.getDisplayName(TextStyle.FULL, Locale.getDefault())
            val day = dateTime.dayOfMonth

            // For example, a Monday the 3rd in March gives the weekday, a line break, then "3",
            // the date_of string and the month name.
            findViewById<TextView>(R.id.schedule_success_date).text = weekday + " \n " + day + " " + getString(R.string.date_of) + " " + month

            // The end time treats service.duration as seconds. For example, a start of 10:00 with
            // a duration of 2700 ends at 10:45.
            val dateTimeEnd = dateTime.plusSeconds(service.duration.toLong())
            // Minutes are padded to two digits but hours are not. For example, 9:05 becomes "9H05"
            // and 14:30 becomes "14H30".
            val hour = "${dateTime.hour}H${dateTime.minute.toString().padStart(2, '0')}"
            val hourEnd = "${dateTimeEnd.hour}H${dateTimeEnd.minute.toString().padStart(2, '0')}"

            // Zero minutes are dropped, e.g. "10H00" is shown as "10H"
            findViewById<TextView>(R.id.schedule_success_time).text = "$hour - $hourEnd".replace("H00", "H")
        }
    }

    /**
     * The whole sequence is started by posting to the logo view 500 ms after creation. First the
     * vector drawable starts on the balls view, then the enter animation. Each stage passes the
     * next one to startThenRun, so the order is: enter, photo, circle exit (after a further 1500
     * ms), content exit, finish.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<ImageView>(R.id.schedule_success_logo).postDelayed({
            // create can return null. In that case the balls drawable is skipped, but the enter
            // animation below still plays.
            AnimatedVectorDrawableCompat.create(this, R.drawable.balls_expand_animated_vector)?.let {
                findViewById<ImageView>(R.id.schedule_success_balls).setImageDrawable(it)
                findViewById<ImageView>(R.id.schedule_success_balls).alpha = 1f
                it.start()
            }
            playEnterAnimation()
        }, 500)
    }

    /**
     * Fades in the container views and the circle. The circle scales from 0.8 up to 1.2 and
     * settles at 1 with a bounce. The photo slides up from a spacing_small offset to its resting
     * place. All of these run together with the same duration.
     */
    private fun playEnterAnimation() {
        val set = AnimatorSet()
        val translationY = resources.getDimensionPixelSize(R.dimen.spacing_small).toFloat()

        val anims = mutableListOf<Animator>()
        anims.addAll(createObjectAnimators((targetsContainer + findViewById<ImageView>(R.id.schedule_success_circle)), "alpha", floatArrayOf(0f, 1f)) {
            duration = animationDuration
        })
        anims.add(ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.schedule_success_circle), "scaleX", 0.8f, 1.2f, 1f).apply {
            duration = animationDuration
            interpolator = BounceInterpolator()
        })
        anims.add(ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.schedule_success_circle), "scaleY", 0.8f, 1.2f, 1f).apply {
            duration = animationDuration
            interpolator = BounceInterpolator()
        })
        anims.add(ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.schedule_success_prof_photo), "translationY", translationY, 0f).apply {
            duration = animationDuration
        })

        set.playTogether(anims)
        set.startThenRun {
            playPhotoAnimation()
        }
    }

    /**
     * The info rows fade in while the photo dips 25 px and bounces back to 0.
     */
    private fun playPhotoAnimation() {
        val set = AnimatorSet()
        val anims = mutableListOf<Animator>()
        anims.addAll(createObjectAnimators(targetsInfo, "alpha", floatArrayOf(0f, 1f)) {
            duration = animationDuration
        })
        anims.add(ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.schedule_success_prof_photo), "translationY", 0f, 25f, 0f).apply {
            duration = animationDuration
            interpolator = BounceInterpolator()
        })

        set.playTogether(anims)
        set.startThenRun {
            // The 1500 ms delay keeps the completed screen visible before the exit begins.
            findViewById<ImageView>(R.id.schedule_success_logo).postDelayed({
                playCircleExitAnimation()
            }, 1500L)
        }
    }

    /**
     * Fades out the info rows and the circle together, then hands off to the content fade-out.
     */
    private fun playCircleExitAnimation() {
        val set = AnimatorSet()
        val anims = createObjectAnimators((targetsInfo + findViewById<ImageView>(R.id.schedule_success_circle)), "alpha", floatArrayOf(1f, 0f)) {
            duration = animationDuration
        }

        // createObjectAnimators returns an array here, so it is spread into playTogether. The
        // earlier stages instead collected it into a list with addAll.
        set.playTogether(*anims)
        set.startThenRun {
            playContentExitAnimation()
        }
    }

    /**
     * The last stage fades out the container views and then finishes the activity through
     * ActivityCompat, which allows a shared-element return transition.
     */
    private fun playContentExitAnimation() {
        val set = AnimatorSet()
        val anims = createObjectAnimators(targetsContainer, "alpha", floatArrayOf(1f, 0f)) {
            duration = animationDuration
        }

        set.playTogether(*anims)
        set.startThenRun {
            ActivityCompat.finishAfterTransition(this)
        }
    }

    /**
     * This is lazy so that findViewById runs only after setContentView. Its first use is in
     * playEnterAnimation. The same views are faded in by the enter stage and out by the content
     * exit stage. The photo is also moved separately by its own translationY animators.
     */
    private val targetsContainer: List<View> by lazy {
        listOf(
                findViewById<ImageView>(R.id.schedule_success_logo),
                findViewById<CardView>(R.id.schedule_success_info),
                findViewById<ImageView>(R.id.schedule_success_prof_photo)
        )
    }

    /**
     * These info views are faded in by playPhotoAnimation and faded out again by
     * playCircleExitAnimation.
     */
    private val targetsInfo: List<View> by lazy {
        listOf(
                findViewById<TextView>(R.id.schedule_success_date),
                findViewById<TextView>(R.id.schedule_success_time),
                findViewById<TextView>(R.id.schedule_success_address),
                findViewById<ImageView>(R.id.schedule_success_address_pin)
        )
    }

    companion object {
        /**
         * Stores the appointment under the key that the appointment property reads. Starting the
         * activity through this method is what keeps the key names matched.
         */
        fun createIntent(context: Context, appointment: Appointment): Intent = context.intentFor<ScheduleSuccessActivity>(
                "appointmentExtra" to appointment
        )
    }
}
