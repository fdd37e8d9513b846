/*
 * Collects an account holder's name, email, phone and cpf for a payment method, prefilling the
 * fields from the default shared preferences under four fixed keys. Pressing confirm runs
 * validateFields, which checks the fields in a fixed order and stops at the first failure, posting
 * a SnackMessage on the EventBus. If every check passes, saveAndFinish writes the trimmed values
 * back under the same keys and returns them to the hosting activity as extras on an OK result,
 * then finishes that activity.
 */
package com.talnezo.ui.menu.paymentmethods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.talnezo.R
import com.talnezo.applyPreferences
import com.talnezo.defaultPreferences
import com.talnezo.inflateLayout
import com.talnezo.ui.base.BaseFragment
import com.talnezo.ui.base.event.SnackMessage
import com.talnezo.ui.behavior.InputMask
import com.talnezo.ui.widget.RippleWrapper
import com.talnezo.util.AppUtils
import org.greenrobot.eventbus.EventBus

class BusinessPaymentDataFragment : BaseFragment() {
    private val keyHolderName = "prefHolderName"
    private val keyEmail = "prefEmail"
    private val keyPhone = "prefPhone"
    private val keyCpf = "prefCpf"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a parent container no view is created, so onViewCreated is not reached.
        if (container == null) return null
        return container.inflateLayout(R.layout.fragment_business_payment_data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The mask watchers are attached before the stored values are set below, so those setText
        // calls also pass through the watchers.
        view.findViewById<EditText>(R.id. business_payment_data_phone)
                .addTextChangedListener(InputMask.createWatcher("(##)#####.####"
                , view.findViewById<EditText>(R.id.business_payment_data_phone)))


        view.findViewById<EditText>(R.id.business_payment_data_cpf)
                .addTextChangedListener(InputMask.createWatcher("###.###.###-##"
                , view.findViewById<EditText>(R.id.business_payment_data_cpf)))

        // Keys that were never saved fall back to an empty string, leaving the field blank.
        view.findViewById<EditText>(R.id.business_payment_data_name).setText(context?.defaultPreferences()?.getString(keyHolderName, ""))
        view.findViewById<EditText>(R.id.business_payment_data_email).setText(context?.defaultPreferences()?.getString(keyEmail, ""))
        view.findViewById<EditText>(R.id.business_payment_data_phone).setText(context?.defaultPreferences()?.getString(keyPhone, ""))
        view.findViewById<EditText>(R.id.business_payment_data_cpf).setText(context?.defaultPreferences()?.getString(keyCpf, ""))

        view.findViewById<RippleWrapper>(R.id.business_payment_data_confirm).setOnClickListener { validateFields() }
    }

    /**
     * Checks run in the order name, email, phone, cpf, then a final required-fields check, and
     * only the first failing check is reported.
     */
    private fun validateFields() {
        // view!! holds because this method is only reached from the confirm button's click
        // listener on the live view.
        val name = view!!.findViewById<EditText>(R.id.business_payment_data_name).text.toString()
        // The trimmed name needs an inner space: "Ana" fails here, while "Ana Li" passes this
        // check.
        if (!name.trim().contains(" ")) {
            EventBus.getDefault().post(SnackMessage(2, R.string.error_invalid_name))
            return
        }

        val email = view!!.findViewById<EditText>(R.id.business_payment_data_email).text.toString()
        // The whole untrimmed text must match the email pattern, so a trailing space fails here
        // even though saveAndFinish would trim it.
        if (!email.matches(Patterns.EMAIL_ADDRESS.toRegex())) {
            EventBus.getDefault().post(SnackMessage(2, R.string.error_invalid_email))
            return
        }

        val phone = view!!.findViewById<EditText>(R.id.business_payment_data_phone).text.toString()
        if (!AppUtils.isValidPhone(phone)) {
            EventBus.getDefault().post(SnackMessage(2, R.string.error_invalid_phone))
            return
        }

        val cpf = view!!.findViewById<EditText>(R.id.business_payment_data_cpf).text.toString()
        if (!AppUtils.isValidCpf(cpf)) {
            EventBus.getDefault().post(SnackMessage(2, R.string.error_invalid_cpf))
            return
        }

        // This check can still reject names that passed the space check: "Ana Li" is 6 characters
        // and gets the required-fields error.
        if (name.trim().length < 7 || email.trim().isEmpty() || phone.trim().isEmpty() || cpf.trim().isEmpty()) {
            EventBus.getDefault().post(SnackMessage(2, R.string.error_fields_required))
            return
        }

        saveAndFinish()
    }

    private fun saveAndFinish() {
        // The fields are read again and trimmed, so the saved values can differ from the validated
        // ones only by surrounding whitespace.
        val name = view!!.findViewById<EditText>(R.id.business_payment_data_name).text.toString().trim()
        val email = view!!.findViewById<EditText>(R.id.business_payment_data_email).text.toString().trim()
        val phone = view!!.findViewById<EditText>(R.id.business_payment_data_phone).text.toString().trim()
        val cpf = view!!.findViewById<EditText>(R.id.business_payment_data_cpf).text.toString().trim()

        // The values are written under the same keys read in onViewCreated, so the next time the
        // screen opens the fields are prefilled with them.
        context?.defaultPreferences()?.applyPreferences(
                keyHolderName to name
                , keyEmail to email
                , keyPhone to phone
                , keyCpf to cpf
        )

        // The caller receives the fixed method tag "paypalPlus" plus the four trimmed values under
        // these extra names.
        activity?.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("paymentMethod", "paypalPlus")
            putExtra("pppHolderName", name)
            putExtra("pppEmail", email)
            putExtra("pppPhone", phone)
            putExtra("pppCpf", cpf)
        })

        // The hosting activity closes only after the result is set, so the caller gets RESULT_OK
        // with the extras.
        activity?.let { ActivityCompat.finishAfterTransition(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
