/*
 * Enumerates kinds of media origin. Ordinals follow declaration order, so inserting entries shifts
 * any stored ordinal.
 */
package com.velberel.nemborn_shared.models

enum class MediaSource {


    Unknown,
    None,
    NemData,
    Voucher,
    ContactBook,
    Contract,
    Vaccination,
    GenericForm,
    GenericFormNemData,
    MedicalResults,
    Icon,
    UserAvatar,
    Dossier,
    ContactBookThreadPortrait,

}
