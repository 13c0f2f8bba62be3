/*
 * Each char becomes two bytes, so the output is twice the input's length; a surrogate pair is
 * written as its two separate chars.
 */
package encoding

/**
 * Text to the bytes the web app reads: UTF-16, low byte first, so "Hi" gives 72, 0, 105, 0.
 */
object Utf16Converter {
    fun charsToBytes(chars: CharArray): ByteArray {
        val bytes = ByteArray(chars.size * 2)
        chars.forEachIndexed { i, c ->
            bytes[i * 2] = (c.code and 0xFF).toByte()
            bytes[i * 2 + 1] = (c.code shr 8).toByte()
        }
        return bytes
    }
}
