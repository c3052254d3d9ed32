/*
 * Callback pair a payment flow uses to signal completion or user cancellation.
 */
package com.velberel.nemborn_shared.utils.payments

interface IPaymentFinished {
    fun finishedAddPayments()
    fun userCanclled()
}
