/*
 * Robolectric tests of a set of small helper functions. The element helpers must pass the value at
 * an index to a lambda and return its result, and for an index out of range they must throw
 * IndexOutOfBoundsException before the lambda runs. The string helpers must join their parts in
 * argument order, and the append helpers must grow the caller's own builder. The list helpers must
 * always store a new empty list. The channel, canvas and log helpers are judged by the state they
 * leave behind.
 */
package app.lanvoro

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.measurement.internal.zzfl
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class InteropTest {

    @Test
    fun unsignedAndCharAccessHandElementToActionAndCheckBounds() {
        // Index 1 holds 7u, and the lambda returns 7u + 1u = 8u.
        assertEquals(8u, uintArrayOf(3u, 7u).applyUIntAt(1) { it + 1u })
        assertEquals(5uL, ulongArrayOf(5uL).applyULongAt(0) { it })
        // The lambda turns the element into an Int, so the ubyte 255u comes back as 255 and not as
        // a negative byte value.
        assertEquals(2, ushortArrayOf(1u, 2u).applyUShortAt(1) { it.toInt() })
        assertEquals(255, ubyteArrayOf(255u).applyUByteAt(0) { it.toInt() })
        assertEquals('b', "abc".applyCharAt(1) { it })
        // ran records whether the lambda ran; for index 1 of a one-element array it must stay
        // false.
        var ran = false
        try {
            uintArrayOf(1u).applyUIntAt(1) { ran = true }
            // This line is reached only if nothing was thrown, and it fails the test.
            fail()
        } catch (e: IndexOutOfBoundsException) {
            assertTrue(!ran)
        }
        // Expects 5u plus an Int of -1 to give 4u.
        val minusOne = -1
        assertEquals(4u, 5u + minusOne)
    }

    @Test
    fun stringHelpersConcatenateInOrder() {
        // The text and the number are joined in order; the leading 1 does not appear in the
        // result.
        assertEquals("id7", buildSizedString(1, "id", 7))
        assertEquals("a1", concatInt("a", 1))
        assertEquals("a1b", concatIntBetween("a", 1, "b"))
        assertEquals("a9", concatLong("a", 9L))
        // A null object shows up as the four letters null.
        assertEquals("anull", concatObject("a", null))
        assertEquals("ab", concatStrings("a", "b"))
        assertEquals("abc", concatThreeStrings("a", "b", "c"))
        assertEquals("x", newBuilderWith("x").toString())
        assertEquals("a1b", newBuilderWithParts("a", 1, "b").toString())
        assertEquals("ab", newBuilderOf("a", "b").toString())
        val fragment = Fragment()
        // The expected text is built from the same Fragment instance, so it holds that Fragment's
        // own toString between the brackets.
        assertEquals("<$fragment>", concatFragment("<", fragment, ">"))
        assertEquals(10f, scaleOffset(5f, 2f, 3f, 1f))
    }

    @Test
    fun appendHelpersChangeTheCallersBuilderAndReturnItAll() {
        // One builder is shared by the four calls below, so each expected string starts with the
        // text of the one before it.
        val builder = StringBuilder("x")
        // Each helper returns the builder's whole text, not only the part it added: "x" + 1 + "y".
        assertEquals("x1y", appendIntAndString(builder, 1, "y"))
        assertEquals("x1yab", appendTwoStrings(builder, "a", "b"))
        assertEquals("x1yabcde", appendThreeStrings(builder, "c", "d", "e"))
        // The class comes first in the arguments; its full name java.lang.String is appended, then
        // "!".
        assertEquals("x1yabcdejava.lang.String!", appendClassName(String::class.java, builder, "!"))

        val recycler = RecyclerView(RuntimeEnvironment.getApplication())
        val tail = StringBuilder("view: ")
        // The second check shows that the builder passed in holds the result itself.
        assertEquals("view: $recycler", appendViewText(recycler, tail))
        assertEquals("view: $recycler", tail.toString())
    }

    @Test
    fun listHelpersAlwaysPutANewEmptyList() {
        val map = LinkedHashMap<Any?, Any?>()
        val first = map.putNewList("k")
        first.add(1)
        // A second call for the same key replaces the filled list with a new empty one instead of
        // handing back the old list.
        val second = map.putNewList("k")
        assertNotSame(first, second)
        assertTrue(second.isEmpty() && map["k"] === second)

        val lists = mutableMapOf<Any?, ArrayList<Any?>>("k" to arrayListOf<Any?>(1))
        // The rule is the same for a map typed with ArrayList values: [1] is replaced by an empty
        // list.
        assertTrue(lists.putNewMapList("k").isEmpty() && lists["k"]!!.isEmpty())
    }

    @Test
    fun coroutineAndCanvasHelpers() {
        try {
            // Must throw UnsupportedOperationException; the empty catch is where the test goes on.
            noImplementation()
            fail()
        } catch (e: UnsupportedOperationException) {
        }
        val channel = Channel<Int>(1)
        cancelChannelConsumed(0, channel, null, 0)
        // The one-slot channel must end up closed for receiving.
        assertTrue(channel.isClosedForReceive)

        val canvas = Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        // A canvas starts at save count 1, so two saves raise it to 3; afterwards the count must
        // be back at 1.
        canvas.save()
        canvas.save()
        restoreCanvasCount(0, canvas, 1, 0)
        assertEquals(1, canvas.saveCount)
    }

    @Test
    fun logHelpersWriteAtTheirLevels() {
        ShadowLog.clear()
        val logger = zzfl()
        logInfo(logger, "i")
        logWarning(logger, "w")
        logDebug(logger, "d")
        val fragment = Fragment()
        // Expected at debug level as the builder's prefix "f:" followed by the fragment's
        // toString.
        logFragment(StringBuilder("f:"), fragment, "tag")
        // Only the four expected messages are kept, so other log lines do not break the check, but
        // their order must match the order of the calls.
        val logs = ShadowLog.getLogs().map { it.type to it.msg }.filter { it.second in setOf("i", "w", "d", "f:$fragment") }
        assertEquals(listOf(Log.INFO to "i", Log.WARN to "w", Log.DEBUG to "d", Log.DEBUG to "f:$fragment"), logs)
    }
}
