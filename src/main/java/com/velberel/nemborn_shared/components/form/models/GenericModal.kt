/*
 * Describes a modal dialog parsed by Gson: a title, a message read from the Description key, and
 * answers whose ActionType string selects a GenericModalType.
 */
package com.velberel.nemborn_shared.components.form.models

import com.velberel.nemborn_shared.models.dynamic.GenericText
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GenericModal(
  @SerializedName("Title") val title: GenericText?,
  @SerializedName("Description") val message: GenericText?,
  @SerializedName("Answers") val answers: List<ModalAnswer>?
) : Serializable {

  data class ModalAnswer(
    @SerializedName("Title") val title: GenericText?,
    @SerializedName("ActionType") val type: GenericModalType?,
    @SerializedName("Metadata") val metadata: String?
  ) : Serializable

  data class ModalAnswerRequestMeta(
    @SerializedName("Url") val url: String?,
    @SerializedName("RequestMethod") val requestMethod: String?
  ) : Serializable

  /**
   * Gson matches these constant names to the ActionType string exactly, and an unmatched string
   * leaves type null.
   */
  enum class GenericModalType {
    Request,
    RequestWithBackNavigation,
    NavigateBack,
    None
  }
}
