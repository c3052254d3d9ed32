/*
 * Describes a form submit action parsed by Gson, whose path arrives URL-encoded and is decoded on
 * demand.
 */
package com.velberel.nemborn_shared.components.form.models

import com.velberel.nemborn_shared.models.dynamic.GenericText
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

data class GenericSubmitAction(
  @SerializedName("SubmitActionPath") val actionPath: String?,
  @SerializedName("Title") val actionTitle: GenericText?
) : Serializable {
  /**
   * Decodes as UTF-8 form encoding, so "a%2Fb+c" becomes "a/b c".
   */
  fun getDecodedActionPath(): String =
    URLDecoder.decode(actionPath, StandardCharsets.UTF_8.name())!!
}
