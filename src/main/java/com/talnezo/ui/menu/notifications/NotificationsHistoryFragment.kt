/*
 * Shows the signed-in user's reminder history as a list grouped under sticky month-and-year
 * headers, with an empty-state panel when there are no items. The fragment keeps one presenter and
 * one adapter, attaches itself as the presenter's view while resumed, and receives lists through
 * showHistory. Each list goes into NotificationHistoryAdapter, which either diffs or fully
 * refreshes, and then the fragment's observer switches between the list and the fallback panel.
 * NotificationViewHolder renders each reminder as one styled text with a relative age and opens
 * its link on click.
 */
package com.talnezo.ui.menu.notifications

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.support.percent.PercentRelativeLayout
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.talnezo.R
import com.talnezo.data.model.Reminder
import com.talnezo.inflateLayout
import com.talnezo.manager.LinkRouter
import com.talnezo.ui.base.BaseFragment
import com.talnezo.ui.diff.DiffCallback
import com.talnezo.ui.main.MainDashboardActivity
import com.talnezo.ui.menu.schedule.event.ScheduleRefreshEvent
import com.talnezo.ui.menu.search.SearchActivity
import org.greenrobot.eventbus.Subscribe
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.TextStyle
import java.util.Locale

class NotificationsHistoryFragment : BaseFragment(), NotificationsHistoryPresenter.NotificationsHistoryView {

