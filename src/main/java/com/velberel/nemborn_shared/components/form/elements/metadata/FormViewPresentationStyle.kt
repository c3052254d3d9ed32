/*
 * Two presentation styles for a form view: one line or several.
 */
package com.velberel.nemborn_shared.components.form.elements.metadata

enum class FormViewPresentationStyle { singleLine, multipleLines }
