/*
 * Form for adding a client, with name, mobile, email and CPF fields. The name is prefilled from
 * the "extraName" argument, and input masks are applied to mobile and CPF. The save menu item
 * validates the input. On success it posts a ClientRepositoryHolder holding a new enabled Client
 * and pops the screen. On failure it posts a SnackMessage for the first problem found. Create it
 * through newInstance, since onViewCreated reads arguments that the plain constructor leaves
 * unset.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.professional.appointment.model.Client;
import com.talnezo.professional.ui.appointment.model.ClientRepositoryHolder;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.behavior.InputMask;
import com.talnezo.ui.widget.BDEditText;
import com.talnezo.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class NewClientFragment extends BaseFragment {

    @BindView(R.id.client_set_name) BDEditText mClientName;
    @BindView(R.id.client_set_mobile) BDEditText mClientMobile;
    @BindView(R.id.client_set_email) BDEditText mClientEmail;
    @BindView(R.id.client_set_cpf) BDEditText mClientCpf;

    /**
     * The default EventBus, used both for error messages and for handing over the new client.
     */
    private EventBus bus = EventBus.getDefault();

    public NewClientFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * The name may be empty; it is used only to prefill the name field.
     */
    public static NewClientFragment newInstance(String clientName) {
        NewClientFragment f = new NewClientFragment();
        Bundle b = new Bundle();
        b.putString("extraName", clientName);
        f.setArguments(b);
        return f;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_professional_new_client, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mClientName.setText(this.getArguments().getString("extraName"));

        // Each # in a mask takes one typed character, so both the mobile and the CPF mask hold 11
        // digits.
        mClientMobile.addTextWatcher(InputMask.createWatcher("(##)#####.####", mClientMobile.getEditText()));
        mClientCpf.addTextWatcher(InputMask.createWatcher("###.###.###-##", mClientCpf.getEditText()));
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by other fragments so that only the save action shows.
        menu.clear();
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveClient();
        }
        // Every item, save included, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void saveClient() {
        String clientName = mClientName.getText();
        String clientEmail = mClientEmail.getText();
        String clientMobile = mClientMobile.getText();
        String clientCpf = mClientCpf.getText();

        if (validateInput(clientName, clientEmail, clientMobile, clientCpf)) {
            // A new client starts enabled, with an empty id, empty avatar fields and an empty
            // beautypro value.
            String status = "enabled";
            String clientAvatarUrl = "";
            String clientAvatarPath = "";
            String clientId = "";
            String beautypro = "";

            bus.post(new ClientRepositoryHolder(new Client(clientId, beautypro, clientName, clientCpf, clientEmail, clientMobile, clientAvatarPath, clientAvatarUrl, "", status)));

            // Reached only after validation passes. On failure the form stays open with its input
            // intact.
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one message is posted. For
     * example, name "A" with an empty mobile reports empty fields, not a short name. Every message
     * uses the same first argument, 2.
     */
    private boolean validateInput(String clientName, String clientEmail, String clientMobile, String clientCpf) {
        if (TextUtils.isEmpty(clientName) || TextUtils.isEmpty(clientMobile)) {
            bus.post(new SnackMessage(2, R.string.error_fields_empty));
            return false;
        }

        // Requires at least two characters, and whitespace counts, so " A" passes.
        if (clientName.length() < 2) {
            bus.post(new SnackMessage(2, R.string.error_invalid_name));
            return false;
        }

        if (!AppUtils.isValidPhone(clientMobile)) {
            bus.post(new SnackMessage(2, R.string.error_invalid_phone));
            return false;
        }

        // Email and CPF are optional: when empty they are skipped, and any other value must pass
        // its check.
        if (!TextUtils.isEmpty(clientEmail) && !Patterns.EMAIL_ADDRESS.matcher(clientEmail).matches()) {
            bus.post(new SnackMessage(2, R.string.error_invalid_email));
            return false;
        }

        if (!TextUtils.isEmpty(clientCpf) && !AppUtils.isValidCpf(clientCpf)) {
            bus.post(new SnackMessage(2, R.string.error_invalid_cpf));
            return false;
        }

        return true;
    }
}
