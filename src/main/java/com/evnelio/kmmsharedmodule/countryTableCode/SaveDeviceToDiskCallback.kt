/*
 * Forwards the result of saving one device to the optional completion callback, if any.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

internal class SaveDeviceToDiskCallback(private val onComplete: ((Boolean) -> Unit)?) :
    (Boolean) -> Unit {
    override fun invoke(saveSuccess: Boolean) {
        onComplete?.invoke(saveSuccess)
    }
}
