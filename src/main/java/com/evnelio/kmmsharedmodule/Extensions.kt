/*
 * Holds string and time helpers: snake case conversion and day arithmetic on Klock DateTime.
 */
package com.evnelio.kmmsharedmodule

import com.soywiz.klock.DateTime

import java.util.Locale

class Extensions

internal fun String.camelToSnakeCase(): String {

    // Input that already has an underscore, or is all capitals like "ID", is returned unchanged.
    if (contains("_") || this == uppercase(Locale.ROOT)) {
        return this
    }


    val result = StringBuilder(length)
    for (char in this) {
        if (char in 'A'..'Z') {
            // No underscore before the first letter, so "UserId" becomes "user_id".
            if (result.isNotEmpty()) {
                result.append('_')
            }
            // Only ASCII capitals are converted. Adding 32 maps 'A' (65) to 'a' (97).
            result.append(char + 32)
        } else {
            result.append(char)
        }
    }

    return result.toString()
}

/**
 * The division truncates toward zero, so 172800000 ms is 2 days, and 1.9 days gives 1.
 */
internal fun DateTime.getDaysBetweenNowAndInput(input: Long) = (((this.unixMillisLong - input) / 1000 / 60 / 60 / 24 )).toInt()

internal fun DateTime.getMillisecondsBetweenNowAndInput(input: Long) = this.unixMillisLong - input  * 24 * 60 * 60 * 1000
