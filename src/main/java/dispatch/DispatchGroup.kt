/*
 * The count only grows, and outside code can read it but not set it.
 */
package dispatch

/**
 * Counts the tasks a batch has started; enter is called once for each.
 */
class DispatchGroup {
    var entered = 0
        private set

    fun enter() {
        entered++
    }
}
