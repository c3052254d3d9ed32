/*
 * Named wrappers over Kotlin string helpers for testing, searching, padding, replacing, splitting
 * and cutting text, some with a fixed argument such as a delimiter or pad character.
 */
@file:JvmName("StringsKt")
@file:JvmMultifileClass

package kotlin.text

/**
 * Keeps the text before the last dot, so "a.b.c" gives "a.b"; without a dot the whole text is
 * returned.
 */
fun A(text: String): String = text.substringBeforeLast(".")

fun B(text: String): CharSequence = (text as CharSequence).trim()

fun a(sequence: CharSequence, other: String): Boolean = sequence.contains(other, ignoreCase = true)

fun b(sequence: CharSequence, other: String): Boolean = sequence.contains(other)

fun c(text: String, character: Char): Boolean = text.contains(character)

fun d(text: String): String = text.drop(1)

fun e(text: String): Boolean = text.endsWith("android/", ignoreCase = false)

fun f(sequence: CharSequence, character: Char): Boolean = sequence.endsWith(character)

fun g(text: String, suffix: String): Boolean = text.endsWith(suffix)

fun h(text: String, other: String): Boolean = text.equals(other, ignoreCase = true)

// Bit 0x2 of mask selects the default start index.
fun i(sequence: CharSequence, character: Char, startIndex: Int, mask: Int): Int =
    sequence.indexOf(character, if ((mask and 0x2) != 0) 0 else startIndex, ignoreCase = false)

fun j(sequence: CharSequence, other: String): Int = sequence.indexOf(other)

fun k(sequence: CharSequence, other: String): Int = sequence.lastIndexOf(other)

/**
 * Left-pads with zeros, so "7" with length 3 gives "007"; text already that long is unchanged.
 */
fun l(text: String, length: Int): String = text.padStart(length, '0')

/**
 * True when length characters of text from offset match the start of "Infinity" in any case.
 */
fun m(text: String, offset: Int, length: Int): Boolean =
    text.regionMatches(offset, "Infinity", 0, length, ignoreCase = true)

/**
 * Count 2 gives "[][]", and 0 gives an empty string.
 */
fun n(count: Int): String = "[]".repeat(count)

fun o(text: String, oldChar: Char): String = text.replace(oldChar, '/')

fun p(text: String, oldValue: String, newValue: String): String = text.replace(oldValue, newValue)

fun q(text: String, delimiters: CharArray): List<String> = text.split(*delimiters)

fun r(text: String, delimiters: Array<String>): List<String> = text.split(*delimiters)

fun s(sequence: CharSequence): Boolean = sequence.startsWith('-')

fun t(text: String, prefix: String): Boolean = text.startsWith(prefix)

/**
 * Without a '$', the whole text is returned.
 */
fun u(text: String): String = text.substringAfter('$')

fun v(text: String, delimiter: String): String = text.substringAfter(delimiter)

/**
 * Unlike x, text with no dot gives an empty string here: "file" gives "" from w but "file" from x.
 */
fun w(text: String): String = text.substringAfterLast('.', "")

fun x(text: String): String = text.substringAfterLast('.')

fun y(text: String): String = text.substringBefore('!')

fun z(text: String): String = text.substringBefore("#")
