/*
 * Shows a business's reviews in a list and asks for more while the user scrolls. The list is
 * shared with the fragment's presenter, which fills it, so the adapter only reads it. Binding the
 * fifth-last row posts a LoadNextPageEvent, which the fragment turns into a next-page request.
 * Each holder fills its row from one Review and resets the avatar before an optional image load.
 */
package com.talnezo.ui.business.review;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talnezo.AppExtensionsKt;
import com.talnezo.R;
import com.talnezo.data.api.business.ReviewListResponse;
import com.talnezo.data.model.Review;
import com.talnezo.ui.main.event.LoadNextPageEvent;
import com.talnezo.ui.main.widget.StarsRating;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

/**
 * Adapter for displaying business reviews
 *
 */

class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

  private final List<Review> reviews;

  /**
   * The list is kept by reference, not copied, so reviews the presenter adds show up once
   * notifyDataSetChanged runs.
   */
  ReviewAdapter(ArrayList<Review> reviews) {
    this.reviews = reviews;
  }

  @Override
  public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_list_business_review, parent, false);
    return new ReviewViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ReviewViewHolder holder, int position) {
    holder.bind(reviews.get(position));

    // With 20 reviews the event fires when position 15 is bound. With fewer than 5 reviews the
    // target is negative and nothing fires, and with exactly 5 it fires at position 0.
    if (position == reviews.size() - 5) {
      EventBus.getDefault().post(new LoadNextPageEvent());
    }
  }

  @Override
  public int getItemCount() {
    return reviews.size();
  }

  static class ReviewViewHolder extends RecyclerView.ViewHolder
          implements View.OnClickListener {

    @BindView(R.id.icon) ImageView icon;
    @BindView(R.id.comment) TextView comment;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.date) TextView date;
    @BindView(R.id.starRating) StarsRating starRating;

    ReviewViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      ButterKnife.bind(this, itemView);
    }

    public void bind(Review review) {
      // A review without a user shows an empty name. getCreatedAt must be non-null because it is
      // formatted directly, as a long localized date.
      name.setText(review.getUser() != null ? review.getUser().attributes.name : "");
      date.setText(review.getCreatedAt().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)));
      comment.setText(review.getComment());
      starRating.setRatingAverage(review.getRating());
      // Clearing any pending image request and setting the fallback first keeps a recycled row
      // from showing the previous review's avatar. The avatar URL is loaded only when the user
      // attributes and the avatar both exist.
      Glide.with(icon.getContext()).clear(icon);
      icon.setImageResource(R.drawable.fallback_user);

      if (review.getUser() != null) {
        ReviewListResponse.ReviewUser user = review.getUser().attributes;
        if (user != null && user.avatar != null) {
          AppExtensionsKt.loadImage(icon, user.avatar.getUrl(),
                  R.drawable.fallback_user, true, null);
        }
      }
    }

    @Override public void onClick(View v) {
    }
  }
}
