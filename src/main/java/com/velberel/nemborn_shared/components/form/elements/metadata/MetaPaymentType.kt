/*
 * Gson-mapped payment settings: client key, currency and country codes, amount, Apple Pay brand
 * and merchant id, server paths for session, payment, details and completion, an amount-validation
 * flag and an environment. Serializable lets the object travel inside a Bundle or Intent.
 */
package com.velberel.nemborn_shared.components.form.elements.metadata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable, so callers must handle keys the JSON leaves out.
 */
data class MetaPaymentType(
    @SerializedName("ClientKey")
    val clientKey: String?,

    @SerializedName("CurrencyCode")
    val currencyCode: String?,

    @SerializedName("CountryCode")
    val countryCode: String?,

    @SerializedName("Amount")
    val amount: Int?,

    @SerializedName("Brand")
    val applePayBrand: String?,

    @SerializedName("MerchantId")
    val applePayMerchantId: String?,

    @SerializedName("CompletePath")
    val compleationPath: String?,

    @SerializedName("SessionPath")
    val sessionPath: String?,

    @SerializedName("PaymentPath")
    val paymentPath: String?,

    @SerializedName("PaymentDetailsPath")
    val paymentDetailsPath: String?,

    @SerializedName("ValidateAmount")
    val validateAmount: Boolean?,

    @SerializedName("Environment")
    val environment: String?
) : Serializable
