/*
 * Shows a data protection notice as HTML inside a WebView. getRealView inflates the layout and
 * binds the WebView and top bar, so it must run before normalResume, because the request callback
 * writes into webViewBody. The request goes through VolleyFeedHandles, and its listener either
 * loads the returned HTML, blanks the page when none arrives, or shows an error alert.
 */
package dk.velberel.bnet.area.dataprotectionnotice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar
import dk.velberel.bnet.R
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.dataprotectionnotice.models.DataProtectionNoticeModel
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.utils.Alert.AlertManager

class DataProtectionNoticeFragment: BaseFragment() {

    private lateinit var mainView: View
    private lateinit var webViewBody: WebView

    companion object {
        fun newInstance(): DataProtectionNoticeFragment {
            return DataProtectionNoticeFragment()
        }
    }

    override fun getRealView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The !! makes a null inflater throw here; with attachToRoot false the view is returned,
        // not added to container.
        mainView = inflater!!.inflate(R.layout.data_protection_notice_fragment, container, false)
        initViews()
        return mainView
    }

    override fun normalResume() {
        // The notice is fetched again on every resume, not once per fragment.
        requestDataProtectionNotice()
    }

    private fun initViews() {
        webViewBody = mainView.findViewById<View>(R.id.terms_of_agreement_content) as WebView
        topbar = mainView.findViewById<View>(R.id.fragment_data_protection_notice_topbar) as MenuTopbar

        topbar.setTitle(context.getString(R.string.more_menu_data_protection_notice))
    }

    private fun requestDataProtectionNotice() {
        val onRequestListener: OnRequestListener<DataProtectionNoticeModel> = object : OnRequestListener<DataProtectionNoticeModel> {
            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                // The error text, status code and body are ignored; the user only sees code 920.
                AlertManager.showErrorCode(context, "920")
            }

            override fun onRequestResponse(data: DataProtectionNoticeModel?) {
                if (data?.html != null) {
                    // With a null base URL, relative links in the HTML are not resolved against
                    // any address.
                    webViewBody.loadDataWithBaseURL(null, data.html, "text/html", "UTF-8", null)
                } else {
                    // An empty document clears any earlier notice when the response or its html
                    // field is null.
                    webViewBody.loadData("", "text/html; charset=utf-8", "UTF-8")
                }
            }
        }
        VolleyFeedHandles(context).dataProtectionNotice(
            UrlHandler.RequestPath.DATA_PROTECTION_NOTICE,
            onRequestListener
        )
    }

}
