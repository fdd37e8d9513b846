/*
 * Interactive five-star picker: one listener handles touches on all five stars, lights the touched
 * star and those before it, turns off those after it, and records the chosen count in rate for
 * getRate. rate holds 0 until the first touch.
 */
package com.talnezo.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;

public class StarsToRating extends LinearLayout implements View.OnTouchListener {

    @BindView(R.id.star1) ImageView ivStar1;
    @BindView(R.id.star2) ImageView ivStar2;
    @BindView(R.id.star3) ImageView ivStar3;
    @BindView(R.id.star4) ImageView ivStar4;
    @BindView(R.id.star5) ImageView ivStar5;

    /**
     * Star count chosen by the last touch, 1 to 5; 0 before any touch.
     */
    private int rate;

    public StarsToRating(Context context, AttributeSet asset) {
        super(context, asset);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.widget_stars_to_rating, this);
        ButterKnife.bind(this, view);

        ivStar1.setOnTouchListener(this);
        ivStar2.setOnTouchListener(this);
        ivStar3.setOnTouchListener(this);
        ivStar4.setOnTouchListener(this);
        ivStar5.setOnTouchListener(this);
    }

    public int getRate() {
        return rate;
    }

    @Override
    public boolean onTouch(View starView, MotionEvent motionEvent) {
        starView.performClick();
        ImageView star = (ImageView) starView;
        // The touched star is lit here, so each branch below only updates the other four.
        star.setImageResource(R.drawable.ic_star_rating_on);
        rate = 1;

        if (star == ivStar1) {
            ivStar2.setImageResource(R.drawable.ic_star_rating_off);
            ivStar3.setImageResource(R.drawable.ic_star_rating_off);
            ivStar4.setImageResource(R.drawable.ic_star_rating_off);
            ivStar5.setImageResource(R.drawable.ic_star_rating_off);

            return true;
        }

        if (star == ivStar2) {
            rate++;

            ivStar1.setImageResource(R.drawable.ic_star_rating_on);
            ivStar3.setImageResource(R.drawable.ic_star_rating_off);
            ivStar4.setImageResource(R.drawable.ic_star_rating_off);
            ivStar5.setImageResource(R.drawable.ic_star_rating_off);

            return true;
        }

        if (star == ivStar3) {
            rate += 2;

            ivStar1.setImageResource(R.drawable.ic_star_rating_on);
            ivStar2.setImageResource(R.drawable.ic_star_rating_on);
            ivStar4.setImageResource(R.drawable.ic_star_rating_off);
            ivStar5.setImageResource(R.drawable.ic_star_rating_off);

            return true;
        }

        // There is no return here; control reaches the star-5 test, which is false for star 4, and
        // then the final return true.
        if (star == ivStar4) {
            rate += 3;

            ivStar1.setImageResource(R.drawable.ic_star_rating_on);
            ivStar2.setImageResource(R.drawable.ic_star_rating_on);
            ivStar3.setImageResource(R.drawable.ic_star_rating_on);
            ivStar5.setImageResource(R.drawable.ic_star_rating_off);
        }

        // Gives rate 1 + 4 = 5; all stars are lit and none is turned off.
        if (star == ivStar5) {
            rate += 4;

            ivStar1.setImageResource(R.drawable.ic_star_rating_on);
            ivStar2.setImageResource(R.drawable.ic_star_rating_on);
            ivStar3.setImageResource(R.drawable.ic_star_rating_on);
            ivStar4.setImageResource(R.drawable.ic_star_rating_on);
        }

        return true;
    }
}
