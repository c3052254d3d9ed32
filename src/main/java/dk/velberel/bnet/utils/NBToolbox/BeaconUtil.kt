/*
 * Defines a beacon helper built from a context, an activity and an OnBeaconActivity callback, and
 * keeps the timing limits for beacon notifications as fields.
 */
package dk.velberel.bnet.utils.NBToolbox

import android.app.Activity
import android.content.Context
import android.graphics.Region
import android.os.Handler

import java.util.concurrent.TimeUnit

class BeaconUtil(context: Context,
                 activity: Activity,
                 onBeaconActivity: BeaconUtil.OnBeaconActivity){




    /**
     * 60 * 5 gives 300 seconds, which is five minutes.
     */
    private val coolDownPeriodInSeconds: Long = 60 * 5
    private var beaconCoolDownPeriod: Handler? = null
    /**
     * Fifteen minutes converted to milliseconds, which is 900000.
     */
    private val maxTimeBetweenBeaconNotifications: Long = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES)

    fun getBeaconMap() : Map<Int, ArrayList<Region>> {
        return emptyMap()
    }

    private fun beaconNotificationCooldown(region: Region): Boolean {
       return false
    }

    private fun runBeaconSim() {

    }

    private fun setupBecons(context: Context) {

    }

    fun beaconStatusKeyBuilder(region: Region): String {
       return ""
    }

    fun beginBeaconMonitoring() {

    }

    fun shouldInsertCheckinItem(childid: Int): Boolean {
        return false
    }


    /**
     * Callbacks the host implements to refresh check-in items and to send a notification.
     */
    interface OnBeaconActivity {
        fun updateCheckinItems()
        fun sendNotification()
    }

    fun unbind() {

    }

}
