/*
 * Keeps translated strings for one chosen locale on disk and in memory, and serves them by key.
 * syncTranslations starts two independent requests. The first re-downloads a per-locale Portia
 * file unless the version recorded in SharedStorage is already current. The second downloads a
 * key-to-text map, writes it as JSON and stamps a sync time. When the map request finishes, the
 * file is reloaded on a background thread into translationsData; if the sync time is recent
 * enough, the locale is saved and all other locales' files and keys are removed.
 */
package translations

import logging.AppLogger.EventLogger
import api.ApiClient
import utils.TimeUtils
import com.linecorp.abc.sharedstorage.SharedStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.files.FileManager
import com.soywiz.klock.DateTime

object TranslationManagerKmm {

    /**
     * Fallback consulted by getString when the loaded map lacks a key; a null return makes
     * getString return the key itself.
     */
    interface TranslationManagerInterface {

        fun getString(key:String) : String?

    }

    /**
     * Set only by loadDataFromDiskSync after decoding a non-empty map and never cleared here, so
     * earlier data stays until another load succeeds.
     */
    private var translationsData : TranslationsData? = null
    private var translationManagerInterface : TranslationManagerInterface? = null

    private const val folderForTranslations = "KmmTranslations"
    private const val folderForPortiaTranslations = "KmmTranslationsPortia"
    private const val localeSPKey = "KmmTranslationManagerLocale"
    private const val translationsLastSyncDateSPKey = "KmmTranslationManagerTranslationsLastSyncDateSPKey"
    private const val portiaTranslationsVersionSPKey = "KmmTranslationManagerPortiaTranslationsVersionSPKey"
    /**
     * Largest age in days of the stored sync time that isDataOnDiskUpToDate still accepts.
     */
    private var maxGracePeriodDays : Int = 30

    fun setInterface(translationManagerInterface : TranslationManagerInterface){
        this.translationManagerInterface = translationManagerInterface
    }
    /**
     * Nothing orders the two requests against each other, and the completion handler reports only
     * the translations-map path and disk check; the Portia result is only logged.
     */
    fun syncTranslations(APiClient: ApiClient, locale : CommonSupportedLocales, completionHandlerKmm: CompletionHandlerKmm.TranslationInterface<Boolean>?){

        updatePortiaTranslations(APiClient, locale) { result ->

            if (result) {
                EventLogger.logEvent("Fetch_Portia_Translations_Succeeded", eventProperties = null)

            } else {
                EventLogger.logEvent("Fetch_Portia_Translations_Failed", eventProperties = null)
            }
            EventLogger.log("TranslationManagerKmm: updatePortiaTranslations completed with result $result" )
        }

        fetchTranslations(APiClient, locale) { result ->
            if (result
            ) {
                EventLogger.logEvent("Fetch_SetApp_Translations_Succeeded", eventProperties = null)

            } else {
                EventLogger.logEvent("Fetch_SetApp_Translations_Failed", eventProperties = null)
            }

            // load and check
            loadDataFromDisk(locale) { err ->
                var success = isDataOnDiskUpToDate(locale) && err == null
                // A missing or empty file makes loadDataFromDiskSync return null, so here it
                // counts as no error and the sync-date check alone decides.
                if(success) {

                    // Saving the locale and cleaning up happen only on success, so a failed sync
                    // leaves other locales' data in place.
                    setLocale(locale)
                    removeUnnecessaryDataOnDisk(locale)
                }
                EventLogger.log("TranslationManagerKmm: syncTranslations -> $success")
                completionHandlerKmm?.onComplete(success)
            }
        }

    }

