/*
 * Builds one shared instance lazily from the creator on the first getInstance call, using
 * double-checked locking so that later calls return it without taking the lock.
 */
package com.velberel.nemborn_shared.utils.singleton

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        val checkInstance = instance
        if (checkInstance != null) {
            return checkInstance
        }

        return synchronized(this) {
            val checkInstanceAgain = instance
            if (checkInstanceAgain != null) {
                checkInstanceAgain
            } else {
                val created = creator!!(arg)
                instance = created
                // Dropping the creator frees it once the instance exists, and the argument of any
                // later call is ignored.
                creator = null
                created
            }
        }
    }
}
