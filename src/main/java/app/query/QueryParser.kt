/*
 * Parses a query string into a ParametersBuilder. Parts split on '&', the first '=' in a part
 * separates name from value, and whitespace around each is trimmed. Names are decoded unless the
 * builder's option is raw. Values are decoded with '+' as space only when that option is set, and
 * are otherwise copied as is.
 */
package app.query

fun parseInto(
    parametersBuilder: ParametersBuilder,
    query: String,
    startIndex: Int = 0,
    limit: Int = 1000
) {
    if (startIndex > query.lastIndex) return

    parseParts(parametersBuilder, query, startIndex, limit)
}

private fun parseParts(parametersBuilder: ParametersBuilder, query: String, startIndex: Int, limit: Int) {
    var partStartIndex = startIndex

    var equalIndex = -1 // = symbol
    var count = 0
    // Example: "a=1&b&c=x=y" adds a with "1", b with no values, and c with "x=y", since only the
    // first '=' of a part is recorded.
    for (i in startIndex..query.lastIndex) {
        // This is checked before each character. With limit 1, "a=1&b=2" stops at 'b' and adds
        // only a, and limit 0 adds nothing.
        if (count == limit) {
            partStartIndex = i
            break
        }
        when (query[i]) {
            '&' -> {
                parsePair(parametersBuilder, query, partStartIndex, equalIndex, i)
                partStartIndex = i + 1
                equalIndex = -1
                count++
            }

            '=' -> if (equalIndex == -1) {equalIndex = i}
        }
    }

    // Reaching the limit skips the final part, which otherwise runs to the end of the string.
    if (count == limit) return

    parsePair(parametersBuilder, query, partStartIndex, equalIndex, query.length)
}

private fun parsePair(
    parametersBuilder: ParametersBuilder,
    query: String,
    startIndex: Int,
    equalIndex: Int,
    endIndex: Int
) {
    if (equalIndex == -1) {
        val nameStartIndex = startIndex.trimStart(endIndex, query)
        val nameEndIndex = nameStartIndex.trimEnd(endIndex, query)

        // Empty or all-whitespace parts, such as the gap in "&&", add nothing.
        if (nameEndIndex <= nameStartIndex) return

        val name = if (!parametersBuilder.encodingOption.isRaw()) {
            query.decode(nameStartIndex, nameEndIndex)
        } else {
            query.substring(nameStartIndex, nameEndIndex)
        }

        parametersBuilder.appendAll(name, emptyList())
        return
    }

    val nameStartIndex = startIndex.trimStart(equalIndex, query)
    val nameEndIndex = nameStartIndex.trimEnd(equalIndex, query)

    // A part like "=x" has no name and is dropped together with its value.
    if (nameEndIndex <= nameStartIndex) return

    val name = if (!parametersBuilder.encodingOption.isRaw()) {
        query.decode(nameStartIndex, nameEndIndex)
    } else {
        query.substring(nameStartIndex, nameEndIndex)
    }

    // For "a=" the value starts at endIndex and comes out empty, so a is added with "".
    val valueStartIndex = (equalIndex + 1).trimStart(endIndex, query)
    val valueEndIndex = valueStartIndex.trimEnd(endIndex, query)

    val value = if (parametersBuilder.encodingOption.isPlusAsSpace()) {
        query.decode(valueStartIndex, valueEndIndex, decodePlusAsSpace = true)
    } else {
        query.substring(valueStartIndex, valueEndIndex)
    }

    parametersBuilder.append(name, value)
}

private fun Int.trimStart(endIndex: Int, sequence: CharSequence): Int {
    var startIndex = this
    while (startIndex < endIndex && sequence[startIndex].isWhitespace()) startIndex++
    return startIndex
}

private fun Int.trimEnd(endIndex: Int, sequence: CharSequence): Int {
    var end = endIndex
    // The receiver is the lower bound, so the end never falls below the trimmed start. For
    // example, "  a b " trims to "a b".
    while (end > this && sequence[end - 1].isWhitespace()) end--
    return end
}
