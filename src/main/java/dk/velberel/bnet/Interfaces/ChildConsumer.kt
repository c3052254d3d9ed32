/*
 * Contract for handing a Child to an implementing component.
 */
package dk.velberel.bnet.Interfaces

import com.velberel.nemborn_shared.models.Child

interface ChildConsumer {
    fun setChild(child: Child)
}
