/*
 * Moves and restyles a BusinessHeader as a sibling AppBarLayout collapses inside a
 * CoordinatorLayout. CoordinatorLayout asks layoutDependsOn which siblings to track. On each
 * change of a tracked AppBarLayout it calls onDependentViewChanged, which delegates to
 * updateHeaderPosition. That method turns the app bar offset into a collapse progress, derives
 * alpha and scale from it, and sets the header's y, padding and, below Lollipop, its visibility.
 * Offsets are read from resources on first use and cached in fields. headerHidden remembers the
 * last visibility set, across calls.
 */
package com.talnezo.ui.behavior;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.talnezo.R;
import com.talnezo.ui.business.widget.BusinessHeader;
import com.talnezo.util.ViewUtils;

public class BusinessHeaderBehavior extends CoordinatorLayout.Behavior<BusinessHeader> {

    private final Context context;

    /**
     * Pixel offsets cached by initMargins. They stay 0 until loaded, and a resource that is itself
     * 0 is re-read on every call.
     */
    private int paddingStart;
    private int endMarginLeft;
    private int endMarginRight;

    /**
     * Last visibility applied below Lollipop, so setVisibility runs only when the state actually
     * flips.
     */
    private boolean headerHidden = false;

    public BusinessHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, BusinessHeader child, View dependency) {
        return dependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, BusinessHeader child, View dependency) {
        return updateHeaderPosition(parent, child, dependency);
    }

    /**
     * Only AppBarLayout siblings count as dependencies, which is what makes the cast in
     * updateHeaderPosition hold when CoordinatorLayout calls it. A direct caller must pass an
     * AppBarLayout too.
     */
    public boolean dependsOn(CoordinatorLayout parent, BusinessHeader child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    /**
     * Returns true on every call, telling CoordinatorLayout that the child's position changed.
     */
    public boolean updateHeaderPosition(CoordinatorLayout parent, BusinessHeader child, View dependency) {

        initMargins();

        int dependencyScrollRange = ((AppBarLayout) dependency).getTotalScrollRange();
        float dependencyOffsetY = Math.abs(dependency.getY());


        // from 0 (AppBarLayout expanded) to 1 (collapsed)
        float progress = dependencyOffsetY / dependencyScrollRange;

        // stays 0 during the first half of the collapse, then grows to 1
        float alpha = (progress - 0.5f) * 2;
        // Clamps the first half of the collapse to 0. Example: a scroll range of 200 and y of -150
        // give progress 0.75, alpha 0.5, alphaInverse 0.5 and scale 1.125.
        if (alpha < 0) alpha = 0;
        float alphaInverse = 1 - alpha;

        // from 1.25 (expanded) down to 1 (collapsed)
        float scale = 1 + 0.25f * alphaInverse;

        // At full collapse this passes alpha 1 and scale 1, the same values
        // BusinessDashboardActivity sets on its toolbar header.
        child.applyScrollProgress(alpha, scale);

        // Starts from the app bar's bottom edge and lifts by the header height and half the tab
        // layout height. As alpha grows it also lifts by half the gap between the action bar and
        // header heights, and drops by icon_size_nano.
        float yDelta = dependency.getHeight() + dependency.getY() - child.getHeight()
                - context.getResources().getDimensionPixelSize(R.dimen.business_header_tablayout_height) / 2
                - (ViewUtils.getActionBarHeight(child.getContext()) - child.getHeight()) * alpha / 2f
                + context.getResources().getDimensionPixelSize(R.dimen.icon_size_nano) * alpha;

        // move up business header
        if (TextUtils.equals("A", "B")) {
            yDelta = yDelta - context.getResources().getDimensionPixelSize(R.dimen.size_short);
        }

        // Start padding grows from paddingStart at alpha 0 to paddingStart + endMarginLeft at
        // alpha 1. For example, 16 and 32 px at alpha 0.5 give 32 px.
        int marginLeft = paddingStart + (int) ((endMarginLeft) * (alpha));

        // Bottom padding shrinks to 0 as the bar collapses, while top and end padding stay fixed.
        child.setPadding(marginLeft, // padding start
                child.getResources().getDimensionPixelSize(R.dimen.icon_size_nano), // padding top
                endMarginRight, // padding end
                (int) (child.getResources().getDimensionPixelSize(R.dimen.header_view_start_margin_bottom) * (alphaInverse))  // padding bottom
        );

        // Sets absolute y on every callback, so the header tracks the app bar frame by frame.
        child.setY(yDelta);

        // before Lollipop the header is hidden while fully collapsed
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            // Reappears as soon as alpha drops below 1 and hides only at exactly 1. The flag keeps
            // each change to a single setVisibility call.
            if (headerHidden && alpha < 1) {
                child.setVisibility(View.VISIBLE);
                headerHidden = false;
            } else if (!headerHidden && alpha == 1) {
                child.setVisibility(View.GONE);
                headerHidden = true;
            }
        }

        return true;
    }


    /**
     * Lazy load, because the int fields start at 0. It runs at the start of every update but reads
     * resources only while a value is still 0.
     */
    private void initMargins() {
        if (paddingStart == 0)
            paddingStart = context.getResources().getDimensionPixelOffset(R.dimen.business_header_start_margin_left);

        if (endMarginLeft == 0)
            endMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.business_header_end_margin_left);

        if (endMarginRight == 0)
            endMarginRight = context.getResources().getDimensionPixelOffset(R.dimen.business_header_end_margin_right);
    }
}
