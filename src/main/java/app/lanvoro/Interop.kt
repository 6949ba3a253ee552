// noImpl and cancelConsumed are internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lanvoro

import android.graphics.Canvas
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.measurement.internal.zzfl
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed
import kotlinx.coroutines.flow.noImpl

/**
 * Reads the element at index and passes it to action, returning action's result. An index outside
 * 0 until size throws before action runs.
 */
fun <R> UIntArray.applyUIntAt(index: Int, action: (UInt) -> R): R =
    action(get(index))

fun <R> ULongArray.applyULongAt(index: Int, action: (ULong) -> R): R =
    action(get(index))

fun <R> UShortArray.applyUShortAt(index: Int, action: (UShort) -> R): R =
    action(get(index))

/**
 * capacity only sizes the initial buffer and does not limit the result, and a negative value
 * throws. For example, prefix "id" and suffix 7 give "id7".
 */
fun buildSizedString(capacity: Int, prefix: String, suffix: Int): String {
    val out = StringBuilder(capacity)
    out.append(prefix)
    out.append(suffix)
    return out.toString()
}

/**
 * Appends to the caller's builder, so builder is changed as well as read.
 */
fun appendViewText(recyclerView: RecyclerView, builder: StringBuilder): String {
    builder.append(recyclerView.toString())
    return builder.toString()
}

/**
 * Appends the runtime class name, which uses '$' for nested classes, then the suffix to the
 * caller's builder. Returns the builder's whole contents, including anything already in it.
 */
fun appendClassName(type: Class<*>, builder: StringBuilder, suffix: String): String {
    builder.append(type.name)
    builder.append(suffix)
    return builder.toString()
}

/**
 * For example, value 10, origin 4, factor 2 and base 1 give (10 − 4) × 2 + 1 = 13.
 */
fun scaleOffset(value: Float, origin: Float, factor: Float, base: Float): Float {
    return value.minus(origin).times(factor) + base
}

operator fun UInt.plus(other: Int): UInt {
    // The inner + is UInt plus UInt, not this operator. A negative Int wraps on conversion and the
    // sum wraps modulo 2^32, so 5u + (-1) yields 4u.
    return this + other.toUInt()
}

fun concatInt(prefix: String, value: Int): String = prefix + value

fun concatIntBetween(head: String, value: Int, tail: String): String = head + value + tail

fun concatLong(prefix: String, value: Long): String = prefix + value

fun concatFragment(prefix: String, value: Fragment, suffix: String): String =
    prefix + value + suffix

/**
 * A null value is rendered as "null", so ("x=", null) gives "x=null".
 */
fun concatObject(prefix: String, value: Any?): String = prefix + value

fun concatStrings(lhs: String, rhs: String): String = lhs + rhs

fun concatThreeStrings(first: String, second: String, third: String): String = first + second + third

/**
 * Returns a snapshot, while the builder keeps every appended piece for later calls.
 */
fun appendIntAndString(builder: StringBuilder, value: Int, tail: String): String {
    builder.append(value)
    builder.append(tail)
    return builder.toString()
}

fun appendTwoStrings(builder: StringBuilder, left: String, right: String): String {
    builder.append(left)
    builder.append(right)
    return builder.toString()
}

fun appendThreeStrings(
    builder: StringBuilder,
    first: String,
    second: String,
    third: String
): String {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    return builder.toString()
}

fun <R> CharSequence.applyCharAt(index: Int, action: (Char) -> R): R =
    action(get(index))

fun newBuilderWith(text: String): StringBuilder {
    val builder = StringBuilder()
    builder.append(text)
    return builder
}

fun newBuilderWithParts(prefix: String, value: Int, suffix: String): StringBuilder {
    val builder = StringBuilder()
    builder.append(prefix)
    builder.append(value)
    builder.append(suffix)
    return builder
}

fun newBuilderOf(prefix: String, suffix: String): StringBuilder {
    val builder = StringBuilder()
    builder.append(prefix)
    builder.append(suffix)
    return builder
}

// always puts a new empty list under the key
fun LinkedHashMap<Any?, Any?>.putNewList(
    key: Any?
): ArrayList<Any?> {
    // Any existing value under the key is replaced. The returned list is the stored instance, so
    // adding to it changes the map's entry.
    val list = arrayListOf<Any?>()
    put(key, list)
    return list
}

fun MutableMap<Any?, ArrayList<Any?>>.putNewMapList(
    key: Any?
): ArrayList<Any?> {
    val list = arrayListOf<Any?>()
    put(key, list)
    return list
}

/**
 * The Nothing return type tells callers that control never returns normally from here.
 */
fun noImplementation(): Nothing {
    noImpl()
}

// startMarker and endMarker only delimit an inlined finally block
fun restoreCanvasCount(startMarker: Int, canvas: Canvas, saveCount: Int, endMarker: Int) {
    // Pops every save made after the one that returned saveCount, which restores that earlier
    // matrix and clip.
    canvas.restoreToCount(saveCount)
}

// startMarker and endMarker only delimit an inlined finally block
fun cancelChannelConsumed(startMarker: Int, channel: ReceiveChannel<*>, cause: Throwable?, endMarker: Int) {
    // Cancels the channel and passes cause through, for use once its elements have been consumed.
    channel.cancelConsumed(cause)
}

/**
 * Each log level is chosen by which accessor is called on zzat()'s result before zza.
 */
fun logInfo(logger: zzfl, message: String) {
    logger.zzat().zzb().zza(message)
}

fun logWarning(logger: zzfl, message: String) {
    logger.zzat().zze().zza(message)
}

fun <R> UByteArray.applyUByteAt(index: Int, action: (UByte) -> R): R =
    action(get(index))

fun logDebug(logger: zzfl, message: String) {
    logger.zzat().zzk().zza(message)
}

/**
 * Appends the fragment's string form to the caller's builder, then logs the builder's entire
 * contents at debug level under tag.
 */
fun logFragment(builder: StringBuilder, value: Fragment, tag: String) {
    builder.append(value)
    Log.d(tag, builder.toString())
}
