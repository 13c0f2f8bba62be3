/*
 * Keeps one serial-number-keyed map of SetAppBiJson records in SharedStorage as a single JSON
 * string, merging each update into the stored copy field by field. updateData reads the stored
 * string, merges the new record through the two mergeData overloads and saves the result with
 * saveData. tryToSend runs on a background coroutine, hands each stored record to
 * APiClient.uploadSetAppBiData, and then rewrites the store without the records whose upload
 * succeeded.
 */
package com.evnelio.kmmsharedmodule

import com.linecorp.abc.sharedstorage.SharedStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Only the companion's instance can be created, so every caller works on the same storage key.
 */
class SetAppBiController private constructor (){
    companion object{
        val instance = SetAppBiController()
    }
    /**
     * Key under which the whole map is saved as one JSON string; both reads and writes go through
     * it.
     */
    private val sharedPreffsSetAppBiStorageKey = "sharedPreffsSetAppBiStorageKey"

    /**
     * Returns null when the record has no serial_number, so updateData saves nothing; otherwise a
     * known serial number has its stored record updated in place and put back under the same key.
     */
    private fun mergeData(map: SetAppBiMap, json: SetAppBiJson): SetAppBiMap? {
        json.serial_number?.let{
            // sn is part of the json -> MAP KEY
            val obj = map.map?.get(it)
            if (obj  == null){
                // not stored yet, add it
                map.map?.put(it,json)
            }else{
                // Example: stored {country "X"} merged with {country "", is_evsa true} keeps
                // country "X" and sets is_evsa true.
                mergeData(obj, json)
                map.map?.remove(it)
                map.map?.put(it,obj)
            }
        }?:run{
            return null // invalid data
        }
        return map
    }

    private fun saveData(map: SetAppBiMap){
        val json = map.toJsonString()
        SharedStorage.save(json, sharedPreffsSetAppBiStorageKey)
    }

    /**
     * add or update data
     */
    fun updateData(SetAppBiData: SetAppBiJson){

        // Only a non-null result from mergeData is saved, so a record without a serial number
        // leaves the store as it was.
        var mapResponse : SetAppBiMap? = null
        val oldDataJsonString = getSavedData()
        val map = SetAppBiMap()
        if (!oldDataJsonString.isNullOrEmpty()){
            // we have data lets merge it
            mapResponse = mergeData(SetAppBiMap(oldDataJsonString), SetAppBiData)
            if (mapResponse != null){
                saveData(mapResponse)
            }
        }else{
            // no data create new map push it then saveData
            map.map = HashMap()
            mapResponse = mergeData(map, SetAppBiData)
            if (mapResponse != null){
                saveData(mapResponse)
            }
            // This event is logged only when the store held no data before this call.
            KmmLogger.logEvent("SETAPP_BI_Save_New_Data",null)
        }
        KmmLogger.printLog("SetAppBiController: updateData with new data")
    }

