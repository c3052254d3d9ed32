/*
 * Two-value enum, AUTO or USER, tagging how a form input changed.
 */
package com.velberel.nemborn_shared.components.form.interfaces

enum class FormViewInputChangeType {
    AUTO, USER
}
