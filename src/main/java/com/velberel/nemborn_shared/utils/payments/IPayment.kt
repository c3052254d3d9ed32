/*
 * Single-method contract: start adding a payment, reporting the outcome through IPaymentFinished.
 */
package com.velberel.nemborn_shared.utils.payments

interface IPayment {
    fun startAddPayment(model: IPaymentModel, finished: IPaymentFinished)
}