    /**
     * Copies source fields into targetObj and returns that same object: strings and collections
     * only when non-empty, the other fields only when non-null, so a partial update never clears a
     * value stored earlier.
     */
    private fun mergeData(targetObj: SetAppBiJson, sourceObj: SetAppBiJson): SetAppBiJson{

        if(!sourceObj.activation_hash.isNullOrEmpty()){
            targetObj.activation_hash = sourceObj.activation_hash
        }
        if(sourceObj.is_evsa != null){
            targetObj.is_evsa = sourceObj.is_evsa
        }
        if(!sourceObj.serial_batch.isNullOrEmpty()){
            targetObj.serial_batch = sourceObj.serial_batch
        }
        if(!sourceObj.serial_number.isNullOrEmpty()){
            targetObj.serial_number = sourceObj.serial_number
        }
        if(!sourceObj.part_number.isNullOrEmpty()){
            targetObj.part_number = sourceObj.part_number
        }
        if(!sourceObj.product_type.isNullOrEmpty()){
            targetObj.product_type = sourceObj.product_type
        }
        if(!sourceObj.product_family.isNullOrEmpty()){
            targetObj.product_family = sourceObj.product_family
        }
        if(!sourceObj.country.isNullOrEmpty()){
            targetObj.country = sourceObj.country
        }
        if(!sourceObj.upgrades.isNullOrEmpty()){
            targetObj.upgrades = sourceObj.upgrades
        }
        if(!sourceObj.batteries.isNullOrEmpty()){
            targetObj.batteries = sourceObj.batteries
        }
        if(!sourceObj.external_devices.isNullOrEmpty()){
            targetObj.external_devices = sourceObj.external_devices
        }
        if(!sourceObj.controllers.isNullOrEmpty()){
            targetObj.controllers = sourceObj.controllers
        }
        if(!sourceObj.configuration_files.isNullOrEmpty()){
            targetObj.configuration_files = sourceObj.configuration_files
        }
        if(!sourceObj.activation_files.isNullOrEmpty()){
            targetObj.activation_files = sourceObj.activation_files
        }
        if(!sourceObj.firmware_files.isNullOrEmpty()){
            targetObj.firmware_files = sourceObj.firmware_files
        }

        sourceObj.installation_date?.let { targetObj.installation_date = it }
        sourceObj.longitude?.let {  targetObj.longitude = it }
        sourceObj.latitude?.let {  targetObj.latitude = it }
        sourceObj.activation_attempt?.let { targetObj.activation_attempt = it }
        sourceObj.activated?.let {  targetObj.activated = it }

        return targetObj

    }


    /**
     * Asks for an empty string when nothing is stored; callers treat both null and empty as no
     * data.
     */
    private fun getSavedData(): String?{
        // todo - check what reterns if not exists
        return SharedStorage.load(key = sharedPreffsSetAppBiStorageKey, defaultVal = "")
    }

    fun tryToSend(){
        // The coroutine runs on Dispatchers.IO in GlobalScope, so tryToSend returns at once and
        // the work is not tied to the caller's lifetime.
        GlobalScope.launch(Dispatchers.IO) {

            KmmLogger.printLog("SetAppBiController: trying to upload SetAppBi ...")
            val savedData = getSavedData()
            if (!savedData.isNullOrEmpty()){
                val setAppBi = SetAppBiMap(savedData)
                // A second parse of the same string; its map loses a key on each successful
                // upload, so keys missing from it mark records that were sent.
                val setAppBiMapModfiedInstanse = SetAppBiMap(savedData)

                val resultMap = setAppBi.map
                resultMap?.let { map ->

                    val keys = map.keys
                    for (key in keys) {
                        setAppBi.map?.get(key)?.let {currentObject ->


                            APiClient.uploadSetAppBiData(
                                setAppBiJson = currentObject,
                                success = {setAppBiMapModfiedInstanse.map?.remove(key)
                                    val sn = setAppBi.map?.get(key)?.serial_number
                                    KmmLogger.printLog("SetAppBiController: upload succeeded for sn:$sn")
                                    KmmLogger.logEvent("SETAPP_BI_Send_Success",null)
                                },
                                failure = {
                                    KmmLogger.logEvent("SETAPP_BI_Send_Failed",null)
                                    if (!it.isNullOrEmpty() && !it.contains("internet connection error")) {
                                        // Failures whose message mentions an internet connection
                                        // error are only logged as an event, not sent as a crash
                                        // report.
                                        KmmLogger.sendCrashlytics("SETAPP_BI_Send_Failed", it)
                                    }
                                    val sn = setAppBi.map?.get(key)?.serial_number
                                    KmmLogger.printLog("SetAppBiController: upload failed for sn:$sn")
                                }
                            )
                        }
                    }
                    KmmLogger.printLog("SetAppBiController: finish uploading all data")
                    // The store is read again, so records stored while uploading stay: only the
                    // records sent successfully, and not changed since, are removed.
                    val storedNow = SetAppBiMap(getSavedData() ?: "")
                    // A key is removed only if the upload callback removed it and the record
                    // stored now is still == to the one read at the start.
                    keys.filter { setAppBiMapModfiedInstanse.map?.containsKey(it) == false && storedNow.map?.get(it) == map[it] }
                        .forEach { storedNow.map?.remove(it) }
                    saveData(storedNow)
                }

            }
            KmmLogger.printLog("SetAppBiController: there are no thing for uploading")
        }

    }

}
