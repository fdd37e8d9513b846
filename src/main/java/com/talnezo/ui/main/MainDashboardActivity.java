/*
 * The main screen reached from the intro. It places a dashboard fragment in the content area, sets
 * the toolbar title and the drawer, and acts on values passed in at launch or stored earlier. A
 * deep link saved in preferences is moved into the intent and resolved. Launch extras can open a
 * web view overlay or post a main category event after a delay. On each resume a pending
 * NumberLabel in Realm opens an appointment or shows a message and is then deleted. Back presses
 * pass through several handlers before the exit warning.
 */
package com.talnezo.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.api.client.GeofencingClient;
import com.talnezo.data.model.CategoryCard;
import com.talnezo.data.model.NumberLabel;
import com.talnezo.manager.ContextManager;
import com.talnezo.ui.base.BaseNavDrawerActivity;
import com.talnezo.ui.event.TextSource;
import com.talnezo.ui.main.dashboard.MainDashboardFragment;
import com.talnezo.ui.main.event.MainCategoryEvent;
import com.talnezo.ui.main.event.RefineVisibilityEvent;
import com.talnezo.ui.main.listmaincategory.ListMainCategoryFragment;
import com.talnezo.ui.menu.search.SearchActivity;
import com.talnezo.ui.widget.StatefulFragmentPagerAdapter;
import com.talnezo.util.ActivityNavigator;
import com.talnezo.util.AppUtils;
import com.talnezo.util.ViewUtils;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainDashboardActivity extends BaseNavDrawerActivity implements MainDashboardPresenter.MainDashboardView {

    @BindView(R.id.appBarLayoutTab)
    AppBarLayout appBarLayout;
    private MainDashboardPresenter presenter;
    private MainDashboardFragment dashboardFragment;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainDashboardActivity.class);
        // CLEAR_TASK together with NEW_TASK clears the existing task, so the dashboard becomes the
        // task's root and back cannot return to the intro.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dashboard);
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            ViewUtils.applyStatusBarPadding(toolbar, this);
        }

        // The presenter is created here but attached only in onStart, so it has no view until
        // then.
        presenter = new MainDashboardPresenter(new AccountRepository(this), new GeofencingClient(), new ContextManager(this));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        updateActionBarTitle(new TextSource(R.string.app_name));
        setupDrawer();

        AppUtils.hideKeyboard(this);

        // The field is kept because onBackPressed and setupHeader call into this fragment, so both
        // depend on onPostCreate having run.
        dashboardFragment = new MainDashboardFragment();

        getSupportFragmentManager()
            .beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.main_content, dashboardFragment)
            .commit();

        updateProfileHeader();

        openDrawerOnFirstRun();

        updateProfessionalMenu();
    }

    private void updateProfileHeader() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String deepLink = sharedPreferences.getString("deepLinkPref", "");
        if (!TextUtils.isEmpty(deepLink)) {
            // The stored link is removed before it is resolved, so it is handled only once.
            sharedPreferences.edit().remove("deepLinkPref").apply();

            // The copy keeps the launch extras but carries the link as its data. setIntent makes
            // later getIntent calls return it, including those made by openDrawerOnFirstRun and
            // updateProfessionalMenu, which run after this.
            Intent intent = new Intent().putExtras(getIntent());
            intent.setData(Uri.parse(deepLink));
            setIntent(intent);

            resolveDeepLink();
        }
    }

    //Open the web view overlay for the URL passed in the launch extras
    private void updateProfessionalMenu(){
        if(getIntent().getExtras() != null) {
            String webViewUrl = getIntent().getExtras().getString("WebViewURL");

            if(webViewUrl != null){
                new org.pcc.webviewOverlay.WebViewOverlay(this).loadWebViewOverlay(webViewUrl, null);
            }
        }
    }

    //Post the main category passed in the launch extras after a delay
    private void openDrawerOnFirstRun() {
        if(getIntent().getExtras() != null) {
            String mainCatId = getIntent().getExtras().getString("mainCategoryId");
            String mainCatLabel = getIntent().getExtras().getString("mainCategoryName");
            String mainCatSlug = getIntent().getExtras().getString("mainCategorySlug");

            // The slug may be null; only the id and the label are required.
            if (mainCatId != null && mainCatLabel != null) {
                // The Handler is built on the UI thread, so the event is posted there 2000 ms
                // after onPostCreate.
                new Handler().postDelayed(()-> {
                    postMainCategoryEvent(mainCatId,mainCatLabel,mainCatSlug);
                    },2000L);
            }
        }
    }

    //Post a MainCategoryEvent for the given category
    private static void postMainCategoryEvent(String mainCatId, String mainCatLabel, String mainCatSlug) {
            EventBus.getDefault().post(new MainCategoryEvent(new CategoryCard(mainCatId,mainCatLabel,mainCatSlug,null,false)));
    }


    @Subscribe
    public void updateActionBarTitle(TextSource textSource) {
        // The title prefers literal text and falls back to the resource id when the text is null.
        // Every title change also expands the app bar, animated.
        if (toolbarTitle != null) {
            if (textSource.getText() != null) {
                toolbarTitle.setText(textSource.getText());
            } else {
                toolbarTitle.setText(textSource.getResId());
            }
        }
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.attachView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        clearCheckedItem();

        // executeTransaction runs synchronously inside try, so the record is still readable before
        // finally closes the instance.
        Realm defaultRealm = Realm.getDefaultInstance();
        try {
            NumberLabel number = defaultRealm.where(NumberLabel.class).findFirst();
            if(number != null){
                // Handling and deletion share one transaction, so a pending record is used once;
                // promptReview runs only when no record is pending.
                defaultRealm.executeTransaction((Realm realm) -> onBusinessLoaded(number, realm));
            } else {
                promptReview();
            }
        } finally {
            defaultRealm.close();
        }
    }

    private void onBusinessLoaded(NumberLabel number, Realm realm) {
        // A non-empty label is used as the appointment id; otherwise the number is shown in a
        // toast, e.g. an empty label with number 5 shows "5".
        if(!TextUtils.isEmpty(number.getLabel())) {
            presenter.openAppointment(this, number.getLabel());
        } else {
            showMessage(String.valueOf(number.getNumber()));
        }
        // This deletes every NumberLabel, not only this one, so the next resume finds none.
        realm.delete(NumberLabel.class);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detachView();
    }

    @Override
    public void onBackPressed() {

        // Handlers run in order: postAuthSuccess, the dashboard's refine panel, the category
        // list's child fragment, then the exit warning. The first that consumes the press ends the
        // chain.
        if (postAuthSuccess()) {
            return;
        }

        if (dashboardFragment.isRefineShowing()) {
            return;
        }

        // The category list is found by the tag the pager adapter gives page 0 of R.id.viewpager.
        String categoryTag = StatefulFragmentPagerAdapter.makeFragmentTag(R.id.viewpager, 0L);
        ListMainCategoryFragment fragment = (ListMainCategoryFragment) getSupportFragmentManager().findFragmentByTag(categoryTag);
        if (fragment != null && fragment.isVisible()) {
            FragmentManager fm = fragment.getChildFragmentManager();
            //a child fragment is open: pop it instead of leaving the screen
            if (fm.getFragments() != null && fm.getFragments().size() > 0 && fm.getFragments().get(0) != null) {
                fragment.setLoading(true);
                fm.popBackStack();
                // After the pop, the toolbar title goes back to the category menu title.
                eventBus.post(new TextSource(R.string.action_menu_category));
                return;
            }
        }

        // The first press shows the warning and returns true, so it is consumed. A second press
        // within the 3000 ms cooldown gets false and leaves the activity.
        if (!presenter.showWarning(getString(R.string.warning_exit_confirmation))) {
            super.onBackPressed();
        }
    }

    public boolean setupHeader() {
        return (dashboardFragment.getCurrentPage()==0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, but the presenter reacts only to request codes 234 and 345.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            case R.id.menu_search:
                Bundle options = ActivityNavigator.slideTransitionOptions(this);
                ActivityCompat.startActivity(this, new Intent(this, SearchActivity.class), options);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Subscribe
    public void onShowTabBar(RefineVisibilityEvent event) {
        appBarLayout.setExpanded(event.getVisible(), true);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
