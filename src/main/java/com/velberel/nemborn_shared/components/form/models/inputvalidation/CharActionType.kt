/*
 * Lists the three actions a per-character input rule can name.
 */
package com.velberel.nemborn_shared.components.form.models.inputvalidation

enum class CharActionType {
    Unknown,
    Validate,
    Insert
}
