/*
 * Decides whether commissioning reports are enabled by decoding JSON conditions cached in
 * SharedStorage. updateDataFromFireBase stores the raw JSON, and each isEnabled call reloads it,
 * so the instance's own fields are never read.
 */
package com.evnelio.kmmsharedmodule.CommissioningReportConditions

import com.linecorp.abc.sharedstorage.SharedStorage
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import unnamed.contains
import unnamed.versionCode

@Serializable
data class CommissioningReportConditions(
    var enableForAll: Boolean?,
    var minPortiaVersion: String?,
    var installerIDs: ArrayList<String>?
) {
    constructor() : this(null, null, null)

    private fun getData(): CommissioningReportConditions? {
        var data : CommissioningReportConditions?
        try{
            val s = SharedStorage.load("CommissioningReportConditions", "")
            // An empty load result, including the default when nothing is stored, yields null, and
            // any decode error is caught to give null too.
            data = if (s.isEmpty()) null else stringToJson(s)
        }catch (e:Exception){
            data = null
        }
        return data
    }

    private fun stringToJson(s:String): CommissioningReportConditions{
        // Extra JSON fields are skipped rather than failing the decode.
        return Json { ignoreUnknownKeys = true }.decodeFromString(s)
    }

    // Enabled when the installer is listed (or enabled for all) and the version meets the minimum.
    fun isEnabled(installerId:String?, webVer:String?):Boolean{
        val data = getData() ?: return false
        val minVersion = data.minPortiaVersion
        // The == true comparison turns a null list into false.
        var bl = data.installerIDs?.contains(installerId, true) == true
        if (!bl) bl = data.enableForAll == true
        // The version check gates both paths, so enableForAll true with a null minPortiaVersion
        // still returns false.
        return if (webVer != null && minVersion != null && webVer.versionCode() >=
                minVersion.versionCode()) {
            bl
        } else {
            false
        }
    }

    fun updateDataFromFireBase(json:String){
        // Stored unvalidated, so malformed JSON only shows up later as isEnabled returning false.
        SharedStorage.save(json, "CommissioningReportConditions")
    }
}
