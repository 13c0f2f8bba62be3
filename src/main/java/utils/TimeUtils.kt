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
        return abs(first - second) / MILLIS_PER_DAY
    }

    /**
     * Milliseconds from start to now.
     */
    fun timeDifference(now: DateTime, startMillis: Long): Long {
        return now.unixMillisLong - startMillis
    }
}
