/*
 * Generic callback that receives either a RequestError or a possibly null response of type T.
 */
package dk.velberel.bnet.api

import com.velberel.nemborn_shared.api.models.RequestError

interface ResponseListener<T> {
    fun onError(error: RequestError?)
    fun acceptResponse(data: T?)
}
