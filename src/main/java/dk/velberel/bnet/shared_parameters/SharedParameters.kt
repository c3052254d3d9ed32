/*
 * Keeps item id arrays in the companion, shared by every caller; itemIds can be reassigned.
 */
package dk.velberel.bnet.shared_parameters

class SharedParameters {

    companion object {
        val additionItemIds = intArrayOf()
        var itemIds = intArrayOf()
    }

    // rest api
    val restAPI = ""
}
