/*
 * Shows and edits the signed-in user's personal profile. onViewCreated sets up the widgets, then
 * loads AuthManager's user through setUser, which stores it and fills the form in populateForm.
 * The save menu item reads the widgets back into a new User with buildUser, hands it to the
 * presenter and shows it again. The presenter is attached only between onStart and onStop, and its
 * hideProgress and showValidationError callbacks re-enable saving. mobileWatcher is shared state:
 * it is swapped whenever the country-code spinner changes.
 */
package com.talnezo.ui.menu.profile

import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import com.talnezo.R
import com.talnezo.data.api.account.recover.AccountRepository
import com.talnezo.data.model.User
import com.talnezo.hideKeyboard
import com.talnezo.inflateLayout
import com.talnezo.manager.session.AuthManager
import com.talnezo.setLanguage
import com.talnezo.ui.base.BaseFragment
import com.talnezo.ui.behavior.InputMask
import com.talnezo.ui.event.TextSource
import com.talnezo.util.displayToIsoDate
import com.talnezo.util.isoToDisplayDate
import com.talnezo.util.setDateText
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber

class ProfilePersonalFragment : BaseFragment(), ProfilePresenter.ProfileView {

    /**
     * Kept so the current mask watcher can be removed before another is added; without that, both
     * masks would format each edit.
     */
    private var mobileWatcher: TextWatcher? = null

    /**
     * Last user shown in the form; changed only through setUser, which also repaints every widget.
     */
    private var user: User? = null

