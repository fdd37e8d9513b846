/*
 * Shows the details screen for one business. The fragment reads a Business from its arguments,
 * creates an empty InfoAction list that the adapter and the presenter share, and asks the
 * presenter to load full details by displayName. When the presenter calls back showBusiness, the
 * fragment fills in the description, today's open or closed state, a per-day schedule, the
 * address, the payment and parking flags, and an embedded map. It then hands the business to the
 * presenter, which refills the shared list and calls refresh to redraw it. The presenter is
 * attached in onStart and detached in onStop.
 */
package com.talnezo.ui.business.info

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talnezo.R
import com.talnezo.data.api.business.remote.BusinessRepository
import com.talnezo.data.model.Business
import com.talnezo.data.model.BusinessSchedule
import com.talnezo.data.model.InfoAction
import com.talnezo.inflateLayout
import com.talnezo.ui.base.BaseFragment
import com.talnezo.ui.business.map.BusinessMapFragment
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.TextStyle
import java.util.Locale

class BusinessInfoFragment : BaseFragment(), BusinessInfoPresenter.BusinessInfoView {

  companion object {

    fun newInstance(args: Bundle): BusinessInfoFragment {
      val fragment = BusinessInfoFragment()
      fragment.arguments = args
      return fragment
    }

  }

  private var presenter: BusinessInfoPresenter? = null

  init {
    // Keeps this fragment instance, and with it the presenter field, across configuration changes.
    this.retainInstance = true
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    // With a null container the safe call returns null, so no view is created.
    return container?.inflateLayout(R.layout.fragment_business_info)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val business = arguments?.getParcelable<Business>("businessExtra")

    if (business != null) {
      // This one list instance goes to both the adapter and the presenter. The presenter rewrites
      // it in showInfo and refresh notifies the adapter, so replacing it with a copy would leave
      // the adapter showing stale rows.
      val list = ArrayList<InfoAction>()

      view!!.findViewById<RecyclerView>(R.id.rv_about).adapter =
          InfoAdapter(list, business.displayName)

      presenter = BusinessInfoPresenter(
          list,
          BusinessRepository(context)
      )

      // The displayName is what loadBusiness receives as its slug.
      presenter?.loadBusiness(business.displayName)
    }
  }

  override fun onStart() {
    super.onStart()
    presenter?.attachView(this)
  }

  override fun onStop() {
    super.onStop()
    presenter?.detachView()
  }

  override fun showBusiness(business: Business) {
    view!!.run {
      findViewById<ConstraintLayout>(R.id.listPanel).visibility = View.VISIBLE

      val aboutDesc = findViewById<TextView>(R.id.about_desc)
      aboutDesc.text = business.description
      aboutDesc.visibility =
          if (business.description.isNullOrEmpty()) View.GONE else View.VISIBLE

      val schedules = business.schedules

      // One entry per day, spanning from the earliest opening to the latest closing time
      val schedulesMap =
          schedules.groupBy {
            it.day
          }.map {
            // For a day with several entries, such as MONDAY 08:00-12:00 and 14:00-18:00, the
            // merged entry becomes 08:00-18:00, and the midday gap is not kept.
            val open = it.value.minBy { item ->
              item.open!!
            }?.open
            val close = it.value.maxBy { item ->
              item.close!!
            }?.close
            BusinessSchedule(it.key, open, close)
          }

      // Sorting follows DayOfWeek order, so MONDAY comes first and SUNDAY comes last.
      val sortedSchedules = schedulesMap.sortedWith(ScheduleDayComparator())

      val now = LocalDateTime.now()
      val day = DayOfWeek.from(now)
      val schedule = sortedSchedules.find { it.day == day }
      // The business counts as open only when the current time is strictly between open and close.
      // At exactly 09:00 with an opening time of 09:00, isAfter is false and the screen shows
      // closed. With no entry for today, it also shows closed.
      val isOpen =
          if (schedule != null)
            now.toLocalTime().run {
              isAfter(schedule.open) && isBefore(schedule.close)
            }
          else false

      run {
        findViewById<TextView>(R.id.about_schedule_open).visibility =
            if (isOpen) View.VISIBLE
            else View.GONE

        findViewById<TextView>(R.id.about_schedule_close).visibility =
            if (!isOpen) View.VISIBLE
            else View.GONE
      }

      findViewById<RecyclerView>(R.id.about_schedule_list).run {
        val f = DateTimeFormatter.ofPattern("HH:mm")
        // Each row pairs a day with preformatted text such as "09:00 - 18:00".
        adapter = ScheduleAdapter(sortedSchedules.map { s ->
              s.day to "${s.open?.format(f)} - ${s.close?.format(f)}"
            })
        setHasFixedSize(true)
      }

      findViewById<TextView>(R.id.about_address_street).text =
          "${business.street}, ${business.streetNumber}"
      findViewById<TextView>(R.id.about_address_city_state).text =
          "${business.neighborhood}, ${business.city}, ${business.state}"

      findViewById<TextView>(R.id.about_accepts_credit_card).visibility =
          if (business.isAcceptsCreditCard) View.VISIBLE
          else View.GONE
      findViewById<TextView>(R.id.about_accepts_debit_card).visibility =
          if (business.isAcceptsDebitCard) View.VISIBLE
          else View.GONE
      findViewById<TextView>(R.id.about_accepts_check).visibility =
          if (business.isAcceptsCheck) View.VISIBLE
          else View.GONE
      findViewById<TextView>(R.id.about_has_parking).visibility =
          if (business.hasParkingLot) View.VISIBLE
          else View.GONE

      // The map fragment gets the same argument Bundle. Using replace means a repeated
      // showBusiness call swaps the map in the container instead of stacking a second one.
      fragmentManager?.run {
        beginTransaction()
            ?.replace(R.id.about_address_map, BusinessMapFragment.newInstance(arguments))
            ?.commit()
      }

      // The label strings are resolved here and passed in the order phone, site, Facebook,
      // Google+, Twitter, Instagram, matching the parameters of showInfo.
      presenter?.showInfo(business,
          getString(R.string.info_phone), getString(R.string.info_site),
          getString(R.string.info_facebook), getString(R.string.info_googlePlus),
          getString(R.string.info_twitter), getString(R.string.info_instagram))
    }
  }

  override fun refresh() {
    // Called after the presenter rewrites the shared list, and redraws the whole list.
    view!!.findViewById<RecyclerView>(R.id.rv_about).adapter?.notifyDataSetChanged()
  }

  class ScheduleAdapter(private val items: List<Pair<DayOfWeek, String>>)
    :
      RecyclerView.Adapter<ScheduleViewHolder>() {

    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
      holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
      return ScheduleViewHolder(parent.inflateLayout(R.layout.item_list_business_schedule))
    }

    override fun getItemCount(): Int {
      return items.size
    }

  }

  class ScheduleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(schedule: Pair<DayOfWeek, String>) {
      itemView.findViewById<TextView>(R.id.schedule_day).text =
          schedule.first.getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault())
      itemView.findViewById<TextView>(R.id.schedule_time).text = schedule.second
    }

  }

  class ScheduleDayComparator : Comparator<BusinessSchedule> {

    /**
     * Orders entries by DayOfWeek ordinal.
     */
    override fun compare(o1: BusinessSchedule, o2: BusinessSchedule) = compareValues(o1.day, o2.day)

  }

}
