/*
 * Holds a translated title together with its translated body content.
 */
package com.velberel.nemborn_shared.utils.translation.models

data class Translated(val title: String, val content: String)
