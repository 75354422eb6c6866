/*
 * Shows a story page in a WebView inside a pull-to-refresh container and reloads it on demand. The
 * URL and API key header are built once per instance and sent with every load; reloads clear the
 * cache and add a fresh rand query value. Three flags link the loaders and the WebViewClient
 * callbacks: receive_error turns the next finished page into the bundled error page,
 * manual_refresh makes a finished swipe reload show a toast, and webEnabled gates refresh and both
 * of those outcomes.
 */
package get.dop.features.commons.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import get.dop.DopApplication
import get.dop.R
import get.dop.utils.SettingsManager

class StoryWebView: FrameLayout  {

    // region Constructors
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onViewCreated()
    }
    // endregion

    val webView by lazy { rootView.findViewById<WebView>(R.id.home_state_story_webview) }

    val mySwipeRefreshLayout by lazy { rootView.findViewById<SwipeRefreshLayout>(R.id.swipeContainer) }

    var manual_refresh = false

    var receive_error = false

    var webEnabled = true

    /**
     * Each character is picked independently from allowedChars; a length below 1 gives an empty
     * string, and a length of 8 gives eight characters.
     */
    fun getRandomString(length: Int) : String {
        val allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz0123456789"
        return (1..length)
            .map { allowedChars.random() }
            .joinToString("")
    }

    fun refresh() {

        if(webEnabled) {
            webView?.clearCache(true)
            // Posted to the view's message queue, so the spinner turns on after the current call
            // returns.
            mySwipeRefreshLayout.post { mySwipeRefreshLayout.isRefreshing = true }
            webView?.loadUrl("$jeena_url?rand=${getRandomString(8)}", jeena_headers)
        }
    }

    fun loadErrorPage(){
        webView.loadUrl("file:///android_asset/html/error.html")
    }

    /**
     * These property initializers run before the constructor body calls onViewCreated, so
     * jeena_url and jeena_headers are already set for its first load; jeena_url is fixed from
     * phone_id at construction, and later assignments to phone_id do not change it.
     */
    var phone_id = SettingsManager.getPhoneId(context)
    val jeena_url : String = "https://app.stories.example/api/phone/story/${phone_id}"

    var dependencies = DopApplication.getInstance().dependencies
    /**
     * Read once per instance, so a key stored later does not reach this view's headers.
     */
    val apiKey : String? = dependencies.sessionStore.getApiKey()
    val jeena_headers : Map<String, String> = mapOf("DOP-API-KEY" to apiKey.toString() )

    protected fun onViewCreated() {
        View.inflate(context, R.layout.story_web_view, this)
        webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        webView?.settings?.javaScriptEnabled = true

        webView?.loadUrl(jeena_url, jeena_headers)
        webView?.webViewClient = object: WebViewClient() {

            // Any navigation triggers a fresh story load with a new random query. Returning true
            // keeps the WebView from loading the requested URL over it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.clearCache(true)
                view?.loadUrl("$jeena_url?rand=${getRandomString(8)}", jeena_headers)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                mySwipeRefreshLayout?.isRefreshing = false

                // When the error page loaded here finishes, receive_error is already false and
                // manual_refresh already cleared, so it neither reloads itself nor shows the
                // toast.
                if(webEnabled) {
                    if (receive_error) {
                        receive_error = false
                        loadErrorPage()
                    } else if (manual_refresh) {
                        Toast.makeText(context, R.string.webview_udpated, Toast.LENGTH_SHORT).show()
                    }
                }
                manual_refresh = false

            }

            // Only the page itself failing shows the error page, not one of its images or scripts.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame == true) receive_error = true
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                if (request?.isForMainFrame == true) receive_error = true
                super.onReceivedHttpError(view, request, errorResponse)
            }
        }

        // Unlike refresh, this path does not check webEnabled, though onPageFinished still gates
        // the toast and the error page on it.
        mySwipeRefreshLayout?.setOnRefreshListener {

            //Code to refresh web here
            manual_refresh = true

            webView?.clearCache(true)
            webView?.loadUrl("$jeena_url?rand=${getRandomString(8)}", jeena_headers)
        }
    }


}
