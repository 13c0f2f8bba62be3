/*
 * Persists one on/off flag through SharedStorage: an instance writes its isEnabled value with
 * saveDataToDisk, and the companion isEnabled reads it back under the same key.
 */
package com.evnelio.csip

import logging.AppLogger
import com.linecorp.abc.sharedstorage.SharedStorage
import kotlinx.serialization.Serializable

@Serializable
class CsipPermissions(var isEnabled: Boolean) {

    constructor() : this(false)

    fun saveDataToDisk() {
        try {
            SharedStorage.save(isEnabled, "CsipPermissions")
        } catch (e: Exception) {
            AppLogger.EventLogger.error("CsipPermissions: save data failed ${e.message}")
        }
    }

    companion object {
        /**
         * Reads storage and never an instance in memory, so it returns false until a save has
         * succeeded and whenever loading throws.
         */
        fun isEnabled(): Boolean {
            return try {
                SharedStorage.load("CsipPermissions", false)
            } catch (e: Exception) {
                AppLogger.EventLogger.error("CsipPermissions: load data failed ${e.message}")
                false
            }
        }
    }
}
