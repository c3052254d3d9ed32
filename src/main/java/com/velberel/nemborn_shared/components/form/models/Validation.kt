package com.velberel.nemborn_shared.components.form.models

import com.velberel.nemborn_shared.models.dynamic.GenericText
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Type

/**
 * This is a simple (formal) structure, used to handle validations. It is not complicated, though it is required to overwrite the JSON parsing to support specialized sub-types of the items.
 */
data class Validation(
    @SerializedName("Items")
    val items: List<ValidationItem>?,

    @SerializedName("ValidationFailed")
    val colorValidationFailed: String?,

    @SerializedName("ValidationConfirmed")
    val colorValidationConfirmed: String?
): Serializable {

    /**
     * Base type of an item in the validation
     */
    open class ValidationItem : Serializable {
        @SerializedName("ValidationType")
        var type : String? = null
            /**
             * Gson writes this field by reflection, so the private setter only stops changes from
             * code.
             */
            private set
    }

    /**
     * Deserialization tool, which handles the parsing of the validation-item to correctly identify the type and instantiate the appropriate sub-type structure (like ValidationItemRange, ... )
     */
    class ValidationItemParser : JsonDeserializer<ValidationItem> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ValidationItem {
            // This is a fresh Gson without this parser registered, so the parses below use plain
            // reflection and never call deserialize again.
            val gson = GsonBuilder().create()
            // This first pass reads only ValidationType. The same JSON is then parsed again into
            // the chosen subtype.
            val temp = gson.fromJson<ValidationItem>(json, ValidationItem::class.java)
            // The match is exact and case-sensitive. A missing or unknown type becomes
            // ValidationItemUnknown instead of failing the whole Validation.
            return when(temp.type){
                "range" -> gson.fromJson(json, ValidationItemRange::class.java)
                else -> gson.fromJson(json, ValidationItemUnknown::class.java)
            }
        }
    }

    /**
     * type is "range" -> the value must lie between the (optional) min and max value
     */
    data class ValidationItemRange(
        @SerializedName("MinValue")
        val minVal: Float?,

        @SerializedName("MaxValue")
        val maxVal: Float?,

        @SerializedName("ErrorMessage")
        val errMsg: GenericText?
    ) : ValidationItem()

    /**
     * Fallback-Class to handle unknown categories
     */
    class ValidationItemUnknown : ValidationItem()
        
}
