/*
 * Passes the map-save result to onComplete, then records the last-modified date even after a
 * failed save; both are skipped when onComplete is null.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

internal class SaveNewMapCallback(
    private val onComplete: ((Boolean) -> Unit)?,
    private val manager: CountryTableCodeManager
) : (Boolean) -> Unit {
    override fun invoke(saveSuccess: Boolean) {
        if (onComplete != null) {
            onComplete.invoke(saveSuccess)
            manager.saveLastModifiedDate()
        }
    }

}
