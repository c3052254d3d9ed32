/*
 * Wraps a request's status, optional data, message and status code; the companion factories fix
 * the status so callers pass only what varies.
 */
package com.velberel.nemborn_shared.utils.repo

data class RequestResponseResource<out T>(val status: RepoRequestStatusType, val data: T?, val message: String? , val statusCode:Int) {

    companion object {

        /**
         * statusCode defaults to 200 and message is always null.
         */
        fun <T> success(data: T? , statusCode:Int=200): RequestResponseResource<T> {
            return RequestResponseResource(
                RepoRequestStatusType.SUCCESS,
                data,
                null, statusCode
            )
        }

        /**
         * There is no statusCode default, so every error call supplies one.
         */
        fun <T> error(msg: String?, data: T? , statusCode:Int): RequestResponseResource<T> {
            return RequestResponseResource(
                RepoRequestStatusType.ERROR,
                data,
                msg,
                statusCode
            )
        }

        /**
         * A loading resource always carries a null message and statusCode 0.
         */
        fun <T> loading(data: T? ): RequestResponseResource<T> {
            return RequestResponseResource(
                RepoRequestStatusType.LOADING,
                data,
                null,0
            )
        }
    }

}
