/*
 * Five-star display widget: setRatingAverage picks a full, half or empty drawable for each star
 * from a fractional average, and the setRatingCount variants pass through updateRatingText to
 * updateRatingLabel, which formats, colors, sizes and shows or hides a count label beside the
 * stars. resizeStars shrinks every star to the small icon dimension. Views are bound once in the
 * constructor, so the setters can be called any time after construction.
 */
package com.talnezo.ui.main.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;

import java.util.Locale;

public class StarsRating extends LinearLayout {

    @BindView(R.id.star1)
    ImageView ivStar1;
    @BindView(R.id.star2)
    ImageView ivStar2;
    @BindView(R.id.star3)
    ImageView ivStar3;
    @BindView(R.id.star4)
    ImageView ivStar4;
    @BindView(R.id.star5)
    ImageView ivStar5;

    @BindView(R.id.rating)
    TextView tvRating;

    public StarsRating(Context context, AttributeSet asset) {
        super(context, asset);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.widget_stars_rating, this);
        ButterKnife.bind(this, view);
    }

    /**
     * One LayoutParams object, taken from the first star, gets the small icon size and is then set
     * on all five stars, so they share that instance afterwards.
     */
    public void resizeStars() {
        ViewGroup.LayoutParams params = ivStar1.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.icon_size_small);
        params.width = getResources().getDimensionPixelSize(R.dimen.icon_size_small);

        ivStar1.setLayoutParams(params);
        ivStar2.setLayoutParams(params);
        ivStar3.setLayoutParams(params);
        ivStar4.setLayoutParams(params);
        ivStar5.setLayoutParams(params);

    }

    public void setRatingAverage(float ratingAverage) {
        ivStar1.setImageResource(getStarDrawable(1, ratingAverage));
        ivStar2.setImageResource(getStarDrawable(2, ratingAverage));
        ivStar3.setImageResource(getStarDrawable(3, ratingAverage));
        ivStar4.setImageResource(getStarDrawable(4, ratingAverage));
        ivStar5.setImageResource(getStarDrawable(5, ratingAverage));
    }

    public void setRatingCount(int ratingCount) {
        boolean withReviewText = false;
        updateRatingText(ratingCount, withReviewText);
    }

    public void setRatingCountWithReviewText(int ratingCount) {
        boolean withReviewText = true;
        updateRatingText(ratingCount, withReviewText);
    }

    /**
     * Public shortcut that always passes false for white, so the review-text form is gray; the
     * whiteColor flag only matters when withReviewText is true.
     */
    public void updateRatingText(int ratingCount, boolean withReviewText) {
        final boolean whiteColor = false;
        updateRatingLabel(ratingCount, withReviewText, whiteColor);
    }

    public void updateRatingLabel(int ratingCount, boolean withReviewText, boolean whiteColor) {
        // With review text, the count comes before the localized reviews string, so 7 reads as 7
        // followed by that string; otherwise 7 reads "(7)".
        String stringFormat = withReviewText
                ? "%d " + getContext().getString(R.string.action_menu_reviews)
                : "(%d)";

        String rating = String.format(Locale.getDefault(), stringFormat, ratingCount);
        tvRating.setText(rating);

        final int whiteColorResource = whiteColor ? R.color.white : R.color.gray;
        // The plain "(n)" form always uses the star_rating color; white or gray applies only to
        // the review-text form.
        int color = ContextCompat.getColor(getContext(), (!withReviewText) ? R.color.star_rating : whiteColorResource);
        tvRating.setTextColor(color);

        int dimen = withReviewText ? R.dimen.font_small : R.dimen.font_normal;
        // getDimensionPixelSize returns pixels, hence COMPLEX_UNIT_PX; review text uses the small
        // font and the plain count the normal one.
        tvRating.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(dimen));

        // A negative count removes the label entirely (GONE takes no space); zero is still shown,
        // e.g. "(0)".
        boolean hide = ratingCount < 0;
        int visibility = hide ? View.GONE : View.VISIBLE;
        tvRating.setVisibility(visibility);
    }

    /**
     * Compares star position 1..5 with the average: full when the average is at least the star,
     * half when strictly above star - 1, else empty. For 3.4, stars 1 to 3 are full, star 4 is
     * half (3.4 > 3) and star 5 is empty (3.4 is not > 4). Any fraction above a whole number gives
     * a half star, so 3.05 also shows a half fourth star.
     */
    private int getStarDrawable(int star, float ratingAverage) {
        int star_drawable;

        if (ratingAverage >= star) {
            star_drawable = R.drawable.ic_star_rating_on;
        } else if (ratingAverage > star - 1) {
            star_drawable = R.drawable.ic_star_rating_half;
        } else {
            star_drawable = R.drawable.ic_star_rating_off;
        }

        return star_drawable;
    }
}
