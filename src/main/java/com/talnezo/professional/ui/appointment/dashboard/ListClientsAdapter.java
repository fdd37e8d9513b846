/*
 * Shows clients in a RecyclerView, with an avatar, a name and one contact line per row, and gives
 * the side index the first letter of each client's name. Binding the row 15 places from the end
 * posts LoadNextPageEvent so more clients can be fetched. Tapping an enabled client posts that
 * Client on the default EventBus. The list passed to the constructor is kept by reference, so
 * whoever owns it changes the data and must then notify this adapter.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.AppExtensionsKt;
import com.talnezo.R;
import com.talnezo.professional.appointment.model.Client;
import com.talnezo.professional.ui.widget.RecyclerViewIndex;
import com.talnezo.ui.main.event.LoadNextPageEvent;
import com.talnezo.util.AppUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class ListClientsAdapter extends RecyclerView.Adapter<ListClientsAdapter.ClientViewHolder> implements
                                                                                           RecyclerViewIndex.SectionLabelProvider {

    /**
     * The same list object the caller passed in. The adapter only reads its size and items and
     * never modifies it.
     */
    private List<Client> clients;

    public ListClientsAdapter(List<Client> clients) {
        this.clients = clients;
    }

    @Override public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_professional_client, parent, false);
        return new ClientViewHolder(view);
    }

    @Override public void onBindViewHolder(ClientViewHolder holder, int position) {
        holder.bind(clients.get(position));

        // Fires when the row 15 from the end is bound: with 40 clients that is position 25, and
        // with exactly 15 clients it is position 0. With fewer than 15 clients the target is
        // negative, so it never fires. It fires again each time that row is rebound while
        // scrolling.
        if (position == clients.size() - 15) {
            EventBus.getDefault().post(new LoadNextPageEvent());
        }
    }

    @Override public int getItemCount() {
        return clients.size();
    }

    @Override public String getSectionLetter(int position) {
        // Positions outside 0..size-1 and null or empty names fall back to "A", so none of these
        // cases throws.
        if (position < 0 || position > clients.size() - 1) return "A";

        String name = clients.get(position).getName();
        if (TextUtils.isEmpty(name)) return "A";

        return name.substring(0, 1).toUpperCase();
    }

    /**
     * Row view holder that renders one client and forwards taps. A holder is reused across rows,
     * so bind resets every view it may have changed for an earlier client.
     */
    static class ClientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.apt_client_avatar) ImageView mAvatar;
        @BindView(R.id.apt_client_name) TextView mName;
        @BindView(R.id.apt_client_contact) TextView mContact;

        /**
         * The client last passed to bind. onClick reads it, so it is null until the first bind.
         */
        private Client client;

        ClientViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(Client client) {
            this.client = client;

            AppExtensionsKt.loadImage(mAvatar, client.getAvatarUrl(), R.drawable.fallback_user, true, null);
            mName.setText(client.getName());

            String phone = client.getMobile();
            String email = client.getEmail();
            // Hidden first so a recycled row does not keep the previous client's contact. It stays
            // hidden when the client has neither a non-blank email nor a valid phone.
            mContact.setVisibility(View.GONE);

            if (email != null && email.trim().length() > 0) {
                mContact.setText(email);
                mContact.setVisibility(View.VISIBLE);
            }

            // Runs after the email branch, so a valid phone overwrites the email and wins when
            // both are present.
            if (AppUtils.isValidPhone(phone)) {
                StringBuilder phoneMask = new StringBuilder(phone);
                // Formats by digit count. For example, with 11 digits "11987654321", inserting "("
                // at 0 gives "(11987654321", ") " at 3 gives "(11) 987654321", and "." at 10 gives
                // "(11) 98765.4321". Any other length is shown as entered.
                switch (phone.length()) {
                    case 8: // "4444.4444"
                        phoneMask.insert(4, ".");
                        break;
                    case 9: // "84444.4444"
                        phoneMask.insert(5, ".");
                        break;
                    case 10: // "(44) 4444.4444"
                        phoneMask.insert(0, "(");
                        phoneMask.insert(3, ") ");
                        phoneMask.insert(9, ".");
                        break;
                    case 11: // "(44) 84444.4444"
                        phoneMask.insert(0, "(");
                        phoneMask.insert(3, ") ");
                        phoneMask.insert(10, ".");
                        break;
                }
                mContact.setText(phoneMask.toString());
                mContact.setVisibility(View.VISIBLE);
            }

            // Alpha is set in both branches because holders are recycled. The name text was set
            // fresh above, so the disabled suffix is never appended twice.
            if (!client.isEnabled()) {
                mName.setAlpha(0.4f);
                mContact.setAlpha(0.4f);
                mName.setText(mName.getText() + " (" + mName.getResources().getText(R.string.cli_disabled) + ")");
            } else {
                mName.setAlpha(1f);
                mContact.setAlpha(1f);
            }
        }

        @Override public void onClick(View view) {
            // Taps on disabled clients are ignored. An enabled client is posted as the event
            // object itself.
            if (client.isEnabled()) {
                EventBus.getDefault().post(client);
            }
        }
    }
}