    /**
     * Lazy delegates create one presenter and one adapter per fragment instance, so both outlive
     * view recreation and pause/resume cycles.
     */
    private val presenter: NotificationsHistoryPresenter by lazy { NotificationsHistoryPresenter() }
    private val adapter: NotificationHistoryAdapter by lazy { NotificationHistoryAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflateLayout(R.layout.fragment_notifications_history)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val headersDecor = com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration(adapter)

        with(view.findViewById<RecyclerView>(R.id.notifications_history_rv)) {
            // Both observers react only to onChanged, which comes from notifyDataSetChanged. One
            // toggles the list and fallback visibility. The other clears the cached sticky headers
            // so they are rebuilt from current header ids.
            this@NotificationsHistoryFragment.adapter.registerAdapterDataObserver(dataObserver)
            this@NotificationsHistoryFragment.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    headersDecor.invalidateHeaders();
                }
            })
            this.adapter = this@NotificationsHistoryFragment.adapter
            // Returning false skips the predictive pre-layout pass, so changes are animated only
            // as items appear or vanish.
            this.layoutManager = object : LinearLayoutManager(context) {
                override fun supportsPredictiveItemAnimations() = false
            }
            this.itemAnimator = jp.wasabeef.recyclerview.animators.FadeInAnimator()
            this.addItemDecoration(headersDecor)
            // This tells RecyclerView that its own bounds do not depend on adapter contents, so
            // item changes need no relayout of the view itself.
            this.setHasFixedSize(true)
        }

        with(view.findViewById<SwipeRefreshLayout>(R.id.notifications_history_swipe_refresh)) {
            setOnRefreshListener {
                // The spinner is cleared at once rather than after loading, because reload fetches
                // and delivers the list synchronously.
                isRefreshing = false
                presenter.reload()
            }
        }

        view.findViewById<Button>(R.id.notifications_history_btn_search).setOnClickListener {
            startActivity(activity?.let { Intent(it, SearchActivity::class.java) })
        }
    }

    override fun onResume() {
        super.onResume()
        // Attaching here and detaching in onPause ties delivery of lists to the resumed state.
        presenter.attachView(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun showHistory(history: List<Reminder>) {
        adapter.updateItems(history)
        // A DiffUtil dispatch sends range notifications rather than onChanged. The visibility
        // observer is therefore invoked directly, so the list and fallback panel are updated after
        // every delivery.
        dataObserver.onChanged()
    }

    fun refresh() {
        presenter.loadNotifications()
    }

    /**
     * Handles a ScheduleRefreshEvent by starting MainDashboardActivity with the intent built from
     * this fragment's context.
     */
    @Subscribe
    fun onCmdDoAutoLogin(cmdDoAutoLogin: ScheduleRefreshEvent) =
            startActivity(MainDashboardActivity.createIntent(context))


    /**
     * At one or more items it shows the RecyclerView and hides the fallback, and it does the
     * reverse at zero. It dereferences view with !!, so it must only run while the fragment's view
     * exists.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            view!!.findViewById<RecyclerView>(R.id.notifications_history_rv).visibility =
                    if (adapter.itemCount > 0) View.VISIBLE else View.GONE;

            view!!.findViewById<PercentRelativeLayout>(R.id.notifications_history_empty_fallback).visibility =
                    if (adapter.itemCount == 0) View.VISIBLE else View.GONE;
        }
    }

    /* ============================= Holders ======================================================= */
    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(history: Reminder) = with(itemView) {
            // The duration is positive for past reminders. Because toHours truncates toward zero,
            // a reminder 30 minutes in the future gives 0 hours and a minutes text of -30. For
            // example, 100 hours ago falls within 24..191, so toDays gives 4.
            val timeD = org.threeten.bp.Duration.between(history.dateTime, LocalDateTime.now())

            // Branches on timeD.toHours(): 0 uses the minutes format with timeD.toMinutes(), 1..23 the hours
            // format, 24..191 the days format with timeD.toDays(); anything else, including negatives,
            // formats dateTime in LONG style.
            val timeText = when (timeD.toHours()) {
                0L -> context.getString(R.string.notification_history_minutes_ago_format, timeD.toMinutes().toString())
                in 1..23 -> context.getString(R.string.notification_history_hours_ago_format, timeD.toHours().toString())
                in 24..191 -> context.getString(R.string.notification_history_days_ago_format, timeD.toDays())
                else -> history.dateTime.format(org.threeten.bp.format.DateTimeFormatter.ofLocalizedDate(org.threeten.bp.format.FormatStyle.LONG))
            }
            val title = context.getString(history.type.titleRes)
            // Layout is title, two spaces, message, space, newline, timeText.
            val historyText = "$title  ${history.message} \n$timeText";

            findViewById<ImageView>(R.id.notifications_history_icon)
                    .setImageResource(history.type.iconRes)

            val textView = findViewById<TextView>(R.id.notifications_history_text)

            textView.setText(SpannableStringBuilder(historyText).also {
                // The bold span covers exactly the title and the gray span exactly the trailing
                // timeText, leaving the message unstyled.
                val bodyStart = title.length
                // Example: title "Reminder" (8) and message "42" give a 14-char prefix; a 9-char
                // timeText makes length 23, so bold covers 0..8 and gray 14..23.
                val bodyEnd = historyText.length - timeText.length
                val timeStart = bodyEnd
                val timeEnd = historyText.length
                // Inclusive edges let the bold span grow over text inserted at either end, while
                // the gray span uses exclusive edges.
                it.setSpan(StyleSpan(Typeface.BOLD), 0, bodyStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                it.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray_light2)),
                        timeStart, timeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }, TextView.BufferType.SPANNABLE)

            // Each bind replaces the click listener, so a recycled row routes the current
            // reminder's link, parsed as a Uri, through LinkRouter.
            setOnClickListener { LinkRouter.getInstance().route(Uri.parse(history.link)) }
        }
    }

    /**
     * Serves reminders both as rows and as sticky section headers. Both use
     * NotificationViewHolder: rows with the item layout, and headers with the section layout,
     * which only bindSectionViewHolder fills.
     */
    class NotificationHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
        private var items: List<Reminder> = listOf()

        /**
         * A diff runs only when the new list is non-empty and holds an element not equal to any
         * element of the old one. Otherwise a full notifyDataSetChanged runs, for example for old
         * [a, b] and new [a], for an empty list, or when the same list object is passed again.
         */
        fun updateItems(history: List<Reminder>) {
            val oldItemsList = items;
            items = history
            if (items.isNotEmpty() && (items - oldItemsList).isNotEmpty()) {
                val result: DiffUtil.DiffResult =
                        DiffUtil.calculateDiff(DiffCallback(items, oldItemsList, { item1, item2 ->
                            item1.dateTime == item2.dateTime
                        }))
                result.dispatchUpdatesTo(this)
            } else
                notifyDataSetChanged();
        }

        /* ============================= Adapter ======================================================= */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemViewHolder(parent, viewType);
        }

        override fun onBindViewHolder(viewholder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder builds only NotificationViewHolder
            // instances.
            bindItemViewHolder(viewholder as NotificationViewHolder, position)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /* =============================== Items ================================================== */
        open fun createItemViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
            val itemView = parent.inflateLayout(R.layout.item_list_notifications_history)
            return NotificationViewHolder(itemView)
        }

        open fun bindItemViewHolder(viewholder: NotificationViewHolder, position: Int) {
            viewholder.bind(items[position])
        }

        /* =============================== Section ================================================== */
        override fun onCreateHeaderViewHolder(parent: ViewGroup): NotificationViewHolder {
            return createSectionViewHolder(parent)
        }

        override fun onBindHeaderViewHolder(viewholder: RecyclerView.ViewHolder, position: Int) {
            bindSectionViewHolder(viewholder as NotificationViewHolder, position)
        }

        open fun createSectionViewHolder(parent: ViewGroup): NotificationViewHolder {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_list_appointment_section, parent, false)
            return NotificationViewHolder(v)
        }

        open fun bindSectionViewHolder(viewholder: NotificationViewHolder, position: Int) {
            if (position > items.size) return
            val sectionView = viewholder.itemView.findViewById<TextView>(R.id.section_text)

            val dateAndTime = items[position].dateTime

            // Joins the month in FULL style for the device locale with the year.
            sectionView.text = "${dateAndTime.month.getDisplayName(TextStyle.FULL, Locale.getDefault())} ${dateAndTime.year}"
        }

        // Header id: sections group items by year and month
        override fun getHeaderId(position: Int): Long {
            if (position > items.size) return (-1).toLong()
            val dateAndTime = items[position].dateTime
            // Year times 12 plus month gives each calendar month a distinct, consecutive id:
            // December 2023 is 24288 and January 2024 is 24289. Adjacent items in the same month
            // therefore share one header.
            return dateAndTime.year.toLong() * 12 + dateAndTime.monthValue
        }
    }
}
