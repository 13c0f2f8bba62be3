/*
 * Compares dotted versions numerically, part by part, so a two-digit part counts as larger than a
 * one-digit one.
 */
package utils

/**
 * Dotted versions compared part by part as numbers; a missing part counts as 0.
 */
object VersionUtils {
    /**
     * Positive when [version] is newer than [reference], 0 when equal, negative when older: a grid
     * fits a DSP version when compareVersions(max, dsp) <= 0 and compareVersions(min, dsp) >= 0.
     * A missing version compares as equal, so an absent bound never fails; a part that is not a
     * number throws.
     */
    fun compareVersions(reference: String?, version: String?): Int {
        if (reference == null || version == null) return 0
        val left = reference.split(".")
        val right = version.split(".")
        for (i in 0 until maxOf(left.size, right.size)) {
            // Parts are compared as numbers, not as text: for "1.2" against "1.10" the second
            // parts give 10 against 2, so the result is positive. "1.2" against "1.2.0" pads the
            // missing part with 0 and gives 0.
            val l = left.getOrNull(i)?.trim()?.toInt() ?: 0
            val r = right.getOrNull(i)?.trim()?.toInt() ?: 0
            if (l != r) return r.compareTo(l)
        }
        return 0
    }
}
