/*
 * Mutable settings that startAddPayment receives; every property is non-null and writable by any
 * holder.
 */
package com.velberel.nemborn_shared.utils.payments

interface IPaymentModel {
    var clientKey: String
    var currencyCode: String
    var countryCode: String
    var amount: Int
    var environment: String
    var brand: String
    var merchantId: String
    var sessionPath: String
}
