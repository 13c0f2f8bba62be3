/*
 * Returns a fixed greeting string with no name filled in.
 */
package com.evnelio.kmmsharedmodule

class Greeting {
    fun greeting(): String {
        return "Hello, !"
    }
}
