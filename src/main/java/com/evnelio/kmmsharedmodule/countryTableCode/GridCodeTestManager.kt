/*
 * Keeps grid code test overrides in SharedStorage under two keys: a custom map URL and a
 * serialized GridCodesTestData. An empty stored string means no override, so both getters return
 * null for it. Test data is read with the default Json configuration, which rejects unknown keys;
 * decoding failures are logged and give null.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import logging.AppLogger
import com.linecorp.abc.sharedstorage.SharedStorage
import com.evnelio.kmmsharedmodule.KmmToastManager
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

object GridCodeTestManager {
    private const val gridMapTestKey = "gridMapTestKey"
    private const val gridMapTestJsonKey = "gridMapTestJsonKey"

    fun setLinkForTesting(url: String){
        // Arguments go value first, then key.
        SharedStorage.save(url, gridMapTestKey)
    }

    fun deleteTestLink(){
        SharedStorage.save("", gridMapTestKey)
    }

    fun getGridTestLink(): String?{
        val rawLink = SharedStorage.load(gridMapTestKey, "")

        return if (rawLink.isNullOrEmpty()) {
            null
        }
        else{
            // Shown on every call that finds a stored link.
            KmmToastManager.showToast("Using Custom Grid Code Map")

            return rawLink
        }
    }

    fun setJsonTestObj(data: GridCodesTestData?){
        // A null argument leaves any earlier stored object in place rather than clearing it.
        data?.let {
            SharedStorage.save(it.jsonToString(), gridMapTestJsonKey)
        }
    }

    fun getTestDataObj(): GridCodesTestData?{
        val rawObj = SharedStorage.load(gridMapTestJsonKey, "")

        if (rawObj.isNullOrEmpty()) {
            return null
        }

        try {
            return Json.decodeFromString<GridCodesTestData>(rawObj)
        }
        catch (e: Exception){
            AppLogger.EventLogger.log("cant load test data obj")
        }

        return null
    }
}
