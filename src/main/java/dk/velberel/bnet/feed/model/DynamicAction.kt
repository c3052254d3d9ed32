/*
 * Gson-mapped action whose type selects between opening a list path and a form, with optional
 * title, subtitle and color strings for display.
 */
package dk.velberel.bnet.feed.model

import com.velberel.nemborn_shared.components.list.models.FormAPIModel
import com.velberel.nemborn_shared.models.dynamic.GenericText
import com.google.gson.annotations.SerializedName

data class DynamicAction(
    @SerializedName("Type")
    val type: DynamicActionType,
    @SerializedName("ListPath")
    val listPath: String?,
    @SerializedName("Form")
    val formModel: FormAPIModel?,
    @SerializedName("Title")
    val title: GenericText?,
    @SerializedName("Subtitle")
    val subtitle: GenericText?,
    @SerializedName("BackgroundColor")
    val backgroundColor: String?,
    @SerializedName("TextColor")
    val textColor: String?
) {
    /**
     * Gson matches the JSON "Type" value to these constants by exact name, so only "List" or
     * "Form" map to a constant.
     */
    enum class DynamicActionType {
        List,
        Form
    }
}
