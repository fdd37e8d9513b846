/*
 * The type and optional address come from the arguments and are read lazily on first use;
 * onViewCreated fills the fields from the address. The options menu offers save, and delete too
 * for an address with an id. save checks the required fields and builds a PlaceAddress from the
 * form. It then calls the repository's create or update method with one callback shared by both.
 * The save item is disabled while a request runs and enabled again only on error; success posts a
 * message and pops this fragment.
 */
package com.talnezo.ui.menu.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talnezo.R
import com.talnezo.data.api.account.recover.AccountRepository
import com.talnezo.data.model.PlaceAddress
import com.talnezo.inflateLayout
import com.talnezo.ui.base.BaseFragment
import com.talnezo.ui.base.event.SnackMessage
import com.talnezo.ui.event.TextSource
import rx.SingleSubscriber

/**
 * Edits one of the user's addresses ("home", "work" or "other"). With no address passed, saving
 * creates a new one of that type; otherwise it updates, or deletes, the address passed. Either
 * pops back to the address list, which reloads.
 */
class AddressFragment : BaseFragment() {

    companion object {
        private const val ARG_TYPE = "addressType"
        private const val ARG_ADDRESS = "address"

        /**
         * Type and address travel in the arguments so they survive re-creation; a null address is
         * stored as null and means a new one.
         */
        fun create(type: String, address: PlaceAddress?): AddressFragment = AddressFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TYPE, type)
                putParcelable(ARG_ADDRESS, address)
            }
        }
    }

    private val repository by lazy { AccountRepository(context) }
    /**
     * A missing type falls back to "other".
     */
    private val type by lazy { arguments?.getString(ARG_TYPE) ?: "other" }
    private val address by lazy { arguments?.getParcelable<PlaceAddress>(ARG_ADDRESS) }
    private var saveMenuItem: MenuItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null, so no view is made, when there is no container.
        return container?.inflateLayout(R.layout.fragment_profile_address_edit)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true)

        // Any type other than home or work gets the "other" label.
        view.findViewById<TextView>(R.id.address_type).text = getString(when (type) {
            "home" -> R.string.address_type_home
            "work" -> R.string.address_type_work
            else -> R.string.address_type_other
        })

        address?.let {
            field(R.id.address_street).setText(it.street)
            // 0 means no number: save stores 0 for an empty or non-numeric entry, so "12a" comes
            // back as an empty field.
            field(R.id.address_number).setText(if (it.streetNumber > 0) it.streetNumber.toString() else "")
            field(R.id.address_complement).setText(it.complement.orEmpty())
            field(R.id.address_neighborhood).setText(it.neighborhood.orEmpty())
            field(R.id.address_city).setText(it.city)
            field(R.id.address_state).setText(it.state)
            field(R.id.address_zipcode).setText(it.zipcode.orEmpty())
        }
    }

    override fun onStart() {
        super.onStart()
        eventBus.post(TextSource(R.string.profile_personal_address))
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_save, menu)
        // Only a saved address can be deleted.
        if (address?.id != null) inflater?.inflate(R.menu.menu_delete, menu)
        // Kept so save can disable it while the request is running.
        saveMenuItem = menu?.findItem(R.id.action_save)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_save -> {
            save()
            true
        }
        R.id.action_delete -> {
            delete()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun delete() {
        // Returns without a request for an address that was never saved.
        val id = address?.id ?: return
        // The repository names it for devices, but it deletes the address with this id.
        repository.deleteDevice(id, object : SingleSubscriber<Void>() {
            override fun onSuccess(value: Void?) {
                eventBus.post(SnackMessage(0, R.string.message_data_update))
                fragmentManager?.popBackStack()
            }

            override fun onError(error: Throwable) {
                eventBus.post(SnackMessage(2, error.message))
            }
        })
    }

    /**
     * Needs the fragment's view, so it is only valid from onViewCreated until the view is
     * destroyed.
     */
    private fun field(id: Int): EditText = view!!.findViewById(id)

    private fun text(id: Int): String = field(id).text.toString().trim()

    private fun save() {
        val street = text(R.id.address_street)
        val city = text(R.id.address_city)
        val state = text(R.id.address_state)
        // Only street, city and state are required; number, neighbourhood, zipcode and complement
        // may stay empty.
        if (street.isEmpty() || city.isEmpty() || state.isEmpty()) {
            eventBus.post(SnackMessage(2, R.string.error_fields_required))
            return
        }
        // A disabled item cannot be tapped, so a second save cannot start while this one runs.
        saveMenuItem?.isEnabled = false

        // The id comes from the passed address and is null for a new one, which picks create
        // below. A new address gets country "BR"; an edited one keeps its own. Empty optional
        // fields are sent as empty strings, not null.
        val edited = PlaceAddress(
                id = address?.id,
                addressType = type,
                street = street,
                streetNumber = text(R.id.address_number).toIntOrNull() ?: 0,
                neighborhood = text(R.id.address_neighborhood),
                city = city,
                state = state,
                country = address?.country ?: "BR",
                zipcode = text(R.id.address_zipcode),
                complement = text(R.id.address_complement))

        val callback = object : SingleSubscriber<Void>() {
            override fun onSuccess(value: Void?) {
                eventBus.post(SnackMessage(0, R.string.message_data_update))
                fragmentManager?.popBackStack()
            }

            override fun onError(error: Throwable) {
                // Only a failure enables the item again; on success the fragment is popped.
                saveMenuItem?.isEnabled = true
                eventBus.post(SnackMessage(2, error.message))
            }
        }
        // The repository names these for bookings, but they create and update addresses.
        if (edited.id == null) repository.payBooking(edited, callback)
        else repository.updateBookingPayment(edited, callback)
    }
}
