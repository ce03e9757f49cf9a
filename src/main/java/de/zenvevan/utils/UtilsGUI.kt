/*
 * Shows HTML text in a WebView with a fixed style block placed in front of it.
 */
package de.zenvevan.utils

import android.app.Activity
import android.webkit.WebView

object UtilsGUI {

    private const val DEFAULT_CSS_STYLES = "<style>body{font-family:sans-serif;font-size:16px;color:#212121;margin:16px}</style>"

    fun loadHtmlTextOnWebViewUsingDefaultCssStyles(webView: WebView, text: String?) {
        // Null text leaves only the style block, so the page is styled but empty.
        webView.loadDataWithBaseURL(null, DEFAULT_CSS_STYLES + (text ?: ""), "text/html", "UTF-8", null)
    }

    /** This app has no weather view to blur. */
    fun configureWeatherDetailsBlurListener(activity: Activity) {
    }
}
