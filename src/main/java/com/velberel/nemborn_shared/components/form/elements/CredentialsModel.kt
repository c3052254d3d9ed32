/*
 * A form model holding a username and password, each an empty string by default. It returns no
 * data model, always reports its requirement as fulfilled, and always returns an empty input
 * value.
 */
package com.velberel.nemborn_shared.components.form.elements

import android.view.View

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel

class CredentialsModel (
    var username : String = "",
    var password : String = ""
    ) : BaseViewContainerModel<Any> ()
{
    override fun getAssociatedView(): View
    {
        TODO("Not yet implemented")
    }

    override fun getAssociatedDataModel(): Any?
    {
        return null;
    }

    override fun isRequiredfulfilled(): Boolean {
        return true
    }

    override fun getInputValue(): String {
        return ""
    }
}
