/*
 * Thin named wrappers over Kotlin array helpers: range copies for several element types, a
 * whole-array copy, dropping, filling and joining with angle brackets.
 */
@file:JvmName("ArraysKt")
@file:JvmMultifileClass
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlin.collections

import kotlinx.coroutines.internal.Symbol

/**
 * Copies source indices from startIndex up to but not including endIndex into destination,
 * starting at destinationOffset, and throws on out-of-range bounds; b, c and d do the same.
 */
fun a(source: IntArray, destination: IntArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun b(source: LongArray, destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun c(source: Array<Any?>, destination: Array<Any?>, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun d(source: ShortArray, destination: ShortArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun e(source: Array<Any?>, destination: Array<Any?>) {
    source.copyInto(destination)
}

/**
 * Returns all but the first two elements, or an empty list when there are two or fewer.
 */
fun f(array: Array<Any?>): List<Any?> = array.drop(2)

fun g(array: IntArray) {
    array.fill(-1)
}

fun h(array: Array<Any?>, symbol: Symbol) {
    array.fill(symbol)
}

/**
 * Uses the default ", " separator, so elements 1 and 2 append "<1, 2>"; a null transform falls
 * back to each element's string form.
 */
fun i(array: Array<Any?>, builder: StringBuilder, transform: ((Any?) -> CharSequence)?) {
    array.joinTo(builder, prefix = "<", postfix = ">", transform = transform)
}
