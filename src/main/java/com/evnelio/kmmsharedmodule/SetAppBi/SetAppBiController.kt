/*
 * Keeps records in a map keyed by serial number and then site ID, stored as one JSON string in
 * SharedStorage under a single key. updateData reads that map, merges one record in through
 * mergeData, and saves it. tryToSend reads the same map and uploads each serial number's records
 * as one batch. After a successful upload it reads storage again and drops that serial number only
 * if its records are unchanged. Because both paths read, modify and rewrite the same stored
 * string, a save from one path replaces whatever the other saved earlier.
 */
package com.evnelio.kmmsharedmodule.SetAppBi

import logging.AppLogger
import com.linecorp.abc.sharedstorage.SharedStorage
import com.evnelio.kmmsharedmodule.ApiClient.SetAppAPiClient
import core.initialize
import dispatch.DispatchGroup

/**
 * The constructor is private, so the single instance is reached through instance.
 */
class SetAppBiController private constructor() {

    companion object {
        private var dispatchGroup: DispatchGroup? = null
        private var setAppBiMapModifiedInstance : SetAppBiMap? = null

        val instance = SetAppBiController();
    }
    /**
     * One key holds the whole map, so each save rewrites every serial number's records together.
     */
    private val sharedPreffsSetAppBiStorageKey : String = "sharedPreffsSetAppBiStorageKey"

    private fun getSavedData(): String? {
        // An empty-string default means nothing is stored, and callers treat null and empty alike.
        val jsonData = SharedStorage.load(sharedPreffsSetAppBiStorageKey, "")
        return jsonData
    }

    /**
     * Adds or replaces one record and returns the same map. For example, serial "A" with site 12.0
     * sets map["A"]["12.0"], and other sites under "A" stay.
     */
    private fun mergeData(aSetAppBIMap: SetAppBiMap, aSetAppBIJson:SetAppBiJson, siteID: Double?): SetAppBiMap? {
        val inverterSerialNumber = aSetAppBIJson.serial_number
        // A record without a serial number cannot be keyed, so null tells updateData not to save.
        if (inverterSerialNumber == null) return null
        var inverterSerialNumberObject: HashMap<String, SetAppBiJson>? = null
        if (aSetAppBIMap.map != null)
            inverterSerialNumberObject = aSetAppBIMap.map!![inverterSerialNumber]
        if (inverterSerialNumberObject == null) {
            inverterSerialNumberObject = HashMap()
            // The key is the Double's text form, so site 12 is stored as "12.0".
            inverterSerialNumberObject[siteID.toString()] = aSetAppBIJson
            if (aSetAppBIMap.map == null) {
                aSetAppBIMap.map = HashMap()
            }
            // Removing and then putting the key works the same as a plain replacement.
            val contains = aSetAppBIMap.map?.keys?.contains(inverterSerialNumber)
            if (contains == true){
                aSetAppBIMap.map?.remove(inverterSerialNumber)
            }
            aSetAppBIMap.map?.put(inverterSerialNumber, inverterSerialNumberObject)
        } else {
            // This overwrites any earlier record for the same serial number and site.
            inverterSerialNumberObject[siteID.toString()] = aSetAppBIJson
            if (aSetAppBIMap.map == null) {
                aSetAppBIMap.map = HashMap()
            }
            val contains = aSetAppBIMap.map?.keys?.contains(inverterSerialNumber)
            if (contains == true){
                aSetAppBIMap.map?.remove(inverterSerialNumber)
            }
            aSetAppBIMap.map?.put(inverterSerialNumber, inverterSerialNumberObject)
        }
        return aSetAppBIMap
    }

    private fun saveData(aSetAppBIMap: SetAppBiMap) {
        val jsonString: String = aSetAppBIMap.toJsonString()
        SharedStorage.save(jsonString, sharedPreffsSetAppBiStorageKey)
    }

