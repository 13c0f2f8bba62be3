/*
 * Resolves the help links for a locale from a JSON list kept in shared storage, with built-in
 * links as the fallback. getUrlsFromDisk loads the stored string and decodes it through
 * stringToJson into a new EvAuUrlsJson. It then asks that decoded instance, not this one, for the
 * locale through getLocaleDate. An empty store, a decode failure or an unmatched locale all end in
 * getPreDefinedUrls.
 */
package selreRo

import logging.AppLogger
import com.linecorp.abc.sharedstorage.SharedStorage
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

@Serializable
data class EvAuUrlsJson(var links: ArrayList<EVUrlsJsonData>?) {

    constructor() : this(null)

    private val selreRoControllerUrlsJsonKey = "SelreRoControllerUrlsJsonKey"
    /**
     * Matches case-insensitively, so "EN_us" finds an entry stored as "en_US". Entries with a null
     * locale never match, and a null list or no match returns the predefined links.
     */
    private fun getLocaleDate(localeStr: String): EVUrlsJsonData {
        if (this.links == null)
            return getPreDefinedUrls()

        for (localChargeData in links!!) {
            if (localChargeData.locale?.lowercase() == localeStr.lowercase())
                return localChargeData
        }
        return getPreDefinedUrls()
    }

    private fun stringToJson(jsonDataString: String): EvAuUrlsJson {
        // Malformed JSON throws here, and getUrlsFromDisk catches that and falls back to the
        // predefined links.
        return Json.decodeFromString(Json.serializersModule.serializer<EvAuUrlsJson>(), jsonDataString)

    }


    /**
     * Builds a new object on each call, so a caller that edits its fields does not change later
     * results.
     */
    fun getPreDefinedUrls(): EVUrlsJsonData {
        val EVUrlsJsonData = EVUrlsJsonData()
        EVUrlsJsonData.locale = "en_US"
        EVUrlsJsonData.dip_switch = "https://training.company.example/en/Selrero/#/lessons/sZBW3NFKRXxM6BvWm-c2-_vqaZk7IUyO"
        EVUrlsJsonData.during_upgrade = "https://training.company.example/en/Selrero/#/lessons/g6cILroS9ugV6LNdXh7Sr5ksxsGsA3aI"
        EVUrlsJsonData.upgrade_failed = "https://training.company.example/en/Selrero/#/lessons/g6cILroS9ugV6LNdXh7Sr5ksxsGsA3aI"
        EVUrlsJsonData.device_not_connected = "https://training.company.example/en/Selrero/#/"
        return EVUrlsJsonData
    }

    fun getUrlsFromDisk(locale: String):EVUrlsJsonData  {

        AppLogger.EventLogger.log("EvAuUrlsJson:  getUrlsFromDisk for  " + locale)
        // The empty default sends a missing key down the same path as an empty stored string.
        val selreRoDataStr = SharedStorage.load(selreRoControllerUrlsJsonKey, "")
        if (selreRoDataStr.isNullOrEmpty()) {
            AppLogger.EventLogger.log("EvAuUrlsJson:  failed to read urls data  from disk is null using predefined urls ...")
            return getPreDefinedUrls()
        }
        var localeData:EVUrlsJsonData
        try {
            val selreRoUrlsJsonData = stringToJson(selreRoDataStr)
            localeData = selreRoUrlsJsonData.getLocaleDate(locale)
            if (localeData == null) {
                localeData = selreRoUrlsJsonData.getLocaleDate("en_US")
            }
        } catch (ex: Exception) {
            AppLogger.EventLogger.log("EvAuUrlsJson:  failed to read urls from disk " + selreRoDataStr)
            return getPreDefinedUrls()
        }
        return localeData
    }


    fun updateUrlsJson(json: String){
        // stored under the key that getUrlsFromDisk reads
        SharedStorage.save(json, selreRoControllerUrlsJsonKey)
    }
}