    /**
     * Writes the raw bytes under the locale's name; onComplete gets the write result, or false for
     * null data or a request error.
     */
    internal fun fetchPortiaTranslations(apiClient: ApiClient, locale: CommonSupportedLocales, onComplete: (result: Boolean) -> Unit) {
        apiClient.fetchPortiaTranslation(locale, { data ->
            if (data != null) {
                FileManager.writeBytes(folderForPortiaTranslations, locale.name, data) {
                    onComplete(it)
                }
            } else {
                onComplete(false)
                EventLogger.log("TranslationManagerKmm: fetch portia translations failed data is null")
            }
        }, { code, message ->
            onComplete(false)
            EventLogger.log("TranslationManagerKmm: fetch portia translations failed $code , $message")
        })
    }

    /**
     * A null versions object gives a null version with no error fields, which
     * isNeedToUpdatePortiaTranslationsOnDisk treats as needing a download.
     */
    private fun fetchPortiaTranslationsVersions(apiClient: ApiClient, locale: CommonSupportedLocales, onComplete: (version: String?, errorMessage: String?, errorCode: Int?) -> Unit) {
        apiClient.fetchPortiaTranslationVersions({ versions ->
            onComplete(versions?.getVersionOfLocale(locale), null, null)
        }, { code, message ->
            EventLogger.log("TranslationManagerKmm: get portia translations version failed : $message , $code")
            onComplete(null, message, code)
        })
    }

    /**
     * An absent or empty map is reported as failure without writing, so any existing file is kept;
     * the sync date moves only after a successful write.
     */
    private fun fetchTranslations(apiClient: ApiClient, locale: CommonSupportedLocales, onComplete: (result: Boolean) -> Unit) {
        apiClient.fetchTranslations(locale.value, { data ->
            if (data?.map != null && data.map!!.isNotEmpty()) {
                FileManager.writeText(folderForTranslations, locale.name, content = data.jsonToString()) { success ->
                    if (success) {
                        updateLastSyncDateForTranslations(locale)
                    }
                    onComplete(success)
                }
            } else {
                onComplete(false)
            }
        }, { code, _ ->
            EventLogger.log("TranslationManagerKmm: failed to fetch Data From Server $code")
            onComplete(false)
        })
    }

    /**
     * The default of 0 means a locale that was never synced gets 0 rather than null; null comes
     * only from a failed load.
     */
    private fun getLastSyncDateForTranslations(locales: CommonSupportedLocales) : Long?{
        try {
            val data :Long =
                SharedStorage.load(translationsLastSyncDateSPKey+locales.name, 0.toLong())
            return data
        }catch (e: Exception) {
            EventLogger.log("TranslationManagerKmm: getLastSyncDateForPortiaTranslations failed $e")
        }
        return null
    }

    private fun getPortiaTranslationsVersionOnDisk(locales : CommonSupportedLocales) : String?{
        try {
            // The empty default stands for no recorded version, which
            // isNeedToUpdatePortiaTranslationsOnDisk treats like null.
            val data = SharedStorage.load(portiaTranslationsVersionSPKey + locales.name, "")
            return data
        }catch (e: Exception) {
            EventLogger.log("TranslationManagerKmm: getPortiaLocaleAndVersion failed: ${e.message}")
        }
        return null
    }

    internal fun isDataOnDiskUpToDate(locale : CommonSupportedLocales) : Boolean{

        var lastSyncDate = getLastSyncDateForTranslations(locale)

        // A null date, from a failed load, always counts as out of date.
        return if(lastSyncDate != null) {
            var now = DateTime.nowUnixLong()
            val daysDifference = TimeUtils.daysBetween(now, lastSyncDate)

            (daysDifference <= maxGracePeriodDays)
        } else{
            false
        }
    }

    internal fun loadDataFromDisk(locales: CommonSupportedLocales, callback: (errMeg: String?) -> Unit){

        // The callback runs on this coroutine's Default-dispatcher thread, not on the caller's
        // thread.
        GlobalScope.launch(Dispatchers.Default){
            val err = loadDataFromDiskSync(locales)

            callback(err)
        }


    }

