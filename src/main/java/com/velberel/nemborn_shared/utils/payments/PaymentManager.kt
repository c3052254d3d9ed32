/*
 * Forwards each startAddPayment call to the AdyenPayment singleton, which all PaymentManager
 * instances share.
 */
package com.velberel.nemborn_shared.utils.payments

class PaymentManager : IPayment {
    private val paymentImpl: AdyenPayment =  AdyenPayment
    override fun startAddPayment(model: IPaymentModel, finished: IPaymentFinished) {
        paymentImpl.startAddPayment(model, finished);
    }
}
