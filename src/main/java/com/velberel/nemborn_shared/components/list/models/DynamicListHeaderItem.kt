/*
 * Gson model for one header section of the list, holding its item array, texts, icon, metadata
 * string and the text shown when the section has no items.
 */
package com.velberel.nemborn_shared.components.list.models

import com.velberel.nemborn_shared.components.list.DynamicListItem
import com.velberel.nemborn_shared.models.dynamic.GenericMedia
import com.velberel.nemborn_shared.models.dynamic.GenericText
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Not a data class, so equality is by identity and toString is the default;
 * DynamicListAPIStructure.toString prints these sections through contentToString in that default
 * form.
 */
class DynamicListHeaderItem (

    @SerializedName("NoDataText")
    val emptyListDescription: GenericText?,

    @SerializedName("ItemList")
    val items : Array<DynamicListItem>?,

    @SerializedName("Id")
    val objectID : String?,

    @SerializedName("Title")
    val title: GenericText?,

    @SerializedName("Subtitle")
    val subtitle: GenericText?,

    @SerializedName("Icon")
    val icon: GenericMedia?,

    @SerializedName("Metadata")
    val metadata : String?

) : Serializable