    internal fun loadDataFromDiskSync(locales: CommonSupportedLocales?) : String? {

            // getString passes getLocale(), which is null when no locale has been saved yet, so
            // nothing is loaded then.
            if(locales == null) {
                return "invalid locale"
            }
            val text = FileManager.readText(
                folderForTranslations,
                locales.name,
                null
            )

            // An unreadable or empty file returns null without touching translationsData; only a
            // decode that yields no entries returns an error message.
            if (text != null && text.isNotEmpty()) {
                val data = TranslationsData().stringToJson(text)

                if (data?.map != null && data.map!!.isNotEmpty()) {
                    translationsData = data

                    return null
                } else {

                    EventLogger.log("TranslationManagerKmm: failed to decode Data From Disk")
                    return "failed to decode Data From Disk"

                }

            } else {
                EventLogger.log("TranslationManagerKmm: failed to read Data From Disk")
                return null
            }

    }

    private fun removeLastSyncDateForTranslations(locale: CommonSupportedLocales){
        SharedStorage.save(null, translationsLastSyncDateSPKey + locale.name)
    }

    internal fun removeUnnecessaryDataOnDisk(locale : CommonSupportedLocales){
        // Every enum value except the given one loses its sync date, its Portia version and both
        // of its files.
        for(otherLocale in CommonSupportedLocales.values()){

            //delete everything that is not [locale]
            if(otherLocale.name != locale.name){
                removeLastSyncDateForTranslations(otherLocale)
                // An empty version makes isNeedToUpdatePortiaTranslationsOnDisk return true for
                // that locale, so its Portia file is downloaded again next time.
                SharedStorage.save("", portiaTranslationsVersionSPKey+otherLocale.name)
                FileManager.deleteFile(folderForPortiaTranslations, otherLocale.name)
                FileManager.deleteFile(folderForTranslations, otherLocale.name)
            }

        }
    }

    internal fun setLocale(locale : CommonSupportedLocales){
        // Stores the enum name, which getLocale turns back into a value with valueOf.
        SharedStorage.save(locale.name, localeSPKey)

    }

    internal fun setPortiaTranslationsVersion(locale : CommonSupportedLocales, version : String?){
        try {
            // A null version, as after a failed version request, is not saved, so the old value
            // stays and the next sync downloads the file again.
            if (version != null) {
                SharedStorage.save(version, portiaTranslationsVersionSPKey + locale.name)
            }
        }catch (e: Exception) {
            EventLogger.log("TranslationManagerKmm: setPortiaTranslationsVersion failed: ${e.message}")
        }
    }

    internal fun updateLastSyncDateForTranslations(locale : CommonSupportedLocales){


        SharedStorage.save(
            DateTime.nowUnixLong(),
            translationsLastSyncDateSPKey + locale.name
        )
    }

    /**
     * Replaces each "{i}" with the i-th parameter; for example "Hi {0}, {1} new" with ["you", "3"]
     * becomes "Hi you, 3 new". Null parameters return the text unchanged.
     */
    private fun updateParams(params: List<String>?, text : String) : String{
        var newText = text
        params?.let {
            for (i in it.indices) {
                var param = it[i]
                var key = "{$i}"
                if(text.contains(key)){
                    newText = newText.replace(key, param)
                }
            }
        }

        return newText
    }

    private fun updatePortiaTranslations(apiClient: ApiClient, locales: CommonSupportedLocales, callback: (result: Boolean) -> Unit) {
        // Error details are ignored; a failed version request gives a null version, which leads to
        // a download.
        fetchPortiaTranslationsVersions(apiClient, locales) { version, _, _ ->

            if (!isNeedToUpdatePortiaTranslationsOnDisk(locales, version)) {
                // we already have translation up to date

                callback(true)
            } else {
                // The new version is saved only after the file download and disk write succeed.
                fetchPortiaTranslations(apiClient, locales) {
                    if (it) {
                        setPortiaTranslationsVersion(locales, version)
                    }
                    callback(it)
                }
            }
        }

    }

    /**
     * Null when the file cannot be resolved.
     */
    fun getUrlForPortiaFileTranslations(locale : CommonSupportedLocales) : String?{

        return FileManager.resolveFile(folderForPortiaTranslations,locale.name)?.url()

    }



