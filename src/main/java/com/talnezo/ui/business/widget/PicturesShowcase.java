/*
 * Shows a business's cover image and, when showPager is set, a pager of pages that advances on its
 * own. setBusinessWithCallback loads the cover into a transition image with Glide and, if the
 * pager is on, installs an adapter whose pages are PictureFragment instances built from the
 * business and a position. Auto-scroll is a Runnable reposted on a Handler every 4 seconds:
 * setAutoScroll starts and cancels it, and each run advances only when no loading spinner is
 * visible. Page 0 is always the cover, and page p above it is business picture p-1.
 */
package com.talnezo.ui.business.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.AppExtensionsKt;
import com.talnezo.R;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.BusinessPicture;
import com.talnezo.data.model.Image;
import com.talnezo.ui.base.BaseFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evernote.android.state.State;

import java.util.ArrayList;

import kotlin.Unit;

import timber.log.Timber;

public class PicturesShowcase extends RelativeLayout {

    protected boolean showPager = false;
    protected boolean autoScrolling;
    protected boolean programmaticScroll;
    protected final Handler handler = new Handler();
    /**
     * Each run either waits while a spinner is visible or moves to the next page, wrapping to the
     * first. It reposts itself while autoScrolling is true, so setAutoScroll(false) ends the loop.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // wait until the current picture has finished loading
            if (isLoading()) {
                // Reposting without advancing keeps the loop alive, so a slow image only delays
                // the scroll by another 4 seconds.
                handler.postDelayed(autoScrollRunnable, 4000L);
                return;
            }

            int nextPicture = getNextPicture();
            programmaticScroll = true;
            mViewPager.setCurrentItem(nextPicture, true);

            if (autoScrolling) {
                handler.postDelayed(autoScrollRunnable, 4000L);
            } else {
                Timber.d("AutoScroll stop");
            }
        }

        private boolean isLoading() {
            // The lookup returns the first view with this id under the showcase, which may belong
            // to any page the pager has attached.
            ProgressBar progressBar = ButterKnife.findById(PicturesShowcase.this, R.id.loading);
            return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
        }
    };

    @BindView(R.id.transitionPhoto)
    ImageView mBusinessPhotoTransition;
    @BindView(R.id.viewpager_showcase)
    protected ViewPager mViewPager;

    public PicturesShowcase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ButterKnife.bind(this,
                inflate(context, R.layout.widget_pictures_showcase, this));
    }

    public void setAutoScroll(boolean autoScroll) {
        // Posting only on an off-to-on change stops repeated true calls from queueing several
        // runnables, which would scroll more often than every 4 seconds.
        if (!autoScrolling && autoScroll) {
            handler.postDelayed(autoScrollRunnable, 4000);
        }
        if (autoScrolling && !autoScroll) {
            handler.removeCallbacks(autoScrollRunnable);
        }
        autoScrolling = autoScroll;
    }

    public void hidePager() {
        mViewPager.setVisibility(GONE);
    }

    /**
     * Wraps to 0 after the last page, and also when there is no pager or adapter. With 3 pages,
     * current 1 gives 2 and current 2 gives 0.
     */
    private int getNextPicture() {
        return (mViewPager == null || mViewPager.getAdapter() == null ||
                mViewPager.getCurrentItem() + 1 >= mViewPager.getAdapter().getCount())
                ? 0 : mViewPager.getCurrentItem() + 1;
    }

    public void setBusiness(FragmentManager fragmentManager, int picturePosition, Business business) {
        setBusinessWithCallback(fragmentManager, picturePosition, business, null);
    }

