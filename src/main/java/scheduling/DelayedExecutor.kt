/*
 * Fires a block once after a delay on the Default dispatcher. The work is launched in GlobalScope,
 * so no caller's scope can cancel it.
 */
package scheduling

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs a block once after a delay, off the caller's thread.
 */
object DelayedExecutor {

    fun executeAfterDelay(delayMillis: Long, block: () -> Unit) {
        GlobalScope.launch(Dispatchers.Default) {
            delay(delayMillis)
            block()
        }
    }
}
