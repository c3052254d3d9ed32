/*
 * Maps permission keys to statuses, with an overall status initially NOT_GIVEN.
 */
package com.velberel.nemborn_shared.utils.dynamicpermissions

class PermissionResult {
    var permissionStatus : HashMap<String, PermissionStatus> = HashMap()
    var finalStatus : PermissionStatus =
        PermissionStatus.NOT_GIVEN
}
