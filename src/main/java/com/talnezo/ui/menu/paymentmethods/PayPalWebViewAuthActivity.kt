/*
 * Runs a PayPal authorization page in a full-screen WebView and returns an authorization token to
 * the caller. onCreate sets a canceled result and creates the WebView. onPostCreate enables
 * JavaScript, installs the client and loads the URL passed in EXTRA_TEXT. Each page start is
 * checked against the success and cancel strings. A success URL finishes with RESULT_OK and the
 * token.
 */
package com.talnezo.ui.menu.paymentmethods

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.webkit.WebView
import android.webkit.WebViewClient
import android.content.Intent

import com.talnezo.R
import com.talnezo.manager.AnalyticsTracker2
import com.talnezo.ui.base.BaseActivity

import timber.log.Timber

class PayPalWebViewAuthActivity : BaseActivity() {

    private var webView: WebView? = null
    /**
     * This is read on first use, in onPostCreate, and it is null if the launching intent has no
     * EXTRA_TEXT.
     */
    private val authUrl by lazy { intent.getStringExtra(Intent.EXTRA_TEXT) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the canceled result first means a back press, or a cancel URL, returns
        // RESULT_CANCELED without any other code.
        setResult(RESULT_CANCELED)
        webView = WebView(this)
        setContentView(webView)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.getInstance().trackScreen(this, "Paypal Authentication")
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        webView?.let { webView ->

            with(webView.settings) {
                javaScriptEnabled = true
            }

            webView.webViewClient = object : WebViewClient() {

                override fun onPageStarted(view: WebView, url: String, facIcon: Bitmap?) {
                    // Only the text before the first "=" is logged, so the token that follows it
                    // stays out of the log.
                    Timber.d(url.substringBefore("="))
                    if (url.contains(getString(R.string.payments_method_paypal_auth_success))) {

                        val result = Intent()
                        // The token is everything after the first "=": for ".../success?code=abc"
                        // it is "abc". If the URL has no "=", indexOf returns -1 and the whole URL
                        // is returned.
                        val autorizationToken = url.substring(url.indexOf("=") + 1)
                        result.putExtra(Intent.EXTRA_TEXT, autorizationToken)
                        setResult(Activity.RESULT_OK, result)
                        ActivityCompat.finishAfterTransition(this@PayPalWebViewAuthActivity)

                    } else if (url.contains(getString(R.string.payments_method_paypal_auth_cancel))) {

                        ActivityCompat.finishAfterTransition(this@PayPalWebViewAuthActivity)

                    } else {
                        super.onPageStarted(view, url, facIcon)
                    }
                }
            }
            webView.loadUrl(authUrl)
        }
    }

}
