/*
 * Holds app-wide integer text sizes that any code can read or change.
 */
package com.velberel.nemborn_shared.utils.style

class StyleManager {

    companion object {
        var size_text_medium = 20
        var size_text_normal = 18
        var size_text_small = 14
        var size_text_large = 24
        var size_text_block = 14
    }
}
