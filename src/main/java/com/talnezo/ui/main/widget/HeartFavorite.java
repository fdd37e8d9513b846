/*
 * Compound view that inflates a heart-favorite layout into itself and shows a favorites count as a
 * number in parentheses in its bound TextView.
 */
package com.talnezo.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;

import java.util.Locale;

public class HeartFavorite extends LinearLayout {

    @BindView(R.id.tvFavorites)
    TextView tvFavorites;

    public HeartFavorite(Context context, AttributeSet asset) {
        super(context, asset);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // so the bind call must follow for tvFavorites to be found.
        View view = inflate(context, R.layout.widget_heart_favorite, this);
        ButterKnife.bind(this, view);
    }

    public void setFavorites(int quantity) {
        // Uses the default locale, so 12 is shown as "(12)" in that locale's digits, and a
        // negative value shows as e.g. "(-1)".
        String favorites = String.format(Locale.getDefault(), "(%d)", quantity);
        tvFavorites.setText(favorites);
    }
}
