/*
 * One page of the intro tour, created through newInstance with its position stored in the
 * arguments. Position 0 inflates its own first-page layout. Any other position inflates a shared
 * layout and fills its image, title and text by building resource names from the position and
 * looking them up by name at runtime. The views are optional bindings, so that filling step runs
 * only when all three views are present.
 */
package com.talnezo.ui.intro.tour;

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

public class TourPageFragment extends BaseFragment {

    @Nullable
    @BindView(R.id.tour_iv_page)
    ImageView mImgPage;
    @Nullable
    @BindView(R.id.tour_tv_page_title)
    TextView mTvPageTitle;
    @Nullable
    @BindView(R.id.tour_tv_page_text)
    TextView mTvPageText;

    public static Fragment newInstance(int position) {
        Bundle args = new Bundle();
        // Keeping the position in the arguments instead of a field lets it survive when the system
        // recreates the fragment.
        args.putInt("pagePositionExtra", position);

        TourPageFragment fragment = new TourPageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.fragment_intro_tour_pages;
        if (getPagePosition() == 0) {
            layout = R.layout.fragment_intro_tour_first;
        }

        View root = inflater.inflate(layout, container, false);
        unbinder = ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int position = getPagePosition();
        // Position 0 is skipped because it uses the first-page layout; the null checks cover any
        // layout that lacks one of these views.
        if (position > 0 && mImgPage != null && mTvPageTitle != null && mTvPageText != null) {
            Resources res = getResources();
            String packageName = getContext().getPackageName();

            // Each format string takes the position as its argument, and the formatted result is
            // then used as a resource name.
            String imageFormat = getContext().getString(R.string.intro_format_image_name, position);
            String titleFormat = getContext().getString(R.string.intro_format_page_title, position);
            String textFormat = getContext().getString(R.string.intro_format_page_text, position);

            // getIdentifier returns 0 when no resource has that name, so every page position past
            // 0 needs a matching drawable and two matching strings.
            int drawable = res.getIdentifier(imageFormat, "drawable", packageName);
            mImgPage.setImageDrawable(ContextCompat.getDrawable(getContext(), drawable));
            mTvPageTitle.setText(res.getIdentifier(titleFormat, "string", packageName));
            mTvPageText.setText(res.getIdentifier(textFormat, "string", packageName));
        }
    }

    private int getPagePosition() {
        // A missing arguments bundle or key falls back to position 0, the first-page layout.
        return getArguments() != null ? getArguments().getInt("pagePositionExtra", 0) : 0;
    }
}
