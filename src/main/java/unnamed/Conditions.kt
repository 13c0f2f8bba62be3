/*
 * String and list helpers for matching conditions and versions; each one maps a null value to
 * false.
 */
package unnamed

/**
 * True when the value matches this pattern as a whole regular expression, ignoring case. A
 * missing value never matches.
 */
fun String.matchesCondition(value: String?): Boolean {
    // The pattern is compiled again on every call. An invalid pattern throws: "abc.*" matches
    // "ABCdef", but not "xabc".
    return value != null && Regex(this, RegexOption.IGNORE_CASE).matches(value)
}

/**
 * Whether the list holds the value, comparing letters without case when ignoreCase is set.
 */
fun List<String>.contains(value: String?, ignoreCase: Boolean): Boolean {
    // This overload takes two arguments, so it does not clash with List.contains(element).
    return value != null && any { it.equals(value, ignoreCase) }
}

fun List<String>.containsIgnoreCase(value: String?, ignoreCase: Boolean = true): Boolean = contains(value, ignoreCase)

/**
 * Whether this value is one of the given ones, ignoring case.
 */
fun String.containsIgnoreCase(values: List<String>): Boolean = values.contains(this, true)

/**
 * A dotted version as one comparable number, each part weighing 1000 times the next:
 * "1.2.3" gives 1002003. A part that is not a number counts as 0.
 */
fun String.versionCode(): Long {
    val parts = split(".").map { it.trim().toLongOrNull() ?: 0L }
    return (parts + List(maxOf(0, 3 - parts.size)) { 0L }).take(3).fold(0L) { code, part -> code * 1000 + part }
}
