/*
 * Three outcomes for a permission: allowed, not given, or permanently denied.
 */
package com.velberel.nemborn_shared.utils.dynamicpermissions

enum class PermissionStatus {
    ALLOWED,
    NOT_GIVEN,
    DENIED_PERMANENTLY
}
