package dk.velberel.bnet.activities.login

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener

class ChoiceNotImplementedListener(private val activity: NewLoginActivity) : OnRequestListener<String> {
    override fun onRequestResponse(data: String?) {
        TODO("Not yet implemented")
    }

    /**
     * Errors are forwarded with their status code and response body to
     * NewLoginActivity.handleActionErrorCodes under the code "917".
     */
    override fun onError(error: String, statusCode: Int, errorResponse: ByteArray) {
        activity.handleActionErrorCodes(statusCode, errorResponse, "917")
    }
}
