/*
 * Holds a singleton IPayment implementation and its types: a Serializable session response filled
 * from JSON by Gson, and a model with the IPaymentModel settings plus a path and an Android
 * Context.
 */
package com.velberel.nemborn_shared.utils.payments

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.Serializable

object AdyenPayment : IPayment {
    /**
     * Gson maps the JSON key "id" onto sessionId; both fields are nullable, so missing keys parse
     * as null.
     */
    data class AydenSessionResponse(
        @SerializedName("id")
        val sessionId: String?,
        @SerializedName("sessionData")
        val sessionData: String?
    ) :Serializable

    class PaymentTypeModel(
        override var clientKey: String,
        override var currencyCode: String,
        override var countryCode: String,
        override var brand: String,
        override var merchantId: String,
        override var amount: Int,
        override var sessionPath: String,
        override var environment: String,
        var paymentPath: String,
        var context: Context,
    ) : IPaymentModel

    private var finished: IPaymentFinished? = null

    override fun startAddPayment(model: IPaymentModel, finished: IPaymentFinished) {

    }
}
