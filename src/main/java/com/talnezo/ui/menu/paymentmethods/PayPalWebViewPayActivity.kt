/*
 * Runs a PayPal payment page in a WebView and returns the payer ID to the caller. createIntent
 * puts the payment URL in EXTRA_TEXT. onPostCreate loads that URL with JavaScript enabled. The
 * result is detected from the page's JavaScript console messages: the first message containing
 * "payerID=" sets RESULT_OK with the ID and finishes. Any other exit keeps the RESULT_CANCELED set
 * in onCreate.
 */
package com.talnezo.ui.menu.paymentmethods

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.talnezo.manager.AnalyticsTracker2
import com.talnezo.ui.base.BaseActivity

import timber.log.Timber

class PayPalWebViewPayActivity : BaseActivity() {

    companion object PayPalLauncher {
        fun createIntent(context: Context, url: String): Intent {
            return Intent(context, PayPalWebViewPayActivity::class.java).apply {
                putExtra(Intent.EXTRA_TEXT, url)
            }
        }
    }

    private val payerIdParam = "payerID="
    private var webView: WebView? = null
    /**
     * This is read lazily when onPostCreate loads the page.
     */
    private val paymentUrl by lazy { intent.getStringExtra(Intent.EXTRA_TEXT) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        webView = WebView(this)
        setContentView(webView)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker2.getInstance().trackScreen(this, "Paypal Payment")
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        webView?.let { webView ->

            with(webView.settings) {
                javaScriptEnabled = true
            }

            webView.webChromeClient = object : WebChromeClient() {
                // Every console message is logged and reported as handled by returning true.
                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    val log = consoleMessage?.message()
                    Timber.d(log)

                    if (log?.contains(payerIdParam) == true) {
                        val result = Intent()
                        // removePrefix strips the text only when the message starts with it:
                        // "payerID=XYZ" gives "XYZ". A message such as "id payerID=XYZ" contains
                        // the text but does not start with it, so it is returned unchanged.
                        result.putExtra(Intent.EXTRA_TEXT, log.removePrefix(payerIdParam))
                        setResult(Activity.RESULT_OK, result)
                        ActivityCompat.finishAfterTransition(this@PayPalWebViewPayActivity)
                    }
                    return true
                }
            }
            // Because a WebViewClient is set, links and redirects load inside this WebView instead
            // of being passed to another app.
            webView.webViewClient = WebViewClient()

            webView.loadUrl(paymentUrl)
        }
    }

}
