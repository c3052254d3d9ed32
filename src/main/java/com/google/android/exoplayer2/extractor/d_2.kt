/*
 * Top-level helpers that share no state: null-parameter checks through Intrinsics, StringBuilder
 * concatenation with a capacity hint, indexed reads passed to a transform, map inserts of fresh
 * lists, and one Parcel-to-IObjectWrapper read. Each function stands alone and can be called in
 * any order.
 */
@file:JvmName("d_2")

package com.google.android.exoplayer2.extractor

import android.os.Parcel
import com.velberel.nemborn_shared.views.RoundedNetworkImageView
import com.google.android.exoplayer2.util.Log
import com.google.android.gms.dynamic.IObjectWrapper
import dk.velberel.bnet.api.VolleySingleton
import kotlin.jvm.internal.Intrinsics

/**
 * Checks run in order and stop at the first null, which is reported under its matching name
 * string, so later arguments go unchecked.
 */
fun A(a: String?, aName: String, b: String?, bName: String, c: String?, cName: String) {
    Intrinsics.checkNotNullParameter(a, aName)
    Intrinsics.checkNotNullParameter(b, bName)
    Intrinsics.checkNotNullParameter(c, cName)
}

fun B(target: StringBuilder, a: String?, b: String?, c: String?, d: String?) {
    target.append(a)
    target.append(b)
    target.append(c)
    target.append(d)
}

fun a(value: CharSequence?, aName: String, block: Function1<*, *>?, blockName: String): Int {
    Intrinsics.checkNotNullParameter(value, aName)
    Intrinsics.checkNotNullParameter(block, blockName)
    // The check above already rejected null, so the !! cannot fail here; block is only checked and
    // never invoked.
    return value!!.length
}

/**
 * A null s becomes the text "null", so b(null, 1) gives 5.
 */
fun b(s: String?, n: Int) = s.toString().length + n

/**
 * The sum and product wrap on Int overflow; for example c("a", 3, 2) = (97 + 3) * 2 = 200.
 */
fun c(s: String, hash: Int, n: Int) = (s.hashCode() + hash) * n

/**
 * A negative b converts to a large UInt and the addition wraps, so d(5u, -1) gives 4u.
 */
@ExperimentalUnsignedTypes
fun d(a: UInt, b: Int): UInt = a + b.toUInt()

fun e(r: IntRange, e: Int) = r.endInclusive + e

/**
 * The parcel is recycled after the binder is read, so callers must not touch it afterwards; also
 * returns the wrapper.
 */
fun f(source: Parcel) = IObjectWrapper.Stub.asInterface(source.readStrongBinder()).also {
    source.recycle()
}

fun <T> g(src: CharSequence, index: Int, transform: (Char) -> T) = transform(src[index])

@ExperimentalUnsignedTypes
fun <T> h(src: UByteArray, index: Int, transform: (UByte) -> T) = transform(src[index])

@ExperimentalUnsignedTypes
fun <T> i(src: UIntArray, index: Int, transform: (UInt) -> T) = transform(src[index])

@ExperimentalUnsignedTypes
fun <T> j(src: ULongArray, index: Int, transform: (ULong) -> T) = transform(src[index])

@ExperimentalUnsignedTypes
fun <T> k(src: UShortArray, index: Int, transform: (UShort) -> T) = transform(src[index])

/**
 * size only sets the initial capacity and a null a is appended as "null", so l(0, "x", 3) gives
 * "x3".
 */
fun l(size: Int, a: String?, b: Int) = StringBuilder(size).append(a).append(b).toString()

fun m(size: Int, a: String?, b: String?) = StringBuilder(size).append(a).append(b).toString()

fun n(size: Int, a: String?, b: String?, c: String?) = StringBuilder(size).append(a).append(b).append(c).toString()

fun o(size: Int, a: String?, b: String?, c: String?, d: String?) = StringBuilder(size).append(a).append(b).append(c).append(d).toString()

/**
 * Returns the builder itself, so callers can keep appending.
 */
fun p(size: Int, a: String?, b: String?, c: String?, d: String?) = StringBuilder(size).append(a).append(b).append(c).append(d)

/**
 * Any list already stored under key is replaced, and the new empty list is returned.
 */
fun <K> q(map: LinkedHashMap<K, ArrayList<*>>, key: K): ArrayList<*> = ArrayList<Any?>().also { map[key] = it }

fun <K> r(map: MutableMap<K, ArrayList<*>>, key: K): ArrayList<*> = ArrayList<Any?>().also { map[key] = it }

fun <T> s(src: Iterable<T>?, aName: String, block: Function1<*, *>?, blockName: String): Iterator<T> {
    Intrinsics.checkNotNullParameter(src, aName)
    Intrinsics.checkNotNullParameter(block, blockName)
    return src!!.iterator()
}

fun <T> t(src: Sequence<T>?, aName: String, block: Function1<*, *>?, blockName: String): Iterator<T> {
    Intrinsics.checkNotNullParameter(src, aName)
    Intrinsics.checkNotNullParameter(block, blockName)
    return src!!.iterator()
}

/**
 * Both ends are inclusive, and start greater than endInclusive yields an empty iterator.
 */
fun v(start: Int, endInclusive: Int) = (start..endInclusive).iterator()

fun w() {}

/**
 * Null names are allowed as keys, and when two names are equal the later value overwrites the
 * earlier one.
 */
fun x(a: Int, map: HashMap<String?, Int>, aName: String?, b: Int, bName: String?, c: Int, cName: String?, d: Int, dName: String?) {
    map[aName] = a
    map[bName] = b
    map[cName] = c
    map[dName] = d
}

fun setImageUrl(imageView: RoundedNetworkImageView, url: String?) {
    imageView.setImageUrl(url, VolleySingleton.getInstance().imageLoader)
}

/**
 * A null extra is appended as "null".
 */
fun z(message: String, extra: String?, tag: String) { Log.w(tag, message + extra) }
