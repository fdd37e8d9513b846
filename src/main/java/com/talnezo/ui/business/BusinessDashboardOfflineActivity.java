/*
 * Shows the offline dashboard for a Business passed in the "businessExtra" intent extra: name,
 * address, distance, pictures and a map fragment, with call and favorite buttons. A call checks
 * CALL_PHONE, shows a rationale snackbar or requests the permission if needed, then starts
 * ACTION_CALL for a result; when that result arrives, a feedback dialog asks how the call went and
 * tracks the chosen answer. Toggling the favorite disables the button, calls BusinessRepository,
 * replaces mBusiness with the returned favorite info and writes it back as the activity result.
 * mBusiness is the state every handler reads.
 */
package com.talnezo.ui.business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;
import com.talnezo.data.api.base.BaseErrorHandler;
import com.talnezo.data.api.business.remote.BusinessRepository;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.Favorite;
import com.talnezo.manager.AnalyticsAction;
import com.talnezo.manager.AnalyticsEvent;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.EventTracker;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.BaseBusinessDashboardActivity;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.business.map.BusinessMapFragment;
import com.talnezo.util.ViewUtils;

import java.util.Locale;

import rx.SingleSubscriber;

public class BusinessDashboardOfflineActivity extends BaseBusinessDashboardActivity {

	/**
	 * Request code for the CALL_PHONE permission prompt, handled in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PHONE_CALL_PERMISSION = 246;
	/**
	 * Request code for the call activity; its result opens the feedback dialog.
	 */
	private static final int REQUEST_PHONE_CALL = 247;

	@BindView(R.id.container)
	public LinearLayout container;
	@BindView(R.id.business_name)
	public TextView businessName;
	@BindView(R.id.business_address)
	public TextView businessAddress;
	@BindView(R.id.business_distance)
	public TextView businessDistance;
	@BindView(R.id.btnFavorite)
	public ImageView btnFavorite;

	private final AnalyticsTracker2 analytics = AnalyticsTracker2.getInstance();

	/**
	 * Created in onPostCreate and used by both favorite requests.
	 */
	private BusinessRepository favoriteService;

	public static Intent createIntent(Context from, Business business) {
		Intent intent = new Intent(from, BusinessDashboardOfflineActivity.class);
		// onCreate reads the business back under this same key, and updateFavoriteState rewrites
		// it into the result intent.
		intent.putExtra("businessExtra", business);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no business extra the activity finishes at once, because every later step reads
		// mBusiness.
		mBusiness = getIntent().getParcelableExtra("businessExtra");

		if (mBusiness == null) {
			finish();
			return;
		}

		// Selected businesses get the layout with a cover; both layouts must hold every required
		// view that ButterKnife binds below.
		int layout = mBusiness.isSelected() ?
				R.layout.activity_business_dashboard_offline :
				R.layout.activity_business_dashboard_offline_nocover;
		setContentView(layout);

		ButterKnife.bind(this);

		// Uses exact equality, so this applies only on API 19, while the status bar padding below
		// applies from API 19 up.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			picturesShowcase.setFitsSystemWindows(false);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ViewUtils.applyStatusBarPadding(toolbar, this);
		}

		int btnFavoriteId = mBusiness.isFavorite() ? R.drawable.ic_business_favorite_on : R.drawable.ic_business_favorite_off;
		btnFavorite.setImageResource(btnFavoriteId);

		picturesShowcase.setBusiness(getSupportFragmentManager(), 0, mBusiness);

