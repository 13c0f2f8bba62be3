/*
 * EventLogger holds one callback at a time: a later setCallback replaces the earlier one, and null
 * clears it. JvmStatic makes setCallback a static method for Java callers.
 */
package kmmlogging

/**
 * The logger of the shared module's own code: like logging.AppLogger it hands what it logs to
 * the callback the app sets, and asks the app for translated texts.
 */
object KmmAppLogger {

    interface EventCallback {
        fun onLog(message: String)
        fun onError(message: String, details: String?)
        fun onEvent(name: String, params: List<KmmLogParam>?)
        fun getString(key: String): String?
    }

    object EventLogger {
        private var callback: EventCallback? = null

        @JvmStatic
        fun setCallback(callback: EventCallback?) {
            this.callback = callback
        }
    }
}
