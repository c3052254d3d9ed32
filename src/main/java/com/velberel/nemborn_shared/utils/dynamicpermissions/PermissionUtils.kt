package com.velberel.nemborn_shared.utils.dynamicpermissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions: reports what is granted and asks for the rest.
 */
class PermissionUtils {

    companion object {

        private const val PREFS_NAME = "nemborn_shared_permissions"

        @JvmStatic
        fun checkAndRequestPermissions(activity: Activity, permission: String, requestCode: Int, checkOnly: Boolean): PermissionResult {
            return checkAndRequestPermissions(activity, listOf(permission), requestCode, checkOnly)
        }

        /**
         * The status of each permission and of them all: ALLOWED when every one is granted,
         * DENIED_PERMANENTLY when one was asked for before and the system will not ask again,
         * else NOT_GIVEN. Unless checkOnly, the permissions not granted are requested (the answer
         * comes to onRequestPermissionsResult with requestCode).
         */
        @JvmStatic
        fun checkAndRequestPermissions(activity: Activity, permissions: List<String>, requestCode: Int, checkOnly: Boolean): PermissionResult {
            val prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val result = PermissionResult()
            val missing = ArrayList<String>()
            for (permission in permissions) {
                val status = when {
                    ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED -> PermissionStatus.ALLOWED
                    prefs.getBoolean(permission, false) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) -> PermissionStatus.DENIED_PERMANENTLY
                    else -> PermissionStatus.NOT_GIVEN
                }
                result.permissionStatus[permission] = status
                if (status != PermissionStatus.ALLOWED) {
                    missing.add(permission)
                }
            }
            result.finalStatus = when {
                missing.isEmpty() -> PermissionStatus.ALLOWED
                result.permissionStatus.containsValue(PermissionStatus.DENIED_PERMANENTLY) -> PermissionStatus.DENIED_PERMANENTLY
                else -> PermissionStatus.NOT_GIVEN
            }
            if (!checkOnly && result.finalStatus == PermissionStatus.NOT_GIVEN) {
                val editor = prefs.edit()
                missing.forEach { editor.putBoolean(it, true) }
                editor.apply()
                ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
            }
            return result
        }
    }
}
