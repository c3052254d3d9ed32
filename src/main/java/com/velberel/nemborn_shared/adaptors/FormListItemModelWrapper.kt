/*
 * Pairs a state string and an optional form list item with a flag marking the entry as a header.
 */
package com.velberel.nemborn_shared.adaptors

import com.velberel.nemborn_shared.components.form.models.FormListItemModel

class FormListItemModelWrapper(val stateString: String, val item: FormListItemModel?, val isHeader: Boolean)
