/*
 * Sends log lines, errors and analytics events to one EventCallback held by EventLogger; when no
 * callback is set every call does nothing and nothing is buffered. The top-level functions and the
 * aliases inside EventLogger all end in log, logError or logEvent, which forward to the callback.
 * Lines logged before setCallback runs are lost.
 */
package logging

/**
 * The shared (KMM) code's logger. It writes nothing itself: the app sets an EventCallback that
 * sends lines to its log file, errors to its crash reports and events to its analytics.
 */
object AppLogger {

    interface EventCallback {
        fun onLog(message: String)
        fun onError(message: String, details: String?)
        fun onEvent(name: String, params: List<LogParam>?)
    }

    object EventLogger {
        /**
         * The single receiver; each setCallback replaces it, and null turns all output off.
         */
        private var callback: EventCallback? = null

        @JvmStatic
        fun setCallback(callback: EventCallback?) {
            this.callback = callback
        }

        @JvmStatic
        fun log(message: String) {
            callback?.onLog(message)
        }

        @JvmStatic
        fun logMessage(message: String) = log(message)

        @JvmStatic
        @JvmOverloads
        fun debug(message: String, details: String? = null) = d(message, details)

        /**
         * Details are joined after a colon: d("sync", "timeout") logs "sync: timeout", while null
         * details log the message unchanged.
         */
        @JvmStatic
        @JvmOverloads
        fun d(message: String, details: String? = null) = log(if (details == null) message else "$message: $details")

        @JvmStatic
        @JvmOverloads
        fun logError(message: String, details: String? = null) {
            callback?.onError(message, details)
        }

        /**
         * Passes null details, so onError gets the message alone.
         */
        @JvmStatic
        fun error(message: String) = logError(message)

        @JvmStatic
        fun logEvent(name: String, eventProperties: List<LogParam>?) {
            callback?.onEvent(name, eventProperties)
        }
    }

    fun log(message: String) = EventLogger.log(message)

    fun logMessage(message: String) = EventLogger.log(message)

    /**
     * Takes no details, so the message is logged unchanged.
     */
    fun d(message: String) = EventLogger.log(message)

    fun error(message: String) = EventLogger.logError(message)

    fun logError(message: String, details: String? = null) = EventLogger.logError(message, details)

    fun logEvent(name: String, params: List<LogParam>?) = EventLogger.logEvent(name, params)

    /**
     * An event with one string parameter, its label.
     */
    fun logEvent(name: String, label: String) = EventLogger.logEvent(name, listOf(LogParam().apply {
        // The label is carried as a string parameter under the key "label".
        key = "label"
        stringValue = label
    }))
}
