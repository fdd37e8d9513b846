/*
 * Screen for setting how an appointment repeats. Choosing a repeat kind from repeat_arrays asks
 * RepeatPresenter for the matching interval choices and label. The user then picks an interval and
 * an end date, and Save passes the choices to createRepeat, which posts the result and closes the
 * screen. The presenter is attached only between onStart and onStop, and @State keeps the interval
 * position and label text across recreation.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;
import com.talnezo.professional.ui.widget.ProfTextView;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.util.DateTimeUtils;
import com.evernote.android.state.State;

import java.util.List;

import org.threeten.bp.LocalDate;

public class RepeatFragment extends BaseFragment implements RepeatPresenter.RepeatView {

    private RepeatPresenter presenter;

    @BindView(R.id.apt_repeat)
    ProfTextView mAptRepeat;
    @BindView(R.id.apt_interval)
    ProfTextView mAptInterval;
    @BindView(R.id.apt_until)
    ProfTextView mAptUntilTo;
    @BindArray(R.array.repeat_arrays)
    String[] mRepeatItems;

    /**
     * 1-based index of the chosen interval: day count for daily, ISO day of week (1 Monday to 7
     * Sunday) for weekly, day of month for monthly; 0 until one is chosen.
     */
    @State
    int mAptIntervalPosition;
    /**
     * Text of the interval label last shown; empty when the kind has none.
     */
    @State
    String mIntervalLabelText;

    /**
     * Null until a repeat kind has been chosen.
     */
    private ArrayAdapter<String> intervalAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_professional_repeat, container, false);
        ButterKnife.bind(this, v);
        presenter = new RepeatPresenter();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DateTimeUtils.setDateClickListener(mAptUntilTo.getEditText(), LocalDate.now(), this::onDateSet);
    }

    private void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months count from 0, hence the +1.
        LocalDate until = LocalDate.of(year, month + 1, day);
        // Written with dateFormatPicker. createRepeat parses this text back with the fixed
        // pattern dd/MM/yyyy, so the two must agree.
        mAptUntilTo.setText(until.format(DateTimeUtils.dateFormatPicker));
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.attachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detachView();
    }

    @OnClick(R.id.apt_btn_save)
    void onSaveClick() {
        String untilDate = mAptUntilTo.getText();
        String until = getString(R.string.rpt_until) + " " + untilDate;
        // Arguments are matched by position: mIntervalLabelText fills createRepeat's interval
        // parameter, and the interval field's text fills intervalLabel.
        presenter.createRepeat(mAptIntervalPosition, until, mIntervalLabelText, mAptInterval.getText(), untilDate);
    }

    @Override
    public void showIntervalLabel(@StringRes int label) {
        // A label of 0 means the kind has no interval label; choosing a kind also clears any
        // interval picked for the previous kind.
        mIntervalLabelText = label > 0 ? getString(label) : "";
        String labelName = label > 0 ? " - " + mIntervalLabelText : "";
        mAptInterval.setHint(String.format("%s%s", getString(R.string.rpt_interval), labelName));
        mAptInterval.setText("");
    }

    @Override
    public void showIntervalOptions(List<String> repeatItems) {
        intervalAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, repeatItems);
    }

    @OnClick(R.id.apt_repeat)
    void onRepeatClick() {
        ArrayAdapter<String> repeatAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, this.mRepeatItems);
        new AlertDialog.Builder(getContext())
                .setAdapter(repeatAdapter, this::onRepeatSelected)
                .show();
    }

    private void onRepeatSelected(DialogInterface dialog, int position) {
        // position is the dialog index. RepeatPresenter builds options only for 1 to 3, so index 0
        // leaves an empty list, and createRepeat then refuses to save.
        presenter.loadIntervalOptions(position, getString(R.string.date_days));
        mAptRepeat.setText(mRepeatItems[position]);
    }

    @OnClick(R.id.apt_interval)
    void onIntervalClick() {
        new AlertDialog.Builder(getContext())
                .setAdapter(intervalAdapter, this::onIntervalSelected)
                .show();
    }

    private void onIntervalSelected(DialogInterface dialog, int position) {
        // Stored 1-based so it matches DayOfWeek.of and the day numbers in the option lists.
        mAptIntervalPosition = position + 1;
        mAptInterval.setText(intervalAdapter.getItem(position));
    }

    @Override
    public void close() {
        getFragmentManager().popBackStack();
    }
}
