package dk.velberel.bnet.utils.Permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.velberel.nemborn_shared.utils.other.PreferenceUtil

/**
 * Location and bluetooth permission checks for region monitoring. Each check asks for what is not
 * granted yet; the answer comes back to the activity's onRequestPermissionsResult with the given
 * request code.
 */
class PermissionManager {

    companion object {

        /** Below API 29 fine location alone allows monitoring. */
        @JvmStatic
        fun checkLocationPermissionAPI28(context: Context, activity: Activity, requestCode: Int) {
            requestMissing(context, activity, requestCode, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        /** API 29 grants fine and background location from one request. */
        @JvmStatic
        fun checkLocationPermissionAPI29(context: Context, activity: Activity, requestCode: Int) {
            requestMissing(context, activity, requestCode, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        /**
         * From API 30 background location must be asked for on its own, and only once location is
         * granted while the app is in use (the system refuses it before). Until then fine and
         * coarse location are asked for, as on API 29: the first time, and later only while the
         * system would still show its dialog.
         */
        @JvmStatic
        fun checkBackgroundLocationPermissionAPI30(context: Context, activity: Activity, requestCode: Int) {
            if (isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestMissing(context, activity, requestCode, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            } else if (PreferenceUtil.getBool(PreferenceUtil.PreferenceType.HAS_SHOWN_API29_PERMISSIONS, context) != true
                    || shouldShowRatinalForPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PreferenceUtil.saveBool(true, PreferenceUtil.PreferenceType.HAS_SHOWN_API29_PERMISSIONS, context)
                requestMissing(context, activity, requestCode, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }

        /** From API 31 beacons are only seen with the bluetooth scan permission. */
        @JvmStatic
        fun checkBluetoothScanPermission(context: Context, activity: Activity, requestCode: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requestMissing(context, activity, requestCode, Manifest.permission.BLUETOOTH_SCAN)
            }
        }

        /** True when the app's manifest requests every one of the permissions. */
        @JvmStatic
        fun doesPermissionExistInManifest(context: Context, permissions: List<String>): Boolean {
            return try {
                val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                val requested = info.requestedPermissions ?: return permissions.isEmpty()
                requested.toList().containsAll(permissions)
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        @JvmStatic
        fun isPermissionGranted(context: Context, permission: String): Boolean {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        @JvmStatic
        fun shouldShowRatinalForPermission(activity: Activity, permission: String): Boolean {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }

        private fun requestMissing(context: Context, activity: Activity, requestCode: Int, vararg permissions: String) {
            val missing = permissions.filter { !isPermissionGranted(context, it) }
            if (missing.isNotEmpty()) {
                ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
            }
        }
    }
}
