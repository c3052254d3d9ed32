/*
 * Listener that ignores String replies and forwards each error's status code and body, tagged
 * "910", to NewLoginActivity.
 */
package dk.velberel.bnet.activities.login

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener

class ChoiceErrorListener(private val activity: NewLoginActivity) : OnRequestListener<String> {
    override fun onRequestResponse(data: String?) {}

    override fun onError(error: String, statusCode: Int, errorResponse: ByteArray) {
        activity.handleActionErrorCodes(statusCode, errorResponse, "910")
    }
}
