/*
 * Shows a bookable business's rating summary and review list, with an empty-state panel when there
 * are no reviews. onViewCreated creates one review list and gives it to both the adapter and a
 * ReviewPresenter. The presenter fills that list from the repository and calls onDataChanged,
 * whose notify reaches dataObserver, which toggles the list, placeholder, count, stars and
 * divider. Loading starts only through loadReviews, and further pages come when the adapter posts
 * LoadNextPageEvent and loadNextPage forwards it to the presenter. The presenter is attached only
 * between onStart and onStop.
 */
package com.talnezo.ui.business.review;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.api.business.remote.BusinessRepository;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.Review;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.main.event.LoadNextPageEvent;
import com.talnezo.ui.main.widget.StarsRating;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * Displays a list of published reviews for a business.
 * See {@link ReviewAdapter} for more information
 *
 */
@SuppressWarnings("WeakerAccess")
public class ReviewFragment extends BaseFragment implements ReviewPresenter.ReviewView {

  @BindView(R.id.listPanel) ConstraintLayout listPanel;
  @BindView(R.id.recyclerView) RecyclerView rvReview;
  @BindView(R.id.reviews_count) TextView tvReviewsCount;
  @BindView(R.id.starRating) StarsRating starRating;
  @BindView(R.id.divider) View divider;

  private Business businessExtra;
  private ReviewPresenter presenter;

  public ReviewFragment() {
    // The fragment instance survives configuration changes, but the view, the review list and the
    // presenter are still rebuilt in onViewCreated.
    setRetainInstance(true);
  }

  public static ReviewFragment newInstance(Bundle extras) {
    ReviewFragment fragment = new ReviewFragment();
    fragment.setArguments(extras);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_business_reviews, container, false);
    unbinder = ButterKnife.bind(this, root);

    // The empty-review layout is added to listPanel here so dataObserver can later find it by
    // R.id.empty_fallback. Without it, the observer updates only the list's visibility.
    listPanel.addView(LayoutInflater.from(getContext())
            .inflate(R.layout.item_list_empty_review, listPanel, false));

    return root;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The arguments must hold a Business under "businessExtra". It is read before setupList, which
    // uses its rating count and average and would fail on null.
    businessExtra = getArguments().getParcelable("businessExtra");
    ArrayList<Review> reviews = new ArrayList<>();
    setupList(reviews);
    // The presenter gets the same list the adapter shows, so its clear and addAll calls change
    // what the adapter displays.
    presenter = new ReviewPresenter(reviews, new BusinessRepository(getContext()));
  }

  public void loadReviews() {
    // Nothing loads before onViewCreated has built the presenter, or for a business that is not
    // bookable. Otherwise the list scrolls to the top and reloads from page 1.
    if (presenter != null && businessExtra != null && businessExtra.isBookable()) {
      rvReview.scrollToPosition(0);
      presenter.reload(businessExtra.getId());
    }
  }

  private void setupList(@NonNull ArrayList<Review> reviews) {
    // For example, a rating count of 12 shows as 12 followed by the review title string, with the
    // digits formatted in the default locale.
    tvReviewsCount.setText(String.format(Locale.getDefault(), "%d %s",
            businessExtra.getRatingCount(), getString(R.string.fallback_review_title)));
    starRating.resizeStars();
    starRating.setRatingAverage(businessExtra.getRatingAverage());
    rvReview.setHasFixedSize(true);
    rvReview.setLayoutManager(new LinearLayoutManager(getContext()));
    rvReview.setAdapter(new ReviewAdapter(reviews));
    // Registering the observer makes every notifyDataSetChanged from onDataChanged rerun the
    // visibility rules below.
    rvReview.getAdapter().registerAdapterDataObserver(dataObserver);
  }

  @Override public void onStart() {
    super.onStart();
    presenter.attachView(this);
  }

  @Override public void onStop() {
    super.onStop();
    presenter.detachView();
  }

  private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
    @Override public void onChanged() {
      // With no items, the list, count, stars and divider hide and the placeholder shows; with
      // items, the reverse.
      rvReview.setVisibility(rvReview.getAdapter().getItemCount() > 0 ? View.VISIBLE : View.GONE);
      View empty = ButterKnife.findById(listPanel, R.id.empty_fallback);
      if (empty != null) {
        empty.setVisibility(rvReview.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
        tvReviewsCount.setVisibility(rvReview.getAdapter().getItemCount() > 0 ? View.VISIBLE : View.GONE);
        starRating.setVisibility(rvReview.getAdapter().getItemCount() > 0 ? View.VISIBLE : View.GONE);
        divider.setVisibility(rvReview.getAdapter().getItemCount() > 0 ? View.VISIBLE : View.GONE);

        // For a business that is not bookable, both the list and the placeholder stay hidden
        // whatever the count is.
        if (!businessExtra.isBookable()) {
          empty.setVisibility(View.GONE);
          rvReview.setVisibility(View.GONE);
        }
      }
    }
  };

  @SuppressWarnings("UnusedParameters")
  // param EventBus is mandatory
  @Subscribe
  public void loadNextPage(LoadNextPageEvent event) {
    // The presenter loads the next page only if no load is running, the list holds at least one
    // page size of reviews, and no empty page has ended paging.
    presenter.loadNextPageIfNeeded();
  }

  @Override
  public void onDataChanged() {
    rvReview.getAdapter().notifyDataSetChanged();
  }
}
