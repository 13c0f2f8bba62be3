package core

/**
 * Set-up the shared code asks for before it uses storage and the network. On Android there is
 * nothing left to do here: SharedStorage gets its context from its provider when the app starts,
 * and each client reads its host and cookies when it is made.
 */
fun initialize() {
}
