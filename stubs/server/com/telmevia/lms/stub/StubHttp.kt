// Stand-in for the CRM server and server directory, which can't be had here.
// This file: the small HTTP pieces the stand-in needs (request, error, form and multipart bodies,
// JSON helpers, a solid-colour PNG for image files).
package com.telmevia.lms.stub

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.URLDecoder
import java.util.zip.CRC32
import java.util.zip.Deflater

/** Ends a request with this status and {"detail": detail}. */
internal class HttpError(val status: Int, val detail: String) : Exception(detail)

internal class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

/** One request as the handlers see it; [userId] is set once the bearer token is checked. */
internal class StubRequest(val exchange: HttpExchange, val method: String, val path: String, val body: ByteArray) {
    val query: Map<String, String> = parseForm(exchange.requestURI.rawQuery ?: "")
    var userId: Long = 0
    var groups: List<String> = emptyList()

    val contentType: String get() = exchange.requestHeaders.getFirst("Content-Type") ?: ""

    /** http://<host the client used>/, so file URLs follow the server entry the app chose. */
    val origin: String get() = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "localhost") + "/"

    fun id(i: Int = 0): Long = groups[i].toLong()

    fun queryLong(name: String): Long =
        query[name]?.toLongOrNull() ?: throw HttpError(400, "$name: a number is required.")

    fun form(): Map<String, String> = parseForm(String(body, Charsets.UTF_8))

    fun json(): JsonObject = try {
        JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject
    } catch (e: Exception) {
        throw HttpError(400, "JSON parse error: ${e.message}")
    }

    fun parts(): Map<String, Part> {
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(contentType)?.groupValues?.get(1)
            ?: throw HttpError(400, "Multipart form parse error - Invalid boundary in multipart: None")
        return parseMultipart(body, boundary).associateBy { it.name }
    }
}

internal fun parseForm(s: String): Map<String, String> = s.split('&').filter { it.isNotEmpty() }.associate {
    val k = it.substringBefore('=')
    val v = if ('=' in it) it.substringAfter('=') else ""
    URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
}

internal fun parseMultipart(body: ByteArray, boundary: String): List<Part> {
    // Latin-1 maps each byte to one char, so indexes in the string are indexes in the bytes.
    val s = String(body, Charsets.ISO_8859_1)
    val delimiter = "--$boundary"
    val parts = mutableListOf<Part>()
    var pos = s.indexOf(delimiter)
    while (pos >= 0) {
        val start = pos + delimiter.length
        if (s.startsWith("--", start)) break
        val headersEnd = s.indexOf("\r\n\r\n", start)
        val next = s.indexOf("\r\n$delimiter", headersEnd)
        if (headersEnd < 0 || next < 0) break
        val headers = s.substring(start, headersEnd).split("\r\n").filter { ':' in it }
            .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val disposition = headers["content-disposition"] ?: ""
        val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: ""
        val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
        parts += Part(name, fileName, headers["content-type"], body.copyOfRange(headersEnd + 4, next))
        pos = next + 2
    }
    return parts
}

// JsonObject readers for the seed and the state built from it.
internal fun JsonObject.str(k: String): String? = get(k)?.takeUnless { it.isJsonNull }?.asString
internal fun JsonObject.long(k: String): Long = get(k).asLong
internal fun JsonObject.longOrNull(k: String): Long? = get(k)?.takeUnless { it.isJsonNull }?.asLong
internal fun JsonObject.int(k: String, default: Int = 0): Int = get(k)?.takeUnless { it.isJsonNull }?.asInt ?: default
internal fun JsonObject.bool(k: String): Boolean = get(k)?.takeUnless { it.isJsonNull }?.asBoolean ?: false
internal fun JsonObject.objects(k: String): List<JsonObject> = getAsJsonArray(k)?.map { it.asJsonObject } ?: emptyList()
internal fun JsonObject.longs(k: String): List<Long> = getAsJsonArray(k)?.map { it.asLong } ?: emptyList()
internal fun JsonObject.strings(k: String): List<String> = getAsJsonArray(k)?.map { it.asString } ?: emptyList()

/** A copy of this object without the given keys (e.g. the right answers of a quiz). */
internal fun JsonObject.without(vararg keys: String): JsonObject =
    JsonObject().also { o -> entrySet().filter { it.key !in keys }.forEach { o.add(it.key, it.value) } }

/** Turns every string "/files/<name>" in the tree into an absolute URL on [origin]. */
internal fun absolutize(e: JsonElement, origin: String): JsonElement = when {
    e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().forEach { o.add(it.key, absolutize(it.value, origin)) } }
    e.isJsonArray -> com.google.gson.JsonArray().also { a -> e.asJsonArray.forEach { a.add(absolutize(it, origin)) } }
    e.isJsonPrimitive && e.asJsonPrimitive.isString && e.asString.startsWith("/files/") ->
        com.google.gson.JsonPrimitive(origin + e.asString.removePrefix("/"))
    else -> e
}

internal fun contentTypeFor(name: String): String = when (name.substringAfterLast('.', "").lowercase()) {
    "png" -> "image/png"
    "jpg", "jpeg" -> "image/jpeg"
    "html", "htm" -> "text/html; charset=utf-8"
    "txt", "md", "csv" -> "text/plain; charset=utf-8"
    "pdf" -> "application/pdf"
    else -> "application/octet-stream"
}

/** A [size]x[size] PNG of one colour ("#rrggbb"). */
internal fun solidPng(color: String, size: Int = 32): ByteArray {
    val rgb = color.removePrefix("#").toInt(16)
    val raw = ByteArrayOutputStream()
    repeat(size) {
        raw.write(0)
        repeat(size) { raw.write(rgb shr 16 and 255); raw.write(rgb shr 8 and 255); raw.write(rgb and 255) }
    }
    val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
    val packed = ByteArrayOutputStream()
    val buf = ByteArray(4096)
    while (!deflater.finished()) packed.write(buf, 0, deflater.deflate(buf))
    val out = ByteArrayOutputStream()
    val data = DataOutputStream(out)
    data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
    fun chunk(type: String, bytes: ByteArray) {
        data.writeInt(bytes.size)
        val typed = type.toByteArray(Charsets.US_ASCII) + bytes
        data.write(typed)
        data.writeInt(CRC32().apply { update(typed) }.value.toInt())
    }
    val header = ByteArrayOutputStream().also {
        DataOutputStream(it).apply { writeInt(size); writeInt(size); write(byteArrayOf(8, 2, 0, 0, 0)) }
    }
    chunk("IHDR", header.toByteArray())
    chunk("IDAT", packed.toByteArray())
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}