		// The toolbar title may be absent from the layout, so it is null-checked.
		if (toolbarTitle != null) {
			toolbarTitle.setText(getString(R.string.business_offline_title, mBusiness.getName()));
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs after onCreate has bound the views and set mBusiness.
		businessName.setText(mBusiness.getName());
		// Example: street "Oak St", number "12" and neighborhood "Downtown" give "Oak St, 12 -
		// Downtown".
		String businessAddressString = String.format(Locale.getDefault(), "%s, %s - %s",
				mBusiness.getStreet(),
				mBusiness.getStreetNumber(),
				mBusiness.getNeighborhood());
		businessAddress.setText(businessAddressString);
		// One decimal in the default locale: a distance of 3.456 shows as "3.5 km", or "3,5 km" in
		// locales using a comma.
		String businessDistanceString = String.format(Locale.getDefault(), "%.1f km", mBusiness.getDistance());
		businessDistance.setText(businessDistanceString);

		favoriteService = new BusinessRepository(this);

		// The map fragment is added only on first creation; after recreation the fragment manager
		// restores it, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
					.add(R.id.business_map, BusinessMapFragment.newInstance(getIntent().getExtras()))
					.commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pictures auto-scroll only while the activity is resumed.
		picturesShowcase.setAutoScroll(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		picturesShowcase.setAutoScroll(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The dialog opens for any resultCode once the call activity returns.
		if (requestCode == REQUEST_PHONE_CALL) {
			// Ask the user how the call went
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			View content = View.inflate(this, R.layout.dialog_feedback, null);
			content.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));

			String[] items = getResources().getStringArray(R.array.business_offline_phone_feedback_items);

			RecyclerView recyclerView = (RecyclerView) ButterKnife.findById(content, R.id.rv_feedback);
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
			recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					LayoutInflater inflater = LayoutInflater.from(parent.getContext());
					View view = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
					return new RecyclerView.ViewHolder(view) {
					};
				}

				@Override
				public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
					TextView textView = (TextView) holder.itemView.findViewById(android.R.id.text1);
					textView.setText(items[position]);
					// The tapped row's position is the answer that gets tracked.
					holder.itemView.setOnClickListener(view -> submitFeedback(position, recyclerView, content, dialog, view));
				}

				private void submitFeedback(int position, RecyclerView recyclerView, View content, AlertDialog dialog, View holderView) {
					// Tracks the answer's index; the cancel path reports 5 instead.
					analytics.trackAnswerEvent("Business Off Feedback", mBusiness.getDisplayName(), position);
					recyclerView.setVisibility(View.GONE);
					ButterKnife.findById(content, R.id.rv_feedback_title).setVisibility(View.GONE);
					ButterKnife.findById(content, R.id.iv_smile).setVisibility(View.VISIBLE);
					ButterKnife.findById(content, R.id.iv_smile_text).setVisibility(View.VISIBLE);
					// The smile stays visible for 2000 ms before the dialog closes.
					new Handler().postDelayed(dialog::dismiss, 2000);
				}

