/*
 * Lists the three kinds of character a per-character input rule can name.
 */
package com.velberel.nemborn_shared.components.form.models.inputvalidation

enum class CharInputType {
    Unknown,
    Numeric,
    NonNumeric
}
