/*
 * Named wrappers over Kotlin collection helpers for adding, sizing, membership, slicing, joining,
 * picking elements, filtering an EnumSet, copying and zipping; each forwards its arguments to one
 * library call.
 */
@file:JvmName("CollectionsKt")
@file:JvmMultifileClass
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlin.collections

import java.util.EnumSet

fun a(collection: MutableCollection<Any?>, elements: Iterable<Any?>) {
    collection.addAll(elements)
}

fun b(collection: MutableCollection<Any?>, elements: Sequence<Any?>) {
    collection.addAll(elements)
}

fun c(list: MutableList<Any?>, elements: Array<Any?>) {
    list.addAll(elements)
}

/**
 * Gives the size of a Collection, or 10 for any other Iterable without counting it.
 */
fun d(iterable: Iterable<Any?>): Int = iterable.collectionSizeOrDefault(10)

/**
 * The Iterable view still reaches the set's own contains, because the extension checks for
 * Collection first.
 */
fun e(set: HashSet<String>, element: String): Boolean = (set as Iterable<String>).contains(element)

fun f(list: List<Any?>, n: Int): List<Any?> = list.drop(n)

fun g(list: List<Any?>, builder: StringBuilder, separator: String): Appendable = list.joinTo(builder, separator)

// Each set bit in mask selects the default value of a joinToString argument:
// 0x1 separator, 0x2 prefix, 0x4 postfix, 0x20 transform. There is no limit argument, so no limit applies.
fun h(
    collection: Collection<Any?>,
    separator: String?,
    prefix: String?,
    postfix: String?,
    transform: ((Any?) -> CharSequence)?,
    mask: Int
): String = collection.joinToString(
    separator = if ((mask and 0x1) != 0) ", " else separator!!,
    prefix = if ((mask and 0x2) != 0) "" else prefix!!,
    postfix = if ((mask and 0x4) != 0) "" else postfix!!,
    limit = -1,
    transform = if ((mask and 0x20) != 0) null else transform
)

/**
 * Throws NoSuchElementException on an empty list, while j returns null instead.
 */
fun i(list: ArrayList<Any?>): Any? = list.last()

fun <T : Comparable<T>> j(list: ArrayList<T>): T? = list.minOrNull()

fun <E : Enum<E>> k(set: EnumSet<E>, predicate: (E) -> Boolean) {
    // Keeps only the elements for which predicate is true.
    set.retainAll(predicate)
}

fun l(list: List<Any?>, n: Int): List<Any?> = list.take(n)

fun m(list: List<Any?>, destination: ArrayList<Any?>): Collection<Any?> = list.toCollection(destination)

/**
 * Pairs stop at the shorter list: three items zipped with two give two pairs.
 */
fun n(list: List<Any?>, other: ArrayList<Any?>): List<Pair<Any?, Any?>> = list.zip(other)
