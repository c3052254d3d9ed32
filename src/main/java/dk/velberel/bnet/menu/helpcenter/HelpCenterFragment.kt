/*
 * Shows the help-center web page inside a preference-based fragment. `onCreateView` inflates the
 * layout, then `initViews` finds the web view and progress bar and enables DOM storage and
 * JavaScript. `setupViews` then puts the app language into the configured URL and loads it. The
 * progress bar is shown when loading starts and hidden by a `WebViewClient` once the page has
 * finished.
 */
package dk.velberel.bnet.menu.helpcenter

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.velberel.nemborn_shared.utils.LocaleUtils
import dk.velberel.bnet.R
import dk.velberel.bnet.api.ApplicationContext
import dk.velberel.bnet.api.Config

class HelpCenterFragment : PreferenceFragment() {
    private var mMainView: View? = null
    private var mProgressBar: ProgressBar? = null
    private var mWebView: WebView? = null


    private fun initViews() {
        mWebView = mMainView?.findViewById(R.id.help_center_webview)
        mProgressBar = mMainView?.findViewById(R.id.help_center_progressbar)

        mWebView?.settings?.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }
    }


    private fun setProgressVisibility(isVisible: Boolean) {
        // The `!!` throws if the progress bar was not found; this also runs from the
        // `onPageFinished` callback.
        mProgressBar!!.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setupViews() {
        val helpCenterUrl = Config.client_help_center_url

        // With a null or empty URL nothing loads and no client is set, so the progress bar shown
        // below stays visible.
        if (TextUtils.isEmpty(helpCenterUrl).not()) {
            with(helpCenterUrl) {
                // Replaces the `[LANGUAGECODE]` token with the app language, so
                // ".../[LANGUAGECODE]/help" becomes ".../en/help" when the language is "en".
                val processedUrl = this!!.replace("[LANGUAGECODE]", LocaleUtils.getAppLanguage(ApplicationContext.getAppContext())!!)

                /**
                 * Load url in web view
                 */
                mWebView?.apply {
                    settings?.javaScriptEnabled = true
                    loadUrl(processedUrl)
                    // The client is set after `loadUrl`, but loading is asynchronous, so
                    // `onPageFinished` still arrives through this client and hides the progress
                    // bar.
                    webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            setProgressVisibility(false)
                        }
                    }
                }
            }
        }

        /**
         * Show progress bar until the page has finished loading
         */
        setProgressVisibility(true)
    }

    companion object {

        fun newInstance(): HelpCenterFragment {
            return HelpCenterFragment()
        }
    }

    @Deprecated("deprecated")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("deprecated")
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        // Opts this fragment into the host's options-menu callbacks.
        setHasOptionsMenu(true)
    }

    @Deprecated("deprecated")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated without attaching, because the framework adds the returned view to the
        // container itself.
        mMainView = inflater.inflate(R.layout.fragment_help_center, container, false)
        initViews()
        setupViews()

        return mMainView
    }
}
