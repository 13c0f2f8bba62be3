/*
 * Decides whether a feature is on for a given country, installer and account, using JSON rules
 * saved through SharedStorage. updateDataFromFireBase stores the raw text unchanged, and each
 * isEligible call reloads and decodes it through getData and stringToJson, so every check sees the
 * latest saved rules. The fields of the instance that isEligible is called on are never read; only
 * the stored copy decides.
 */
package brileVel

import logging.AppLogger
import com.linecorp.abc.sharedstorage.SharedStorage
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class CBUPreConditions(var enableForAll: Boolean?, var countries: List<String>? = null, var accountIDs: List<String>? = null, var installerIDs: List<String>? = null) {

    // Only installerIDs falls back to its default here; the other fields are passed as null explicitly.
    constructor() : this(null, null, null)

    /**
     * Returns null when nothing is stored or the text is empty. Any exception, such as a decoding
     * failure, is swallowed, so malformed JSON counts as having no rules.
     */
    private fun getData() : CBUPreConditions? {
        var cbuPreConditions: CBUPreConditions? = null
        try {
            val datatext: String? = SharedStorage.load("CBUPreConditions","")
            if (datatext != null) {
                if (datatext.isEmpty()) { return null }
            }
            else { return null }
            cbuPreConditions = stringToJson(datatext as String)
        } catch (e: Exception) {}
        return cbuPreConditions
    }

    private fun stringToJson(data: String): CBUPreConditions {
        // Keys in the JSON that this class lacks are skipped instead of failing the decode.
        val json = Json { ignoreUnknownKeys = true }
        return json.decodeFromString<CBUPreConditions>(data)
    }

    fun isEligible(countryCode: String?, installerID: String?, accountID: String?): Boolean {
        val dataOnDisk = getData()
        var isEnabled = false

        // Without stored rules, nobody is eligible.
        if (dataOnDisk == null) { return false }

        // Only a true enableForAll returns early; false or null falls through to the list checks.
        if (dataOnDisk.enableForAll != null) {
            if (dataOnDisk.enableForAll == true as Boolean?) {
                AppLogger.log("CBUPreConditions: dataOnDisk.enableForAll")
                AppLogger.logEvent("CBUPreConditions: $accountID enabled","CBUPreConditions: $accountID")
                return true
            }
        }

        // The three lists act as an OR: a match in any one makes the result true. Matching ignores
        // case, and a null or empty argument never matches. The loops don't stop at a match, so a
        // duplicate entry logs twice. For example, countries ["US"] with countryCode "us" gives
        // true.
        val _installerIDs: List<String>? = dataOnDisk.installerIDs
        if (_installerIDs != null) {
            _installerIDs.forEach {
                if (installerID != null) {
                    if (installerID.isNotEmpty() && installerID.equals(it, true)) {
                        AppLogger.logEvent("CBUPreConditions: $installerID enabled","CBUPreConditions: $installerID")
                        AppLogger.log("CBUPreConditions: $installerID enabled")
                        isEnabled = true
                    }
                }
            }
        }

        val _accountIDs: List<String>? = dataOnDisk.accountIDs
        if (_accountIDs != null) {
            _accountIDs.forEach {
                if (accountID != null) {
                    if (accountID.isNotEmpty() && accountID.equals(it, true)) {
                        AppLogger.logEvent("CBUPreConditions: $accountID enabled","CBUPreConditions: $accountID")
                        AppLogger.log("CBUPreConditions: $accountID enabled")
                        isEnabled = true
                    }
                }
            }
        }

        val _countryCodes: List<String>? = dataOnDisk.countries
        if (_countryCodes != null) {
            _countryCodes.forEach {
                if (countryCode != null) {
                    if (countryCode.isNotEmpty() && countryCode.equals(it, true)) {
                        AppLogger.logEvent("CBUPreConditions: $countryCode enabled","CBUPreConditions: $countryCode")
                        AppLogger.log("CBUPreConditions: $countryCode enabled")
                        isEnabled = true
                    }
                }
            }
        }
        // Stays false when no list matched.
        return isEnabled
    }

    fun updateDataFromFireBase(json: String) {
        // The text isn't checked here, so bad JSON only shows up later as false from isEligible.
        SharedStorage.save(json, "CBUPreConditions")
    }

}
