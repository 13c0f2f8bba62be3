/*
 * Manages CSIP utility data and a record of serial numbers whose utility setting succeeded, both
 * kept as JSON strings in SharedStorage. sync() prunes old success entries, syncs permissions and
 * fetches utilities, updating the in-memory csipData and the stored copy. getUtilities and
 * shouldStartCsip read csipData and fill it from disk only while it is null. saveNMIUtility
 * validates its inputs, sends them through SetAppAPiClient and, on success, records the serial
 * number so that shouldStartCsip returns false for it until the entry is pruned.
 */
package com.evnelio.csip

import logging.AppLogger
import utils.TimeUtils
import com.linecorp.abc.sharedstorage.SharedStorage
import com.evnelio.kmmsharedmodule.ApiClient.SetAppAPiClient
import com.soywiz.klock.DateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CsipController {
    private val csipDataKeyOnDisk = "csipDataKeyOnDisk"
    private val csipSucceededSnKeyOnDisk = "csipSucceededSnKeyOnDisk"
    /**
     * Shared cache; null until sync finishes or a reader loads it from disk, and always replaced
     * whole.
     */
    private var csipData: UtilitiesData? = null

    /**
     * Maps the serial number to the current Unix time, overwriting any earlier time for it; any
     * exception replaces the stored record with a map holding only this entry.
     */
    private fun addCsipSucceededSnOnDisk(val_sn: String) {
        try {
            val data =
                CsipSucceededSn().stringToJson(SharedStorage.load(csipSucceededSnKeyOnDisk, ""))
            if (data.sns == null) data.sns = mutableMapOf(val_sn to DateTime.nowUnixLong())
            else data.sns?.put(val_sn, DateTime.nowUnixLong())
            SharedStorage.save(data.jsonToString(), csipSucceededSnKeyOnDisk)
        } catch (e: Exception) {
            val new_data = CsipSucceededSn()
            new_data.sns = mutableMapOf(val_sn to DateTime.nowUnixLong())
            SharedStorage.save(new_data.jsonToString(), csipSucceededSnKeyOnDisk)
        }
    }

    private fun deleteUnusedCsipSucceededSnOnDisk() {
        try {
            val data =
                CsipSucceededSn().stringToJson(SharedStorage.load(csipSucceededSnKeyOnDisk, ""))
            if (data.sns == null) return
            val snsLastSeen = data.sns!!
            val snsLastSeenAfterFilter = mutableMapOf<String, Long>()
            // Keeps entries whose TimeUtils.daysBetween(now, stored time) is below 7, e.g. 3 stays
            // and 7 is dropped; survivors are gathered in a separate map, then the original is
            // cleared and refilled. Any failure leaves storage unchanged.
            snsLastSeen.forEach {
                val daysBetween =
                    TimeUtils.daysBetween(DateTime.nowUnixLong(), it.value)
                if (daysBetween < 7)
                    snsLastSeenAfterFilter.put(it.key, it.value)
            }
            data.sns?.clear()
            data.sns?.putAll(snsLastSeenAfterFilter)
            SharedStorage.save(data.jsonToString(), csipSucceededSnKeyOnDisk)
        } catch (e: Exception) {
        }
    }

    private fun isCsipSucceededSnOnDiskContains(sn: String?): Boolean {
        try {
            val data =
                CsipSucceededSn().stringToJson(SharedStorage.load(csipSucceededSnKeyOnDisk, ""))
            val sns = data.sns?.map { it.key }
            if (sns != null)
                // Keys match case-insensitively; a null sn, a missing map or any failure gives
                // false.
                for (item in sns) if (item.equals(sn, true)) return true
        } catch (e: Exception) {
        }
        return false
    }

    private fun loadDataFromDisk(): UtilitiesData? {
        return try {
            val datastr =
                SharedStorage.load(csipDataKeyOnDisk, "")
            UtilitiesData().stringToJson(datastr)
        } catch (e: Exception) {
            AppLogger.EventLogger.logMessage("CsipController: load data from disk failed " + e.message + " ")
            null
        }
    }

    private fun saveDataToDisk(data: UtilitiesData?) {
        try {
            // Skipping null means sync keeps the previous stored copy when the server returns
            // null.
            if (data == null) return
            SharedStorage.save(data.jsonToString(), csipDataKeyOnDisk)
        } catch (e: Exception) {
            AppLogger.EventLogger.logMessage("CsipController: save data to disk failed " + e.message + " ")
        }
    }

    fun getUtilities(country: String): List<Utility> {
        loadDataFromDisk()
        val res = mutableListOf<Utility>()
        // Loaded from disk only while null, so once set it changes only through sync; country
        // codes compare case-insensitively.
        if (csipData == null) csipData = loadDataFromDisk()
        csipData?.utilities?.forEach {
            if (it.countryCode.equals(country, true)) res.add(it)
        }
        return res
    }

    fun isNMIValid(nmi: String?): Boolean {
        var res = false

        // matches needs the whole string to fit, so only letters and digits pass; with the length
        // check, "AB12345678" (10 characters) is valid, while 9 characters or a hyphen fails.
        val regex = Regex("^[a-zA-Z0-9]+")
        if (nmi != null) {
            val length = nmi.length
            if (length in 10..11) {
                res = regex.matches(nmi)
            }
        }

        return res
    }

    fun saveNMIUtility(sn: String?, utilityId: String?, nmi: String?, cci: CsipControllerInterface?) {

        // A non-null invalid NMI reports onInvalidNMI, missing both NMI and utility reports
        // onFailed, then a null sn reports onFailed; each check stops before any request.
        if ((nmi != null) and (isNMIValid(nmi).not())) {
            AppLogger.EventLogger.logMessage("CsipController: setUtility failed .. nmi is invalid ")
            cci?.onInvalidNMI()
            return
        }

        if ((nmi == null) && (utilityId == null)) {
            AppLogger.EventLogger.logMessage("CsipController: setUtility failed .. no data to send")
            cci?.onFailed()
            return
        }

        if (sn == null) {
            AppLogger.EventLogger.logMessage("CsipController: setUtility failed .. sn is null")
            cci?.onFailed()
            return
        }
        // Only the first 11 characters are sent, e.g. a 14-character serial is cut to 11; the
        // success record stores the full sn.
        val val_sn = sn.take(11)

        AppLogger.EventLogger.logEvent("Csip_Set_Data_Start", null)
        SetAppAPiClient().setCsipNMI(val_sn, utilityId, nmi, {
            GlobalScope.launch(Dispatchers.Main) {
                cci?.onSuccess()
                addCsipSucceededSnOnDisk(sn)
                AppLogger.EventLogger.logEvent("Csip_Set_Data_Success", null)
                AppLogger.EventLogger.logMessage("CsipController: setUtility succeeded ")
            }
        }, {
            cci?.onFailed()
            AppLogger.EventLogger.logEvent("Csip_Set_Data_Failed", null)
            AppLogger.EventLogger.logMessage("CsipController: setUtility failed .. $it ")
        })
    }

    fun shouldStartCsip(
        sn: String?,
        powerControlInformation: Boolean?,
        missingRegionalSettingInformation: String?
    ): Boolean {
        loadDataFromDisk()
        if ((powerControlInformation == null) || (missingRegionalSettingInformation == null)) return false
        if (isCsipSucceededSnOnDiskContains(sn)) return false
        if (CsipPermissions.isEnabled().not()) return false
        if (csipData == null) csipData = loadDataFromDisk()

        csipData?.utilities?.forEach {
            // The first utility whose country code matches decides, returning true only when
            // powerControlInformation is false; no match gives false.
            if (it.countryCode.equals(missingRegionalSettingInformation, true)) return !powerControlInformation
        }
        return false
    }

    fun sync() {
        AppLogger.EventLogger.logEvent("Csip_Fetch_Data_Start", null)
        deleteUnusedCsipSucceededSnOnDisk()
        val client = SetAppAPiClient()
        client.syncCsipPermissions()
        client.fetchCsipData({
            GlobalScope.launch(Dispatchers.Main) {
                // A non-null result replaces cache and stored copy; a null result falls back to
                // the disk copy, which saveDataToDisk then leaves in place.
                csipData = it
                if (it == null) {
                    AppLogger.EventLogger.logEvent("Csip_Fetch_Data_Failed", null)
                    AppLogger.EventLogger.logMessage("CsipController: data from server is null .. load data from disk")
                    csipData = loadDataFromDisk()
                }
                else {
                    AppLogger.EventLogger.logEvent("Csip_Fetch_Data_Success", null)
                }
                saveDataToDisk(it)
            }
        }, {
            AppLogger.EventLogger.logMessage("CsipController: sync failed " + it + ".. load data from disk")
            GlobalScope.launch(Dispatchers.Main) {
                // On failure only the cache is reloaded; the stored copy is not written.
                csipData = loadDataFromDisk()
                AppLogger.EventLogger.logEvent("Csip_Fetch_Data_Failed", null)
            }
        })
    }

    /**
     * onInvalidNMI comes only for a non-null NMI failing isNMIValid; every other rejection and
     * request failure goes to onFailed.
     */
    interface CsipControllerInterface {
        fun onSuccess()
        fun onFailed()
        fun onInvalidNMI()
    }
}
