/*
 * Keeps per-user string values in one JSON document in SharedStorage, with each user name mapped
 * to a KeyValueData that stores the value under one fixed inner key. Every public call first
 * reloads the whole map from disk and replaces the in-memory data, so the stored document is the
 * source of truth. User names are matched ignoring case. saveNewData updates or inserts the entry
 * and writes everything back, getSavedData reads it, and getJSFunctionStringForWebSendData wraps
 * it in a script call.
 */
package com.evnelio.kmmsharedmodule

import com.linecorp.abc.sharedstorage.SharedStorage
import java.util.HashMap
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class WebViewJsonDataOnDisk(
    var data: HashMap<String, KeyValueData>? = null,
) {
    /**
     * Single storage key for the whole JSON document.
     */
    private val webJsonDataKeyOnDisk : String = "WebJsonDataKey"
    private val defaultKey : String = "defaultKey"
    private val defaultUser : String = "None"

    private fun updateDataFromDisk(){
        val strData = SharedStorage.load(webJsonDataKeyOnDisk,"")
        // An empty stored string means nothing has been saved yet, so the current data is kept.
        if (strData.isEmpty()) return

        data = Json.decodeFromString<WebViewJsonDataOnDisk>(strData).data
    }

    private fun toJsonString(): String{
        return Json.encodeToString(this)
    }

    /**
     * Returns the stored instance itself, so changing it changes data directly.
     */
    private fun getUserSavedData(user:String?):KeyValueData?{
        updateDataFromDisk()
        if (data == null) return null

        val userFromForUpdate = user ?: "None"
        var res:KeyValueData? = null
        for (key in data!!.keys){
            if (userFromForUpdate.equals(key, true)){
                res = data!![key]
                break
            }
        }
        return res
    }

    fun saveNewData(
        user: String?,
        value: String
    ) {
        val userFromForUpdate = user ?: defaultUser
        val keyFromForUpdate = defaultKey

        updateDataFromDisk()
        if (data == null){
            data = HashMap()
            val newValue = KeyValueData()
            newValue.updateData(keyFromForUpdate, value)
            data!![userFromForUpdate] = newValue
    }
    else if(data!!.keys.any { it.equals(userFromForUpdate, true) }) {
            val userData = getUserSavedData(userFromForUpdate)
            userData?.updateData(keyFromForUpdate, value)
        }
        else{
            val newValue = KeyValueData()
            newValue.updateData(keyFromForUpdate, value)
            data!![userFromForUpdate] = newValue
        }

        // Writes all users back under the one storage key, replacing the previous document.
        val jsonStr = this.toJsonString()
        SharedStorage.save(jsonStr,webJsonDataKeyOnDisk)
    }

    /**
     * Returns the value for the first user key that matches ignoring case, or null when nothing is
     * stored or there is no such user.
     */
    fun getSavedData(user:String?):String?{
        val userFromForUpdate = user ?: defaultUser
        val keyFromForUpdate = defaultKey

        updateDataFromDisk()
        if (data == null) return null

        var res:String? = null
        for (key in data!!.keys){
            if (key.equals(userFromForUpdate, true)){
                res = data!![key]?.map?.get(keyFromForUpdate)
                break
            }
        }
        return res
    }

    fun getJSFunctionStringForWebSendData(user: String?):String?{
        val userNotNull :String = user ?: defaultUser
        updateDataFromDisk()
        val newData = getSavedData(userNotNull)
        newData?.let {
            // JSON-encoding the string quotes and escapes it, so the value abc becomes
            // WEB_sendSavedData("abc").
            return "WEB_sendSavedData(${Json.encodeToString(it)})"
        }
        return null
    }
}