    fun getVersionForPortiaFileTranslations(locale : CommonSupportedLocales) : String?{

        return getPortiaTranslationsVersionOnDisk(locale)

    }

    /**
     * True when no version is stored or the new one is null; otherwise compares strictly. For
     * example, stored "1.2.3" against new "1.3.0" gives 1000002000003 < 1000003000000, so true.
     * Two malformed versions both map to 0 and give false.
     */
    fun isNeedToUpdatePortiaTranslationsOnDisk(locale : CommonSupportedLocales, newVersion : String?) : Boolean{

        var currentVersion = getPortiaTranslationsVersionOnDisk(locale)

        return if(currentVersion.isNullOrEmpty() || (newVersion == null)){
            true
        }else{
            (versionStringToLong(currentVersion) < versionStringToLong(newVersion))
        }

    }

    /**
     * Like isNeedToUpdatePortiaTranslationsOnDisk but compares with <=, so equal versions such as
     * "1.2.3" and "1.2.3" give true; a missing stored or new version also gives true.
     */
    fun isPortiaTranslationsUpToDate(locale : CommonSupportedLocales, newVersion : String?): Boolean {

        var currentVersion = getPortiaTranslationsVersionOnDisk(locale)

        return if(currentVersion.isNullOrEmpty() || (newVersion == null)){
            true
        }else{
            (versionStringToLong(currentVersion) <= versionStringToLong(newVersion))
        }

    }

    /**
     * Maps a three-part version to one number by weighting the parts 1000000000000, 1000000 and 1.
     * For example, "1.2.3" becomes 1000002000003. Input that does not split into exactly
     * three parts, or has a non-numeric part, yields 0.
     */
    private fun versionStringToLong(version : String?) : Long{
        //Example: "1.2.3"

        var count: Long = 0
        if(version == null) return count

        try {
            val versionDigits = version.split(".")

            if(versionDigits.count() == 3){
                // Middle or last parts of 1000000 or more spill into the next weight:
                // "0.1000000.0" and "1.0.0" both give 1000000000000.
                count =  versionDigits[0].toLong() * 1_000_000_000_000L + versionDigits[1].toLong() * 1_000_000L + versionDigits[2].toLong()

            }
        }catch (e : Exception){
            EventLogger.log("TranslationManagerKmm: convert version String to Long failed with error "+e.message)

        }

        return count

    }

    fun getLocale() : CommonSupportedLocales?{
        try {
            val localeString = SharedStorage.load(localeSPKey, "")
            // An empty value, or a name no enum constant has (valueOf throws and the catch logs
            // it), yields null.
            if (localeString.isNotEmpty()) {
                return CommonSupportedLocales.valueOf(localeString)
            }
        }catch (e: Exception) {

            EventLogger.log("TranslationManagerKmm: failed to get saved locale ${e.message}")
        }
        return null
    }

     fun getString(key : TranslationKey, _params:List<String>? = null) : String{

        // Loads lazily when the map is absent or empty, using the saved locale.
        if(translationsData?.map == null || translationsData?.map?.isEmpty() == true) {
            loadDataFromDiskSync(getLocale())
        }
        // Lookup order is the loaded map, then the interface, then the raw key; the early return
        // of the key skips parameter substitution.
        val text :String =
            if(translationsData?.map != null && translationsData?.map?.isNotEmpty() == true && translationsData?.map!!.keys.contains(key.key)){
                //translation found
                translationsData!!.map!![key.key]!!

            }else{
                //translation not found or will be provide by the caller
                translationManagerInterface?.getString(key.key) ?: return key.key

            }

        var t = key.key.lowercase()
        var tt = text.lowercase()
        // check if we have a default value
        return if(t.contains(tt) && key.defaultText.isNotEmpty()){
            updateParams(_params, key.defaultText)
        } else{
            updateParams(_params, text)
        }
    }

}
