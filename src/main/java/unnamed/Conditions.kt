package unnamed

/**
 * True when the value matches this pattern as a whole regular expression, ignoring case. A
 * missing value never matches.
 */
fun String.matchesCondition(value: String?): Boolean {
    return value != null && Regex(this, RegexOption.IGNORE_CASE).matches(value)
}
