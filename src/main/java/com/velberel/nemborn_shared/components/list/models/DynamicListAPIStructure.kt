/*
 * Maps the list-screen JSON onto Gson-annotated models: header sections, title, description,
 * create choices and sort settings, all Serializable so the whole structure can travel through
 * Java serialization. Callers read create choices through getCreateOptions, which merges two JSON
 * sources: a single "CreatePath" form takes priority over the "CreateOptions" array. The nested
 * CreateOption, Sort and SortOption types mirror nested JSON objects through their SerializedName
 * keys.
 */
package com.velberel.nemborn_shared.components.list.models

import com.velberel.nemborn_shared.models.dynamic.GenericMedia
import com.velberel.nemborn_shared.models.dynamic.GenericText
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Structures the JSON list-type into a usable object
 */
data class DynamicListAPIStructure (

    @SerializedName("HeaderItems")
    val sectionItems: Array<DynamicListHeaderItem>?,

    @SerializedName("Title")
    val title : GenericText?,

    @SerializedName("Description")
    val desc : GenericText?,

    /**
     * Optional single create form; when set, it takes precedence over [createOptions]
     */
    @SerializedName("CreatePath")
    private val createForm: FormAPIModel?,

    /**
     * See [getCreateOptions]
     */
    @SerializedName("CreateOptions")
    private val createOptions: List<CreateOption>?,

    @SerializedName("SortOptions")
    val sort : Sort

) : Serializable {

    /**
     * Returns a list of create-options presented for entries within the list
     *
     * If [createForm] is set, it is wrapped into a single option and returned instead
     * of [createOptions]
     */
    fun getCreateOptions(): List<CreateOption>?
        = createForm?.let {
            // For example, if the JSON has a CreatePath and three CreateOptions, the result is one
            // option with null name and media whose formMeta is that form, and the three are
            // dropped. Without CreatePath, createOptions is copied through toList, and a missing
            // array stays null.
            listOf(
                CreateOption(
                    name = null,
                    media = null,
                    formMeta = createForm
                )
            )
        } ?: createOptions?.toList()

    /**
     * The data class default would print the sectionItems Array by identity, so contentToString is
     * used to list its elements instead; a null array prints as "null".
     */
    override fun toString(): String
        = "DynamicListAPIStructure(" +
                "sectionItems=${sectionItems.contentToString()}, " +
                "title=$title, " +
                "desc=$desc, " +
                "createForm=$createForm, " +
                "createOptions=$createOptions, " +
                "sort=$sort)"

    /**
     * One create choice; formMeta is read from the same "CreatePath" key as the top-level
     * createForm field, so both sources yield the same FormAPIModel shape.
     */
    data class CreateOption (
        @SerializedName("Name")
        val name: GenericText?,

        @SerializedName("Media")
        val media: GenericMedia?,

        @SerializedName("CreatePath")
        val formMeta: FormAPIModel?
    ) : Serializable {
        override fun toString(): String
            = "CreateOption(name=$name, media=$media, formMeta=$formMeta)"
    }

    /**
     * Sort settings for the list; title is a var, unlike every other field here, so it can be
     * reassigned after parsing.
     */
    data class Sort (
        @SerializedName("Name")
        var title : GenericText?,

        @SerializedName("Placeholder")
        val placeholder: GenericText?,

        @SerializedName("SortOptions")
        val sortOptions : List<SortOption>?
    ) : Serializable {
        override fun toString(): String
            = "Sort(title=$title, placeholder=$placeholder, sortOptions=$sortOptions)"
    }

    /**
     * One sort choice; isSelected is a nullable Boolean, so a missing flag stays null rather than
     * becoming false.
     */
    data class SortOption (
        @SerializedName("Name")
        val name : GenericText?,

        @SerializedName("Media")
        val media : GenericMedia?,

        @SerializedName("Path")
        val sortUrl : String?,

        @SerializedName("IsSelected")
        val isSelected : Boolean?
    ) : Serializable {
        override fun toString(): String
            = "SortOption(name=$name, media=$media, sortUrl=$sortUrl, isSelected=$isSelected)"
    }

}
