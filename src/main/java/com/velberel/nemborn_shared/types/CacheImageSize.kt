/*
 * Names four image size steps, each holding its size as a numeric string.
 */
package com.velberel.nemborn_shared.types

enum class CacheImageSize(val value: String)
{
    SMALL("300"),
    MEDIUM("500"),
    BIG("1500"),
    FULL("4096");
}
