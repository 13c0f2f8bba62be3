/*
 * Decides whether the installation wizard is enabled, using JSON conditions kept in SharedStorage
 * rather than the fields of the instance it is called on. updateDataFromFireBase stores the raw
 * JSON, and isEnabled later loads and decodes it through getData. isEnabled then checks the app
 * version against the minimum and applies isUserAllowed. Missing, empty or undecodable stored data
 * makes isEnabled return false.
 */
package com.evnelio.kmmsharedmodule.installationWizardConditions

import com.linecorp.abc.sharedstorage.SharedStorage
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import unnamed.containsIgnoreCase
import unnamed.versionCode

@Serializable
data class InstallationWizardConditions(
    val enableForAll: Boolean?,
    val minPortiaVersion: String?,
    val country: List<Country>?,
    val accountIds: List<Long>?,
    val installerIds: List<String>?
){
    /**
     * The no-argument constructor gives an all-null instance that is still a usable receiver for
     * isEnabled, since isEnabled reads the stored data instead of these fields.
     */
    constructor() : this(null, null, null, null, null)

    private fun getData(): InstallationWizardConditions? {
        try{
            val load = SharedStorage.load("InstallationWizardConditionsNew","")
            return if(load.isEmpty())
                null
            else
                stringToJson(load)
        }catch (e: Exception) {
            return null
        }

    }

    /**
     * Checks run in order: enableForAll, account id, installer id (case-insensitive), then
     * country, and the first match returns true.
     */
    private fun isUserAllowed(country: String?, pn: String?, accountId: Long?, installerId: String?, conditions: InstallationWizardConditions) :Boolean{
        conditions.enableForAll?.let {
            if (it) {
                return true
            }
        }
        accountId?.let {
            if (conditions.accountIds?.contains(it) == true)
                return true
        }
        installerId?.let {
            if (conditions.installerIds?.containsIgnoreCase(it, true) == true)
                return true
        }
        country?.let {
            val matchCountry =
                conditions.country?.find { it.iso.lowercase() == country.lowercase() }
            // Example: country "DE" with pn "abc" allows pn "xABCy", but a null pn fails; a
            // matched country with an empty pn allows everyone.
            return if (matchCountry != null && matchCountry.pn.isNotEmpty() && pn != null) {
                pn.containsIgnoreCase(matchCountry.pn)
            }else{
                matchCountry != null && matchCountry.pn.isEmpty()
            }
        } ?: run {
            return false
        }
    }

    private fun stringToJson(data: String): InstallationWizardConditions {
        // ignoreUnknownKeys lets stored JSON with extra fields decode without throwing.
        val  json = Json { ignoreUnknownKeys = true }

        return json.decodeFromString<InstallationWizardConditions>(data)
    }

    fun isEnabled(installerId: String?, appVersion: String?, accountId: Long?, country: String?, pn: String?): Boolean {
        getData()?.let {
            val minVer = it.minPortiaVersion

            val userAllowed = isUserAllowed(country,pn,accountId,installerId,it)
            // Enabled only when both appVersion and minPortiaVersion are present and appVersion's
            // versionCode() result is at least minPortiaVersion's, so a missing minimum turns the
            // feature off even with enableForAll set.
            return if (appVersion != null && minVer?.let { it1 -> appVersion.versionCode() >= it1.versionCode() } == true) {
                userAllowed
            } else {
                false
            }
        } ?: run {
            return false
        }
    }

    fun updateDataFromFireBase(json: String){
        // Nothing is validated here, so bad JSON only shows up later, when getData returns null
        // and isEnabled returns false.
        SharedStorage.save(json,"InstallationWizardConditionsNew")
    }
}
