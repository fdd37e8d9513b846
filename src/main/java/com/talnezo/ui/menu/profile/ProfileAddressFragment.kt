/*
 * Shows the user's saved addresses on a home card, a work card and up to three "other" cards, and
 * opens an address editor when a card is tapped. The fragment attaches itself to a
 * ProfileAddressPresenter in onStart, asks it to load in onResume and detaches in onStop, and the
 * presenter answers by calling showAddresses. That list is kept in a field, so the click listeners
 * set once in onViewCreated always read the latest list. A tap replaces the profile content with
 * an AddressFragment and records the change on the back stack.
 */
package com.talnezo.ui.menu.profile

import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talnezo.R
import com.talnezo.ViewIds
import com.talnezo.data.api.account.recover.AccountRepository
import com.talnezo.data.model.PlaceAddress
import com.talnezo.inflateLayout
import com.talnezo.ui.base.BaseFragment
import com.talnezo.ui.event.TextSource
import org.greenrobot.eventbus.EventBus

class ProfileAddressFragment : BaseFragment(), ProfileAddressPresenter.AddressView {

    /**
     * Empty until the first showAddresses call, so a tap before loading finishes opens the editor
     * with a null address.
     */
    private var addresses = listOf<PlaceAddress>()

    /**
     * Lazy, so context is first read on first access, which is in onStart once the fragment is
     * attached.
     */
    private val presenter by lazy { ProfileAddressPresenter(AccountRepository(context)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no parent container no view is returned, and Android then skips onViewCreated.
        return if (container != null) {

            container.inflateLayout(R.layout.fragment_profile_address)

        } else null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<CardView>(ViewIds.profile_address_home).setOnClickListener {
            // firstOrNull gives null when no address of this type exists, and that null is still
            // passed to AddressFragment.create, so the tap opens the editor anyway.
            addresses.firstOrNull {it.addressType == "home"} .also { addr ->
                replaceFragment(AddressFragment.create("home", addr))
            }
        }

        view.findViewById<CardView>(ViewIds.profile_address_work).setOnClickListener {
            addresses.firstOrNull {it.addressType == "work"} .also { addr ->
                replaceFragment(AddressFragment.create("work", addr))
            }

        }
        view.findViewById<CardView>(ViewIds.profile_address_other1).setOnClickListener {

            // The three "other" cards map to positions 0, 1 and 2 of the "other" addresses in list
            // order; with only one saved, tapping the second card passes null from getOrNull.
            addresses.filter {it.addressType == "other"}.getOrNull(0) .also {addr ->
                replaceFragment(AddressFragment.create("other", addr))
            }
        }

        view.findViewById<CardView>(ViewIds.profile_address_other2).setOnClickListener {

            addresses.filter {it.addressType == "other"}.getOrNull(1) .also {addr ->
                replaceFragment(AddressFragment.create("other", addr))
            }
        }

        view.findViewById<CardView>(ViewIds.profile_address_other3).setOnClickListener {

            addresses.filter {it.addressType == "other"}.getOrNull(2) .also {addr ->
                replaceFragment(AddressFragment.create("other", addr))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
        // Posts this screen's string resource as a TextSource on the default EventBus each time
        // the fragment starts.
        EventBus.getDefault().post(TextSource(R.string.profile_personal_address))
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than once means the list is fetched again on every resume; the view
        // is already attached from onStart.
        presenter.loadAddresses()
    }

    override fun onStop() {
        super.onStop()
        // After this the presenter's view is null, so a response that arrives later is dropped
        // rather than touching this view.
        presenter.detachView()
    }

    override fun showAddresses(addresses: List<PlaceAddress>) {
        // Stored first so the click listeners use the same list the labels show.
        this.addresses = addresses

        // Each label shows the formatted street of the first match or an empty string and is
        // hidden when empty, so a missing address and one with no street look the same.
        view!!.findViewById<TextView>(ViewIds.profile_address_home_value).also { view ->
            view.text = addresses.firstOrNull { it.isHome }?.formattedStreet.orEmpty()
            view.visibility = if (view.text.isNotEmpty())  View.VISIBLE else View.GONE
        }

        view!!.findViewById<TextView>(ViewIds.profile_address_work_value).also { view ->
            view.text = addresses.firstOrNull { it.isWork }?.formattedStreet.orEmpty()
            view.visibility = if (view.text.isNotEmpty())  View.VISIBLE else View.GONE
        }


        // "Other" addresses fill slots one to three in list order; a fourth or later one is not
        // shown.
        addresses.filter { it.isOther }.also {

            view!!.findViewById<TextView>(ViewIds.profile_address_other1_value).also { view ->
                view.text = it.getOrNull(0)?.formattedStreet.orEmpty()
                view.visibility = if (view.text.isNotEmpty())  View.VISIBLE else View.GONE
            }

            view!!.findViewById<TextView>(ViewIds.profile_address_other2_value).also { view ->
                view.text = it.getOrNull(1)?.formattedStreet.orEmpty()
                view.visibility = if (view.text.isNotEmpty())  View.VISIBLE else View.GONE
            }

            view!!.findViewById<TextView>(ViewIds.profile_address_other3_value).also { view ->
                view.text = it.getOrNull(2)?.formattedStreet.orEmpty()
                view.visibility = if (view.text.isNotEmpty())  View.VISIBLE else View.GONE
            }

        }


        // A card appears only when the slot before it has text: with one other address, slot one
        // shows its street, card two is shown empty for adding another, and card three stays
        // hidden.
        view!!.findViewById<CardView>(ViewIds.profile_address_other2).also { card ->
            card.visibility = if (view!!.findViewById<TextView>(ViewIds.profile_address_other1_value).text.isNotEmpty()) View.VISIBLE else View.GONE
        }

        view!!.findViewById<CardView>(ViewIds.profile_address_other3).also { card ->
            card.visibility = if (view!!.findViewById<TextView>(ViewIds.profile_address_other2_value).text.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * When fragmentManager is null the safe calls skip the transaction silently; the back stack
     * entry lets back return to this list, and the last two animations are used on that pop.
     */
    private fun replaceFragment(fragment: android.support.v4.app.Fragment) {
        fragmentManager?.beginTransaction()
            ?.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            ?.replace(R.id.profile_content, fragment)
            ?.addToBackStack("")
            ?.commit()
    }
}
