/*
 * Holds immutable description text paired with an Int named as a color resource.
 */
package com.velberel.nemborn_shared.models

class UserDescriptionModel(val descriptionText: String, val colorResource: Int) {
}
