/*
 * Shows a password-recovery form with one email field, pre-filled from the "email" argument, and
 * hands the typed address to RecoveryPassPresenter when the recover button is clicked. The
 * presenter is built in onViewCreated, attached in onStart and detached in onStop, so it can only
 * call showInvalidEmailError while the fragment is started. The home menu item pops the back stack
 * to return to the screen that opened this one.
 */
package com.talnezo.ui.sign.recoverypass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.widget.BDEditText;
import com.talnezo.util.AppUtils;

public class RecoveryPassFragment extends BaseFragment implements RecoveryPassPresenter.RecoveryPassView {
    private RecoveryPassPresenter presenter;

    @BindView(R.id.sign_recover_edt_email) BDEditText mSignRecoverEdtEmail;

    /**
     * Stores the address under the key "email", which onViewCreated reads back; a null address is
     * still stored under that key, so the field is then given null text.
     */
    public static Fragment newInstance(String email) {
        final RecoveryPassFragment fragment = new RecoveryPassFragment();

        Bundle args = new Bundle();
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_intro_recovery_pass, container, false);

        // Binding fills mSignRecoverEdtEmail and wires the recover button through
        // RecoveryPassFragment_ViewBinding; the returned Unbinder is kept in the inherited
        // unbinder field.
        unbinder = ButterKnife.bind(this, layout);

        // Needed so that onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);

        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Expects arguments to be set, as newInstance does; a fragment built without them fails
        // here on getArguments().
        if (getArguments().containsKey("email")) {
            mSignRecoverEdtEmail.setText(getArguments().getString("email"));
        }

        // The presenter must exist before onStart, which attaches this view to it.
        presenter = new RecoveryPassPresenter(new AccountRepository(getContext()));
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onStart() {
        super.onStart();
        // Paired with detachView in onStop, so presenter callbacks reach this view only while it
        // is started.
        presenter.attachView(this);
        AnalyticsTracker2.getInstance().trackScreen(getActivity(), "Recover Password");
    }

    @Override public void onResume() {
        super.onResume();
        // The title view belongs to the hosting activity and is looked up on every resume; hosts
        // without it are skipped.
        TextView toolbar = ButterKnife.findById(getActivity(), R.id.toolbarTitle);
        if (toolbar != null) toolbar.setText(R.string.sign_recovery_title);
    }

    @Override public void onStop() {
        super.onStop();
        presenter.detachView();
    }

    /**
     * Passes the raw field text on unchecked; the email format check happens in the presenter.
     */
    @OnClick(R.id.sign_recover_btn_recover) public void onForgotPasswordClick() {
        AppUtils.hideKeyboard(getActivity());
        presenter.requestRecovery(mSignRecoverEdtEmail.getText());
    }

    @Override public void showInvalidEmailError() {
        mSignRecoverEdtEmail.setError(R.string.error_invalid_email);
    }
}
