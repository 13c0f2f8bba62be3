/*
 * Plain arithmetic on unix milliseconds with no zone or calendar rules, so a day here is always
 * exactly 86,400,000 ms.
 */
package utils

import com.soywiz.klock.DateTime
import kotlin.math.abs

/**
 * Differences between two unix times in milliseconds, as the shared controllers compare them.
 */
object TimeUtils {

    private const val MILLIS_PER_DAY = 24 * 60 * 60 * 1000L

    /**
     * Whole days between the two times, whichever of them comes first.
     */
    fun daysBetween(first: Long, second: Long): Long {
        // Integer division drops the remainder: 36 hours apart gives 1.
        return abs(first - second) / MILLIS_PER_DAY
    }

    /**
     * Milliseconds from start to now.
     */
    fun timeDifference(now: DateTime, startMillis: Long): Long {
        return now.unixMillisLong - startMillis
    }

    /**
     * Whole days from thenMillis to now, whichever comes first.
     */
    fun daysPassed(now: DateTime, thenMillis: Long): Long {
        return daysBetween(now.unixMillisLong, thenMillis)
    }

    /**
     * Whole seconds from startMillis to nowMillis.
     */
    fun diffSeconds(nowMillis: Long, startMillis: Long): Long {
        // Long division truncates toward zero, so -1500 ms gives -1, not -2.
        return (nowMillis - startMillis) / 1000
    }

    fun diffMillis(nowMillis: Long, thenMillis: Long): Long {
        // Signed: the result is negative when thenMillis is later than nowMillis.
        return nowMillis - thenMillis
    }

    fun secondsBetween(nowMillis: Long, thenMillis: Long): Double {
        // Keeps the fraction: 1500 ms gives 1.5.
        return (nowMillis - thenMillis) / 1000.0
    }

    /**
     * Milliseconds from start to now.
     */
    fun elapsed(now: DateTime, start: DateTime): Long {
        return now.unixMillisLong - start.unixMillisLong
    }

    /**
     * A name as the analytics compare it: without surrounding blanks.
     */
    fun normalize(value: String): String {
        return value.trim()
    }

    fun clean(value: String): String = normalize(value)
}

/**
 * The unix time in milliseconds the given number of days before nowMillis.
 */
fun subtractDays(nowMillis: Double, days: Long): Double {
    // Works in Double, so 2 days subtracts 172,800,000.0 with no Long overflow.
    return nowMillis - days * 24.0 * 60 * 60 * 1000
}

/**
 * Whole days between nowMillis and thenMillis.
 */
fun daysBetween(nowMillis: Double, thenMillis: Long): Int {
    // nowMillis is truncated to a Long first, then the whole-day count from TimeUtils is narrowed
    // to Int.
    return TimeUtils.daysBetween(nowMillis.toLong(), thenMillis).toInt()
}
