/*
 * Checks a text against a Validation's rules, producing one pass/fail result per rule that isValid
 * and getErrMsgs then read; the methods share no state beyond that list.
 */
package com.velberel.nemborn_shared.utils.validation

import android.content.Context

import com.velberel.nemborn_shared.components.form.models.Validation

class ValidationMananger {

    /**
     * One rule's outcome; errMsg is empty when the rule supplies no message.
     */
    class validated(
        var item: Validation.ValidationItem,
        var validated: Boolean,
        var errMsg: String
    )

    companion object {

        private fun validateRangeItem(item: Validation.ValidationItemRange, text: String): Boolean {
            val min = item.minVal
            val max = item.maxVal
            val value = text.toFloatOrNull()
            // Non-numeric text or a missing bound fails; bounds are inclusive, so with min 1 and
            // max 5, "5" passes and "5.1" fails.
            return value != null && min != null && max != null && value >= min  && value <= max
        }

        fun validate(validation: Validation, text: String, context: Context): List<validated> {
            val validated = mutableListOf<validated>()
            // A null items list yields an empty result.
            validation.items?.forEach { item ->
                when (item) {
                    is Validation.ValidationItemRange -> {
                        val isValid = validateRangeItem(item, text)
                        val errMsg = item.errMsg?.getText(context)?:""
                        validated.add(validated(item, isValid, errMsg))
                    }

                    // An unknown rule ends validation; later rules are skipped
                    is Validation.ValidationItemUnknown -> {
                        return validated
                    }
                }

            }
            return validated
        }

        /**
         * An empty list counts as valid.
         */
        fun isValid(validated: List<validated>): Boolean {
            validated.forEach { valid ->
                if (!valid.validated) return false
            }
            return true
        }

        fun getErrMsgs(validated: List<validated>): List<String> {
            val msgs = mutableListOf<String>()
            validated.forEach { valid ->
                if (!valid.validated) {
                    msgs.add(valid.errMsg)
                    // Only the first failing rule's message is returned, so at most one message
                    // appears.
                    return msgs
                }
            }
            return msgs
        }
    }
}
