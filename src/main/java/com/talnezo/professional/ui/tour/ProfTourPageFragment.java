/*
 * Shows one tour page, with an image, title and text chosen at runtime from its position.
 * newInstance stores the zero-based position in the arguments. onViewCreated turns it into a
 * one-based number and formats three resource names from string templates. It resolves those names
 * with getIdentifier in the app's package and puts the results into the bound views. The views are
 * optional bindings, so if the layout lacks any of them the page stays unfilled.
 */
package com.talnezo.professional.ui.tour;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.ui.base.BaseFragment;

public class ProfTourPageFragment extends BaseFragment {
    private static final String PARAMETER_PAGE_POSITION = "pagePositionExtra";

    @Nullable @BindView(R.id.tour_iv_page)
    ImageView mImgPage;
    @Nullable @BindView(R.id.tour_tv_page_title)
    TextView mTvPageTitle;
    @Nullable @BindView(R.id.tour_tv_page_text)
    TextView mTvPageText;

    public static Fragment newInstance(int position) {
        Bundle args = new Bundle();
        // The position goes into arguments rather than a field so it is still there when the
        // system recreates the fragment.
        args.putInt(PARAMETER_PAGE_POSITION, position);
        final ProfTourPageFragment fragment = new ProfTourPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ProfTourPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_intro_tour_pages, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager's position 2 becomes 3 here, so the third page looks up resources whose names
        // are formatted with 3.
        final int pagePosition = getPagePosition() + 1;
        // All three views must be present; if even one is absent, none of them is filled.
        if (mImgPage != null && mTvPageTitle != null && mTvPageText != null) {
            final Resources res = getResources();
            final String packageName = getContext().getPackageName();
            final String fileName = getContext().getString(R.string.prof_format_image_name, pagePosition);
            final String titleName = getContext().getString(R.string.prof_format_page_title, pagePosition);
            final String textName = getContext().getString(R.string.prof_format_page_text, pagePosition);
            // getIdentifier searches by name and type at runtime and returns 0 when no resource of
            // that name exists.
            final int imgId = res.getIdentifier(fileName, "drawable", packageName);
            mImgPage.setImageDrawable(ContextCompat.getDrawable(getContext(), imgId));
            mTvPageTitle.setText(res.getIdentifier(titleName, "string", packageName));
            mTvPageText.setText(res.getIdentifier(textName, "string", packageName));
        }
    }

    private int getPagePosition() {
        // A missing arguments bundle or a missing key both fall back to page 0.
        return getArguments() != null
                ? getArguments().getInt(PARAMETER_PAGE_POSITION, 0)
                : 0;
    }

}