    public void setBusinessWithCallback(FragmentManager fragmentManager, int picturePosition,
                                        Business business, Runnable callback) {
        // A null business leaves the widget untouched, and the callback is then never run.
        if (business == null)
            return;

        // RESOURCE caches the decoded, center-cropped image on disk rather than the source data.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop();
        Glide.with(getContext())
                .load(business.getCoverImage())
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The drawable is set here as well so that the callback, posted to run
                        // afterwards, finds the transition photo filled. Returning false lets
                        // Glide still deliver the image to its target.
                        mBusinessPhotoTransition.setImageDrawable(resource);
                        if (callback != null)
                            PicturesShowcase.this.post(callback);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On a failed load the callback is not run.
                        return false;
                    }
                })
                .into(mBusinessPhotoTransition);

        // showPager starts false, so by default no adapter is set and the pager stays empty.
        if (showPager) {
            mViewPager.setAdapter(new PictureAdapter(fragmentManager, business));
            mViewPager.setCurrentItem(picturePosition);
            // More than one page means at least one picture besides the cover. Two pictures give
            // three pages and start auto-scroll; a business with no pictures gives one page and no
            // scrolling.
            if (mViewPager.getAdapter().getCount() > 1)
                setAutoScroll(true);
        }
    }

    /**
     * One pager page, showing the image at mPicturePos from the arguments set by
     * PictureAdapter.getItem.
     */
    public static class PictureFragment extends BaseFragment {

        @State
        Business mBusiness;
        @State
        int mPicturePos;

        @BindView(R.id.loading)
        ProgressBar loading;
        @BindView(R.id.businessPhoto)
        ImageView businessPhoto;
        private ArrayList<BusinessPicture> pictures;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_list_pictures_showcase, container, false);
            unbinder = ButterKnife.bind(this, view);

            // These overwrite any restored @State values on every view creation, so the arguments
            // decide which image the page shows.
            mBusiness = getArguments().getParcelable("businessExtra");
            mPicturePos = getArguments().getInt("picturePosExtra");

            // the cover image comes first, followed by the business pictures
            pictures = new ArrayList<>();
            if (mBusiness != null) {
                // The cover goes at index 0 so that list indexes match adapter positions. Position
                // 2 shows the business's second picture.
                pictures.add(new BusinessPicture("", "", new Image(mBusiness.getCoverImage())));
                pictures.addAll(mBusiness.getPictures());
            }

            return view;
        }

        @Override
        public void onResume() {
            super.onResume();

            // Only pages created with a position argument load an image.
            if (getArguments() != null && getArguments().containsKey("picturePosExtra")) {
                // The cover loads at once with center crop and no spinner. Other pictures show the
                // spinner until the load callback hides it, and that spinner is what the
                // showcase's auto-scroll waits on.
                if (mPicturePos == 0) {
                    businessPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    AppExtensionsKt.loadImage(businessPhoto, mBusiness.getCoverImage(), 0, false, null);
                } else {
                    loading.setVisibility(View.VISIBLE);
                    AppExtensionsKt.loadImage(businessPhoto, pictures.get(mPicturePos).getImage().getUrl(), 0, false,
                            d -> hideLoading(d));
                }
            }
        }

        private Unit hideLoading(Drawable d) {
            // The load can finish after unbind has set loading to null, hence the check.
            if (loading != null)
                loading.setVisibility(View.INVISIBLE);
            return null;
        }
    }

    /**
     * Builds a new PictureFragment for each page. FragmentStatePagerAdapter can destroy pages that
     * are out of view and call getItem again, so each page is rebuilt from its arguments.
     */
    private static class PictureAdapter extends FragmentStatePagerAdapter {

        private final Business business;

        PictureAdapter(FragmentManager fm, Business business) {
            super(fm);
            this.business = business;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("picturePosExtra", position);
            bundle.putParcelable("businessExtra", business);
            PictureFragment pictureFragment = new PictureFragment();
            pictureFragment.setArguments(bundle);
            return pictureFragment;
        }

        /**
         * A null business gives 0 pages; otherwise the count is the pictures plus the cover, so 4
         * pictures give 5 pages.
         */
        @Override
        public int getCount() {
            // one extra page for the cover image
            return business == null ? 0 : business.getPictures().size() + 1;
        }
    }
}