    /**
     * Each serial number is uploaded as its own batch of records. A batch that succeeds leaves the
     * store unless its records changed meanwhile; other serial numbers and records stored since
     * stay for a later try.
     */
    fun tryToSend() {
        initialize()
        val setAppAPiClient = SetAppAPiClient()
        // Each pass creates a fresh group, replacing the one from any earlier pass.
        dispatchGroup = DispatchGroup()

        val jsonData = getSavedData()
        AppLogger.log("SetAppBiController: trying to upload SetAppBi ...")
        if (jsonData.isNullOrEmpty()){
            AppLogger.log("SetAppBiController: there are no thing for uploading")
            return
        }
        val aSetAppBIMap = SetAppBiMap(jsonData)

        val inverterSerialNumberKeys = aSetAppBIMap.map?.keys
        if (inverterSerialNumberKeys.isNullOrEmpty()) {
            AppLogger.log("SetAppBiController: there are no thing for uploading")
            return
        }
        // Each serial number gets its own upload request, and the loop does not wait for replies.
        for (inverterSerialNumberKey in inverterSerialNumberKeys) {

            val inverterSerialNumberObject = aSetAppBIMap.map?.get(inverterSerialNumberKey)
            // An empty entry ends the whole pass, so serial numbers after it are not sent this
            // time.
            if (inverterSerialNumberObject == null || inverterSerialNumberObject.isEmpty()) {
                AppLogger.log("SetAppBiController: there are no thing for uploading")
                return
            }
            val arrBiObject = ArrayList<SetAppBiJson>()
            for (siteID in inverterSerialNumberObject.keys) {
                dispatchGroup?.enter()
                val aSetAppBIJson: SetAppBiJson? = inverterSerialNumberObject[siteID]

                aSetAppBIJson?.updateFields()
                if (aSetAppBIJson != null) {
                    arrBiObject.add(aSetAppBIJson)
                }
            }
            setAppAPiClient.uploadSetAppBiData(arrBiObject,
                {
                   AppLogger.log ("SetAppBiController: upload succeeded");
                    AppLogger.logEvent("SETAPP_BI_Send_Success", null)
                    // Only this serial number's records, as they were sent, leave the store.
                    val storedNow = SetAppBiMap(getSavedData() ?: "")
                    // The comparison is against this serial number's records as parsed from the
                    // text read at the start of the pass.
                    if (storedNow.map?.get(inverterSerialNumberKey) == SetAppBiMap(jsonData).map?.get(inverterSerialNumberKey))
                        storedNow.map?.remove(inverterSerialNumberKey)
                    // The map is saved even when nothing was removed.
                    saveData(storedNow)
                },{ error ->
                    AppLogger.logEvent("SETAPP_BI_Send_Failed", null)
                    // Connection errors are counted as failure events, but they are not logged as
                    // errors.
                    if (!error.isNullOrEmpty() && !error.contains("internet connection error")) {
                        AppLogger.logError("SETAPP_BI_Send_Failed", error)
                    }
                })

        }
    }

    fun updateData(SetAppBiData: SetAppBiJson, siteId: Double?) {
        val jsonData = getSavedData()
        val aNewBIMap = SetAppBiMap()
        // Without a site ID the record is not saved.
        if (siteId == null)
            return
        if (!jsonData.isNullOrEmpty()) {
            val aSetAppBIMap = SetAppBiMap(jsonData)
            val aModifiedBIMap = mergeData(aSetAppBIMap, SetAppBiData, siteId)
            // mergeData returns null when the serial number is missing, and then storage is left
            // unchanged.
            if (aModifiedBIMap != null) {
                saveData(aModifiedBIMap!!)
            }
        } else {
            aNewBIMap.map = HashMap()
            val aModifiedBIMap = mergeData(aNewBIMap, SetAppBiData, siteId)
            if (aModifiedBIMap != null) {
                saveData(aModifiedBIMap!!)
            }
            // The new-data event is logged whenever storage was empty, even if nothing was saved.
            AppLogger.logEvent("SETAPP_BI_Save_New_Data", null)
        }
    }
}