    /**
     * Lazy, so the context and resources are first read in onViewCreated or populateForm, when the
     * fragment is attached.
     */
    private val ddiAdapter by lazy {
        ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, resources.getStringArray(R.array.ddi_arrays)).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
    }
    private val languageAdapter by lazy {
        ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, resources.getStringArray(R.array.language_arrays)).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
    }
    /**
     * Parallel to language_arrays: a spinner position indexes this array, so both resources must
     * keep the same order and length.
     */
    private val languageCodes by lazy { resources.getStringArray(R.array.language_code_arrays) }

    /**
     * Paired with attachView in onStart and detachView in onStop.
     */
    private val mPresenter by lazy { ProfilePresenter(AccountRepository(context)) }

    /**
     * Stays null until onCreateOptionsMenu runs; until then the ?. calls on it do nothing.
     */
    private var saveMenuItem: MenuItem? = null

    /**
     * Also called after a save, so the form shows exactly what was sent.
     */
    private fun setUser(user: User?) {
        this.user = user
        populateForm()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // With no container nothing is inflated, and each later requireView call throws.
        return container?.inflateLayout(R.layout.fragment_profile_personal)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this, onCreateOptionsMenu is not called and there is no save item.
        setHasOptionsMenu(true)

        var mask = "(##)#####.####"
        if ("A" == "B") {
            mask = "(###)###.####"
        }
        // The same instance is stored and added, so the country-code listener can later remove
        // exactly this watcher.
        mobileWatcher = InputMask.createWatcher(mask, requireView().findViewById<View>(R.id.profile_et_mobile) as EditText).also {
            requireView().findViewById<EditText>(R.id.profile_et_mobile).addTextChangedListener(it)
        }

        // user is set only at the end of this method, so on a first view it is null here and the
        // catch falls back to today minus 30 years.
        val birthday = try {
            LocalDate.parse(user?.birthday, DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        } catch (e: Exception) {
            Timber.e(e)
            LocalDate.now().minusYears(30)
        }
        // populateForm later overwrites this text with the user's stored birthday.
        setDateText(requireView().findViewById(R.id.profile_et_birthday), birthday)
        requireView().findViewById<EditText>(R.id.profile_et_birthday).also {
            it.addTextChangedListener(InputMask.createWatcher("##/##/####", it))
        }

        // Each button clears the other, so at most one gender is checked; buildUser sends null
        // when neither is.
        requireView().findViewById<RadioButton>(R.id.profile_rb_gender_male).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.profile_rb_gender_female).also {
                it.isChecked = false
            }
        }
        requireView().findViewById<RadioButton>(R.id.profile_rb_gender_female).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.profile_rb_gender_male).also {
                it.isChecked = false
            }
        }

        requireView().findViewById<Spinner>(R.id.profile_sp_mobile_ddi).also {
            it.adapter = ddiAdapter
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) = Unit

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    requireView().findViewById<EditText>(R.id.profile_et_mobile).also {

                        // Removed first so only the mask for the new selection formats the field.
                        it.removeTextChangedListener(mobileWatcher)

                        // The first country code uses the 11-digit mask, all others the 10-digit one
                        mask = when (position) {
                            0 -> "(##)#####.####"
                            else -> "(###)###.####"
                        }

                        // Stored back so the next selection can remove this watcher.
                        mobileWatcher = InputMask.createWatcher(mask, it)
                        it.addTextChangedListener(mobileWatcher)
                    }
                }
            }
        }
        requireView().findViewById<Spinner>(R.id.profile_sp_language).also {
            it.adapter = languageAdapter
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) = Unit

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The position maps into languageCodes, and the code is applied to the
                    // activity at once, before any save.
                    activity?.setLanguage(languageCodes[position])
                }
            }
        }

        // Runs last because populateForm replaces text set above, such as the birthday.
        val loginManager = AuthManager.getInstance()
        setUser(loginManager.getUser())
    }

    override fun onStart() {
        super.onStart()
        mPresenter.attachView(this)
        // Posts this section's title resource on the event bus.
        eventBus.post(TextSource(R.string.profile_personal_data))
    }

    override fun onStop() {
        super.onStop()
        mPresenter.detachView()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_save, menu)

        saveMenuItem = menu?.findItem(R.id.action_save)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                // Disabled to block repeated saves until hideProgress or showValidationError turns
                // it back on.
                saveMenuItem?.isEnabled = false
                hideKeyboard()
                // The same User is sent and redisplayed, so the form shows the submitted values
                // before the presenter answers.
                buildUser().also {
                    mPresenter.updateUser(it)
                    setUser(it)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun hideProgress() {
        saveMenuItem?.isEnabled = true
        // On completion the item is re-enabled and the screen is left by popping the back stack.
        fragmentManager?.popBackStack()
    }

    override fun showValidationError() {
        // Only re-enables saving; the entered values stay in the form.
        saveMenuItem?.isEnabled = true
    }

    fun populateForm() {
        requireView().findViewById<EditText>(R.id.profile_et_name).setText(user?.name ?: "")
        requireView().findViewById<RadioButton>(R.id.profile_rb_gender_male).apply {
            isChecked = user?.gender == User.maleGender
        }
        requireView().findViewById<RadioButton>(R.id.profile_rb_gender_female).apply {
            isChecked = user?.gender == User.femaleGender
        }
        requireView().findViewById<EditText>(R.id.profile_et_email).setText(user?.email ?: "")
        // The spinner entries carry a leading "+" and the stored value does not, so one is
        // prepended to find the matching entry.
        requireView().findViewById<Spinner>(R.id.profile_sp_mobile_ddi).setSelection(ddiAdapter.getPosition("+" + user?.mobileDDI))
        requireView().findViewById<EditText>(R.id.profile_et_mobile).setText(user?.mobile ?: "")
        requireView().findViewById<EditText>(R.id.profile_et_birthday).setText(isoToDisplayDate(user?.birthday))
        // A null locale, or one not in languageCodes (indexOf gives -1 and takeIf gives null),
        // selects position 0.
        requireView().findViewById<Spinner>(R.id.profile_sp_language).setSelection(user?.locale?.let { languageCodes.indexOf(it) }?.takeIf { it >= 0 } ?: 0)
    }

    /**
     * Passes the six form values to withName on AuthManager's current user, not on the user field.
     */
    fun buildUser(): User {
        val gender: String? = when {
            requireView().findViewById<RadioButton>(R.id.profile_rb_gender_male).isChecked -> User.maleGender
            requireView().findViewById<RadioButton>(R.id.profile_rb_gender_female).isChecked -> User.femaleGender
            else -> null
        }
        // Drops the first character, the "+" carried by the entries; for example "+1" becomes "1".
        val mobileDdi = requireView().findViewById<Spinner>(R.id.profile_sp_mobile_ddi).selectedItem.toString().substring(1)
        // The selected position indexes languageCodes, the same mapping the language listener
        // uses.
        val locale = languageCodes[requireView().findViewById<Spinner>(R.id.profile_sp_language).selectedItemPosition]
        val loginManager = AuthManager.getInstance()
        return loginManager.getUser().withName(
                gender,
                requireView().findViewById<EditText>(R.id.profile_et_name).text.toString(),
                displayToIsoDate(requireView().findViewById<EditText>(R.id.profile_et_birthday).text.toString()),
                mobileDdi,
                requireView().findViewById<EditText>(R.id.profile_et_mobile).text.toString(),
                locale
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

/**
 * Fragment.requireView() of later support libraries: the fragment's view, which must exist.
 */
private fun android.support.v4.app.Fragment.requireView(): android.view.View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")
