/*
 * Holds an hour and a minute, printed with the minute padded to two digits, so 9 and 5 give
 * "9:05".
 */
package dk.velberel.bnet.area.attendance.old.models

internal class TimeStamp {
    override fun toString(): String {
        return hour.toString() + ":" + if (minute < 10) "0" + minute else minute
    }

    var hour: Int = 0
    var minute: Int = 0
}
