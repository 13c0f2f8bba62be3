/*
 * Stores a server-supplied list of agile environments and the selected environment in
 * SharedStorage, and works out which environments apply to a user by matching email, account and
 * country conditions. setData saves the list, but first switches the selected environment to a
 * newly matching forced one. syncEnvOnDisk picks the selected environment from the stored list
 * unless a user choice is stored. getEnvOnDisk and getLastSucceededEnvOnDisk read it back and fall
 * back to the testing environment when isCAS is true, production otherwise. Matching fills each
 * matched environment's translation from a key prefix plus its env name and clears its
 * configurations.
 */
package com.evnelio.customAgileEnvironments

import com.linecorp.abc.sharedstorage.SharedStorage
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.AppLogger.EventLogger
import translations.TranslationKey
import translations.TranslationManagerKmm
import unnamed.matchesCondition

/**
 * Serialized as an object with an optional environments list; a null list means nothing can match.
 */
@Serializable
data class CustomAgileEnvironments(
    var environments: List<Environment>? = null
){
    /**
     * Encodes with default Json settings; setData uses it to turn the stored list back into text
     * for comparison.
     */
    private fun jsonToString() = Json.encodeToString(this)

    /**
     * The receiver's state is not used: it decodes a fresh instance and skips unknown JSON keys,
     * so extra server fields don't make parsing fail.
     */
    private fun stringToJson(string: String) = Json {
        ignoreUnknownKeys = true
    }.decodeFromString<CustomAgileEnvironments>(string)

    /**
     * An environment matches when every condition entry holds, and an entry holds if at least one
     * of email, accountId or country is set and matches the given value. Example: entries [{email
     * matches}, {only country set, not matching}] reject the environment. An empty conditions list
     * matches, since all on an empty list is true. A null environments list gives an empty result.
     */
    fun findMatchingEnvironments(email: String?, account: String?, country: String?): ArrayList<Environment> {
        val environmentsWhichMatch: ArrayList<Environment>? = environments?.mapNotNullTo(arrayListOf()) { environment ->
            if (environment.configurations?.conditions == null){
                // mapNotNullTo is inline, so this return leaves findMatchingEnvironments itself,
                // and one environment missing configurations or conditions empties the whole
                // result even if others match.
                return arrayListOf() // an environment without conditions invalidates the whole result
            }
            // The !! operators are covered by the null check above.
            val match = environment.configurations!!.conditions!!.all { conditions ->
                (conditions.email?.let { it.matchesCondition(email) } ?: false) ||
                        (conditions.accountId?.let { it.matchesCondition(account) } ?: false) ||
                        (conditions.country?.let { it.matchesCondition(country) } ?: false)
            }
            if (match) environment else null
        }
        // The matched Environment objects are changed in place, so the same objects inside this
        // instance's environments list change too.
        environmentsWhichMatch?.forEach { envMatch ->
            EventLogger.logEvent("Custom_Environments_Match_${envMatch.env}", null)
            // Matches without an env name are still logged and returned, but keep their
            // configurations and get no translation.
            if (envMatch.env == null){
                return@forEach
            }
            envMatch.translation = getTranslations(envMatch)
            envMatch.configurations = null
        }
        //shollow copy
        return ArrayList(environmentsWhichMatch ?: arrayListOf())
    }

    companion object {
        /**
         * Keys for the raw list JSON, the selected environment, a user-chosen environment and the
         * last environment marked as succeeded.
         */
        private const val customAgileEnvironmentsJsonKeyOnDisk : String = "CustomAgileEnvironmentsJsonKey"
        private const val customAgileEnvironmentsEnvKeyOnDisk : String = "CustomAgileEnvironmentsEnvKey"
        private const val customAgileEnvironmentsEnvKeyOnDiskUserChoose : String = "customAgileEnvironmentsEnvKeyOnDiskUserChoose"
        private const val customAgileLastSucceededEnvironmentsEnvKeyOnDisk : String = "customAgileLastSucceededEnvironmentsEnvKey"
        private const val envTranslationPRefix = "API_Activator_Agile_Environment_"

        /**
         * Built once when the companion is initialised, so their names come from
         * TranslationManagerKmm at that moment.
         */
        val prodEnv: Environment =
            Environment("production", TranslationManagerKmm.getString(TranslationKey(key = envTranslationPRefix + "production", fallback = "Production")))
        val testEnv: Environment =
            Environment("testing", TranslationManagerKmm.getString(TranslationKey(key = envTranslationPRefix + "testing", fallback = "Testing")))

        /**
         * Null, empty or unparsable data all give an instance with a null list; only parse
         * failures are logged.
         */
        private fun getCustomAgileEnvironments(data: String?): CustomAgileEnvironments {
            try {
                return data?.takeIf { it.isNotEmpty() }
                    ?.let { CustomAgileEnvironments().stringToJson(it) }
                    ?: CustomAgileEnvironments()

            } catch (ex: Exception) {
                EventLogger.error("CustomAgileEnvironmentsJson: getCustomAgileEnvironments exception -> ${ex.message}")
            }
            return CustomAgileEnvironments()
        }

        /**
         * Switches the environment on disk to the first forced environment that matches
         * in the new data but not in the current data.
         */
        private fun updateEnvIfNeeded(currentData: String?, newData: String?, email: String?, account: String?, country: String?) {
            // Both sides go through findMatchingEnvironments, so contains compares environments
            // that already have their translations set and their configurations cleared.
            val currentEnvOnDisk = getCustomAgileEnvironments(currentData)
            val currentEnvOnDiskForceEnvs = currentEnvOnDisk.findMatchingEnvironments(email, account, country)
            val newDataForceEnvs = getCustomAgileEnvironments(newData).findMatchingEnvironments(email, account, country)
            // Example: current matches [A], new matches [A forced, B forced]; B is written because
            // A already matched before. With no new forced match, nothing on disk changes.
            newDataForceEnvs.forEach { env ->
                    if (!currentEnvOnDiskForceEnvs.contains(env) && (env.force == true)) {
                        updateEnvOnDisk(env, false)
                        return
                    }
            }
        }

        /**
         * Writes empty strings rather than removing keys; every reader here treats an empty value
         * as absent. Failures are ignored.
         */
        fun clearData(){
            try {
                SharedStorage.save("", customAgileEnvironmentsJsonKeyOnDisk)
                SharedStorage.save("", customAgileEnvironmentsEnvKeyOnDisk)
                SharedStorage.save("", customAgileLastSucceededEnvironmentsEnvKeyOnDisk)
                SharedStorage.save("", customAgileEnvironmentsEnvKeyOnDiskUserChoose)
            }catch (t: Exception){
                //no need to log
            }
        }

        /**
         * Example: isCAS true and one stored match X gives [production, testing, X]; isCAS false
         * gives [production, X]. Built-in options always come first and are not de-duplicated
         * against stored ones.
         */
        fun findMatchingEnvironments(email: String?, account: String?, country: String?, isCAS: Boolean): List<Environment>{
            val allEnv = loadDataFromDisk().findMatchingEnvironments(email, account, country)
            val allOptions = ArrayList<Environment>()
            allOptions.add(prodEnv)
            if (isCAS) {
                allOptions.add(testEnv)
            }
            allOptions.addAll(allEnv)

            return allOptions
        }

        fun getEnvOnDisk(isCAS: Boolean): Environment {
            try {
                val data = SharedStorage.load(customAgileEnvironmentsEnvKeyOnDisk, "")
                // The translation is only added when the decoded environment has an env name.
                return data.takeIf { it.isNotEmpty() }?.let { Environment().stringToJson(it) }?.apply {
                    env?.let {
                        //add the translation
                        translation = getTranslations(this)
                    }
                } ?: (if (isCAS) testEnv else prodEnv)
            } catch (ex: Exception) {
                EventLogger.error("CustomAgileEnvironmentsJson: getEnvOnDisk exception -> ${ex.message}")
            }
            // Reached only after an exception above.
            return (if (isCAS) testEnv else prodEnv)
        }

        fun getLastSucceededEnvOnDisk(isCAS: Boolean): Environment {
            try {
                val data = SharedStorage.load(customAgileLastSucceededEnvironmentsEnvKeyOnDisk, "")
                // Falls back to getEnvOnDisk when the key is empty, when the decoded environment
                // has no env name, or when parsing throws.
                if (data.isNotEmpty()) {
                    val env = Environment().stringToJson(data)
                    env.env?.let {
                        //add the translation
                        env.translation = getTranslations(env)
                        return env
                    }
                }
            } catch (ex: Exception) {
                EventLogger.error("getLastSucceededEnvOnDisk: exception -> ${ex.message}")
            }
            return  getEnvOnDisk(isCAS)
        }

        /**
         * Example: env "production" looks up "API_Activator_Agile_Environment_production", with
         * "production" as the fallback.
         */
        private fun getTranslations(env: Environment?): String = if (env?.env != null) {
            TranslationManagerKmm.getString(
                TranslationKey(
                    key = envTranslationPRefix + env.env, //key
                    fallback = env.env //fallback
                )
            )
        } else {
            ""
        }

        fun syncEnvOnDisk(email: String?, account: String?, country: String?, isCAS: Boolean): Boolean{
            val dataUserChoose = SharedStorage.load(customAgileEnvironmentsEnvKeyOnDiskUserChoose, "")
            // A stored user choice blocks syncing until updateEnvOnDisk(null, true) or clearData
            // empties it; nothing is written in that case.
            if (dataUserChoose.isNotEmpty()) {
                return false //never sync if the user choose an env
            }

            val data: CustomAgileEnvironments = loadDataFromDisk()
            val forceEnvs: List<Environment> = data.findMatchingEnvironments(email, account, country)
            var forcedEnvFound = false

            if (forceEnvs.isEmpty()) {
                if (isCAS) {
                    updateEnvOnDisk(testEnv, false)
                } else {
                    updateEnvOnDisk(prodEnv, false)
                }
            } else {
                // There is no break, so every forced match is written in turn and the last one
                // stays. Example: [A forced, B, C forced] writes A, then C. updateEnvIfNeeded
                // keeps the first instead.
                forceEnvs.forEach {
                    if (it.force == true) {
                        forcedEnvFound = true
                        updateEnvOnDisk(it, false)
                    }
                }
                if (!forcedEnvFound) {
                    if (isCAS) {
                        updateEnvOnDisk(testEnv, false)
                    } else {
                        updateEnvOnDisk(prodEnv, false)
                    }
                }
            }

            // true means the selected environment was rewritten.
            return true
        }

        /**
         * With sameFromUser, the user-choice key is also written, which makes later syncEnvOnDisk
         * calls return early; a null environment clears the keys instead of storing one.
         */
        fun updateEnvOnDisk(newData: Environment?, sameFromUser: Boolean = false) {
            try {
                if (newData == null) {
                    if (sameFromUser) {
                        SharedStorage.save("", customAgileEnvironmentsEnvKeyOnDiskUserChoose)
                    }
                    SharedStorage.save("", customAgileEnvironmentsEnvKeyOnDisk)
                    return
                }
                if (sameFromUser) {
                    SharedStorage.save(newData.jsonToString(), customAgileEnvironmentsEnvKeyOnDiskUserChoose)
                }
                SharedStorage.save(newData.jsonToString(), customAgileEnvironmentsEnvKeyOnDisk)
            } catch (ex: Exception) {
                EventLogger.error("CustomAgileEnvironmentsJson: updateEnvOnDisk exception -> ${ex.message}")
            }
        }

        fun updateLastSucceededEnvOnDisk(isCAS: Boolean) {
            try {
                // Copies whatever getEnvOnDisk returns, including the default environment, into
                // the last-succeeded key.
                getEnvOnDisk(isCAS).apply {
                    translation = getTranslations(this) // add the translations
                }.also {
                    SharedStorage.save(it.jsonToString(), customAgileLastSucceededEnvironmentsEnvKeyOnDisk)
                }

            } catch (ex: Exception) {
                EventLogger.error("updateLastSucceededEnvOnDisk: updateEnvOnDisk exception -> ${ex.message}")
            }
        }

        fun setData(falseDataFromServer: String?, email: String?, account: String?, country: String?) {
            try {
                // null clears only the stored list; the selected and user-chosen environment keys
                // stay as they are.
                if (falseDataFromServer == null){
                    SharedStorage.save("", customAgileEnvironmentsJsonKeyOnDisk)
                } else {
                    val onDisk: CustomAgileEnvironments = loadDataFromDisk()
                    // Must run before the save below so the stored list is still the previous
                    // data; re-encoding drops unknown keys from the old JSON.
                    updateEnvIfNeeded(onDisk.jsonToString(), falseDataFromServer, email, account, country)
                    // The raw server text is stored unchanged, unknown keys included; loading
                    // ignores them.
                    SharedStorage.save(falseDataFromServer, customAgileEnvironmentsJsonKeyOnDisk)
                }
            } catch (ex: Exception) {
                EventLogger.error("CustomAgileEnvironmentsJson: updateData exception -> ${ex.message}")
            }
        }

        private fun loadDataFromDisk(): CustomAgileEnvironments = try {
            val data = SharedStorage.load(customAgileEnvironmentsJsonKeyOnDisk, "")
            // getCustomAgileEnvironments already catches parse errors, so this catch handles
            // failures of SharedStorage.load.
            data.takeIf { it.isNotEmpty() }?.let { getCustomAgileEnvironments(it) } ?: CustomAgileEnvironments()
        } catch (ex: Exception) {
            EventLogger.error("CustomAgileEnvironmentsJson: loadDataFromDisk exception -> ${ex.message}")
            CustomAgileEnvironments()
        }
    }
}
