/*
 * Gives each form field type a fixed numeric id. The ids do not follow the declaration order, and
 * Unknown holds 0.
 */
package com.velberel.nemborn_shared.components.form.models

enum class GenericFormFieldType(val id: Int) {
    InputText(1),
    InputMultipleLineText(2),
    InputDate(3),
    InputDropDown(4),
    InputDropDownMultiple(5),
    InputNumeric(6),
    InputImage(7),
    InputImages(8),
    InputFile(9),
    InputSignature(10),
    InputContract(11),
    InputTrueFalse(20),
    InputTabAction(21),
    InputPaymentType(22),
    ShowHeader(12),
    ShowTextBody(13),
    ShowIconValue(14),
    ShowAvatar(15),
    ShowImage(16),
    ShowFile(17),
    ShowDate(18),
    ShowSubHeader(19),
    ShowImageGallery(23),
    Unknown(0);

    companion object {
        /**
         * Builds a new array of these five input types on every call.
         */
        fun typesToKeepWhenFormRefresh()= arrayOf(InputContract,InputSignature,InputFile,InputImage,InputImages)
    }
}
