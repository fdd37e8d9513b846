/*
 * Full-screen fragment showing one web page: newInstance packs a title and an address into
 * arguments, onCreateView binds views and copies them into the toolbar and the url field, and
 * onViewCreated loads url with JavaScript enabled. Loading events on the inherited eventBus
 * bracket the page load, onResume logs an analytics screen when url contains one of the About page
 * paths, and the back icon pops this fragment from the back stack.
 */
package com.talnezo.ui.menu.about;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.event.HideLoadingEvent;
import com.talnezo.ui.base.event.LoadingShowEvent;
import com.talnezo.util.ViewUtils;
import com.evernote.android.state.State;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.contentPanel)
    LinearLayout contentPanel;

    /**
     * Saved and restored by the state saver, but onCreateView overwrites it from the arguments
     * whenever they exist.
     */
    @State
    String url;

    /**
     * The keys fragArgTitle and fragArgUrl are read back in onCreateView, where label becomes the
     * toolbar title.
     */
    public static WebViewFragment newInstance(String label, String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("fragArgTitle", label);
        args.putString("fragArgUrl", url);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("PrivateResource")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        unbinder = ButterKnife.bind(this, view);

        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(this);
        // Default title, replaced below by the argument title when arguments are present.
        toolbarTitle.setText(R.string.app_name);

        // Only on API 19 exactly is the content panel padded for the status bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            ViewUtils.applyStatusBarPadding(contentPanel, getContext());
        }

        if (getArguments() != null) {
            toolbarTitle.setText(getArguments().getString("fragArgTitle"));
            // When arguments exist, this replaces any url already held.
            url = getArguments().getString("fragArgUrl");
        }

        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        // onPageFinished hides the loading indicator for every page that finishes loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                eventBus.post(new HideLoadingEvent());
            }
        });

        // The loading event is posted only when there is an address; with none the WebView stays
        // blank.
        if (url != null) {
            webView.loadUrl(url);
            eventBus.post(new LoadingShowEvent());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (url == null) {
            return;
        }

        // Matching is by substring and the checks are independent, so a url containing several of
        // these paths logs several screens.
        if (url.contains(getString(R.string.about_app_url))){
            AnalyticsTracker2.getInstance().trackScreen(getActivity(), "About Us");
        }
        if (url.contains(getString(R.string.about_contact_url))){
            AnalyticsTracker2.getInstance().trackScreen(getActivity(), "About Contact");
        }
        if (url.contains(getString(R.string.about_help_url))){
            AnalyticsTracker2.getInstance().trackScreen(getActivity(), "About Help");
        }
    }

    @Override
    public void onClick(View view) {
        // Pops the top back-stack entry, which returns to the About list when
        // AboutActivity.onShowWebview added this fragment.
        getFragmentManager().popBackStack();
    }
}
