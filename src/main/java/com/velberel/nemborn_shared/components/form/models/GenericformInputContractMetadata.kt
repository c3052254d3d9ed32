package com.velberel.nemborn_shared.components.form.models

import com.velberel.nemborn_shared.models.dynamic.GenericMedia
import com.velberel.nemborn_shared.models.dynamic.GenericText
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Wrapper of the JSON-string sent as metadata of a generic form input
 */
data class GenericformInputContractMetadata(
    //This is the key to use in form upload
    @SerializedName("InputSignatureMultiPartKey")
    val    inputSignatureMultipartKey: String,

    //This is the key to use in form upload
    @SerializedName("InputImagesMultiPartKey")
    val    inputImagesMultipartKey: String,

    @SerializedName("ActionType")
    val flowActions: ArrayList<FlowAction>?
) : Serializable
{
    /**
     * Action types a flow action can have
     */
    enum class ContractFlowActionType {
        /**
         * Gson matches these constants by name to the "Action" value, so renaming one changes the
         * accepted JSON. An unrecognised value leaves actionType null.
         */
        GoToSepa,

        GoToSignature
        
    }//class FlowActionTypes
    
    /**
     * represents a button (title and media) together with its action type and the metadata belonging to it
     */
    data class FlowAction (

        //based on the field Type, the corresponding Metadata type can be found here
        @SerializedName("Action")
        val actionType: ContractFlowActionType?,

        //the text attribute of the button
        @SerializedName("GenericTextTittle")
        val title: GenericText?,

        //the image object of the button
        @SerializedName("GenericMedia")
        val media: GenericMedia?,

        // the metadata, which depends on the flowAction type
        @SerializedName("Metadata")
        val metadata: String?)
    {
        /**
         * Metadata of the GoToSepa action type
         */
        data class ActionTypeGoToSepaMetadata(
            @SerializedName("Form")
            val formPath: String?,

            @SerializedName("FormSubmit")
            val formPathSubmit: String?,
        )

        /**
         * parses the metadata-string into the specified metadata class (e.g. ActionTypeGoToSepaMetadata)
         */
        fun <T> getMetadata(type :Class<T>): T{
            /**
             * A null or empty metadata string makes Gson return null, and malformed JSON throws.
             * Gson fills only fields whose names match, so a class that does not fit actionType
             * gives null fields rather than an error.
             */
            return Gson().fromJson(metadata, type)
        }
    }
}
