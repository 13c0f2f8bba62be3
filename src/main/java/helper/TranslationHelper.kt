/*
 * JvmField exposes the logger as a plain static field to Java callers.
 */
package helper

import logging.AppLogger

/**
 * The shared code's translation steps log through the KMM event logger.
 */
object TranslationHelper {
    @JvmField
    val logger = AppLogger.EventLogger
}
