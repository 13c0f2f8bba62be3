/*
 * Exposes the platform label as a fixed constant string.
 */
package com.evnelio.kmmsharedmodule

class OSName {
    val platform:String = "ANDROID"
}