				@Override
				public int getItemCount() {
					return items.length;
				}
			});

			// The feedback layout goes in as the custom title, not as the dialog body.
			dialog.setCustomTitle(content);
			dialog.setOnCancelListener(this::onFeedbackCancel);
			dialog.show();
		}
	}

	/**
	 * Runs when the dialog is cancelled, not when a row is chosen.
	 */
	private void onFeedbackCancel(DialogInterface dialogInterface) {
		analytics.trackAnswerEvent("Business Off Feedback", mBusiness.getDisplayName(), 5);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		if (requestCode == REQUEST_PHONE_CALL_PERMISSION) {
			// Checks the permission again instead of reading grantResults.
			boolean isGranted = (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager
					.PERMISSION_GRANTED);
			if (isGranted) {
				startCall();
			} else {
				Snackbar.make(container, R.string.info_permission_phonecall_denied, Snackbar.LENGTH_LONG).show();
			}
		}

		// The superclass still receives every request code, including this one.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	@OnClick(R.id.business_btn_call)
	public void btnCall() {
		// The tap is tracked even when the permission is missing and no call follows.
		EventTracker.INSTANCE.trackEvent(new AnalyticsAction.BusinessOffAction(mBusiness.getDisplayName()));
		boolean isGranted = (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager
				.PERMISSION_GRANTED);

		if (isGranted) {
			startCall();
		} else {
			requestCallPermission();
		}
	}

	private void requestCallPermission() {
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			String[] parameters = new String[]{android.Manifest.permission.CALL_PHONE};
			// After an earlier denial, an indefinite snackbar explains the need, and its OK action
			// asks for the permission again.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE)) {
				Snackbar.make(container, R.string.info_permission_phonecall, Snackbar.LENGTH_INDEFINITE)
						.setAction(android.R.string.ok, view -> BusinessDashboardOfflineActivity.this.retryCallPermission(parameters, view))
						.show();
			} else {
				ActivityCompat.requestPermissions(this, parameters, REQUEST_PHONE_CALL_PERMISSION);
			}
		}
	}

	private void retryCallPermission(String[] parameters, View view) {
		// The view argument is the snackbar action's view and is not read.
		ActivityCompat.requestPermissions(this, parameters, REQUEST_PHONE_CALL_PERMISSION);
	}

	private void startCall() {
		// Returns without calling or tracking when the permission is not granted.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		Intent call = new Intent(Intent.ACTION_CALL);
		// Example: phone "5550100" gives the URI "tel:5550100".
		Uri data = Uri.parse("tel:" + mBusiness.getPhone());

		call.setData(data);
		// Started for a result so that onActivityResult can show the feedback dialog when the call
		// screen returns.
		startActivityForResult(call, REQUEST_PHONE_CALL);
		AnalyticsTracker2.getInstance().trackLocationEvent("Business Off Call", mBusiness.getDisplayName());
		AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.BusinessCallEvent(mBusiness.getDisplayName()));
	}

	@OnClick(R.id.btnFavorite)
	void onFavoriteClick(View button) {
		// Anonymous users go to the shared error handler and the button stays enabled.
		if (AuthManager.getInstance().isAnonymous()) {
			BaseErrorHandler.handleAnonymousError();
			return;
		}

		// Disabled until the request ends; onSuccess and onError both enable it again.
		button.setEnabled(false);
		if (mBusiness.isFavorite()) {
			removeFavorite(button);
		} else {
			onRetryConnection(button);
		}
	}

	private void onRetryConnection(View button) {
		// Runs when the business is not a favorite, keyed by slug; success is tracked as favored.
		favoriteService.loadFavoriteCountBySlug(mBusiness.getSlug(), new SingleSubscriber<Favorite>() {
			@Override
			public void onSuccess(Favorite response) {
				// Replaces mBusiness with one carrying the returned favorite id and count;
				// updateFavoriteState reads isFavorite from it.
				mBusiness = mBusiness.withFavoriteInfo(response.getId(), response.getCount());
				button.setEnabled(true);
				// updateFavoriteState calls setResult again right after, and the later call wins,
				// so the activity returns code 346 with the updated business.
				setResult(Activity.RESULT_OK);
				updateFavoriteState();
				analytics.trackLocationEvent("Business Off Favored", mBusiness.getDisplayName());
			}

			@Override
			public void onError(Throwable error) {
				button.setEnabled(true);
				// Try again goes back through onFavoriteClick, which repeats the anonymous check
				// and re-reads isFavorite.
				eventBus.post(new SnackMessage(2, R.string.error_api_favorite_create)
						.setAction(R.string.action_general_try_again, this::retry));
			}

			private void retry(View view) {
				BusinessDashboardOfflineActivity.this.onFavoriteClick(button);
			}
		});
	}

	private void removeFavorite(View button) {
		// Keyed by the favorite id currently stored on mBusiness.
		favoriteService.loadFavoriteCount(mBusiness.getFavoriteId(), new SingleSubscriber<Favorite>() {
			@Override
			public void onSuccess(Favorite response) {
				mBusiness = mBusiness.withFavoriteInfo(response.getId(), response.getCount());
				button.setEnabled(true);
				BusinessDashboardOfflineActivity.this.setResult(Activity.RESULT_OK);
				updateFavoriteState();
				analytics.trackLocationEvent("Business Off Unfavored", mBusiness.getDisplayName());
			}

			@Override
			public void onError(Throwable error) {
				button.setEnabled(true);
				eventBus.post(new SnackMessage(2, R.string.error_api_favorite_delete)
						.setAction(R.string.action_general_try_again, this::retry));
			}

			// Retrying calls removeFavorite directly, which skips the anonymous check in
			// onFavoriteClick, so the button is disabled here.
			private void retry(View view) {
				button.setEnabled(false);
				BusinessDashboardOfflineActivity.this.removeFavorite(button);
			}
		});
	}

	private void updateFavoriteState() {
		Intent businessIntent = getIntent();
		// Puts the updated business in the launching intent under the same key, so the caller
		// receives the new favorite state.
		businessIntent.putExtra("businessExtra", mBusiness);
		setResult(346, businessIntent);

		// Keeps the icon in step with the favorite flag now held in mBusiness.
		int btnFavoriteId = mBusiness.isFavorite() ? R.drawable.ic_business_favorite_on : R.drawable.ic_business_favorite_off;
		btnFavorite.setImageResource(btnFavoriteId);
	}

}
