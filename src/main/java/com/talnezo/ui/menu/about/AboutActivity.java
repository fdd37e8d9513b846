/*
 * Screen that lists About entries: onCreate inflates the layout and titles the toolbar with the
 * app name, and onPostCreate attaches an AboutAdapter over the inherited items list and then fills
 * that list through postAuthSuccess. A link row posts an AboutLink on EventBus, which
 * onShowWebview turns into a WebViewFragment over the content, and Back first navigates inside
 * that web view before leaving it.
 */
package com.talnezo.ui.menu.about;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.menu.about.link.AboutLink;

import org.greenrobot.eventbus.Subscribe;

public class AboutActivity extends BaseAboutActivity {

    @BindView(R.id.recyclerView)
    RecyclerView rvReview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        // The toolbar title is only set when that inherited view is present.
        if (toolbarTitle != null) {
            // appName fills the format argument of title_about.
            String title = getString(R.string.title_about, appName);
            toolbarTitle.setText(title);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The adapter is handed the items list before postAuthSuccess fills it.
        rvReview.setLayoutManager(new LinearLayoutManager(this));
        rvReview.setAdapter(new AboutAdapter(items));
        postAuthSuccess();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker2.getInstance().trackScreen(this, "About List");
    }

    @Override
    public void onBackPressed() {
        // When a web view can go back, Back is used up there and the fragment stays; otherwise the
        // default handling pops the fragment back stack or finishes the activity.
        if (goBackInWebView()) return;
        super.onBackPressed();
    }

    /**
     * Looks up a WebView with id webView. If there is none, or it has no history, Back falls
     * through to the default handling.
     */
    private boolean goBackInWebView() {
        WebView webView = ButterKnife.findById(this, R.id.webView);
        boolean goBack = webView != null && webView.canGoBack();
        if (goBack) webView.goBack();
        return goBack;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finishAfterTransition lets an exit transition play before finishing; the item is
            // still passed on to super.
            ActivityCompat.finishAfterTransition(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onShowWebview(AboutLink link) {
        // Replacing android.R.id.content covers the whole activity content, and
        // addToBackStack(null) lets Back or the fragment's navigation icon pop it to reveal the
        // list again.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(android.R.id.content, WebViewFragment.newInstance(link.getName(), link.getUrl()))
                .addToBackStack(null)
                .commit();
    }
}
