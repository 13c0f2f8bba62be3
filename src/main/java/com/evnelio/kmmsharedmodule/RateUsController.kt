/*
 * Decides whether a rate-us pop-up may be shown, using server-supplied enabler settings, stored
 * timestamps and per-session flags that the caller sets. The constructor runs setConditions, which
 * parses the server JSON and persists it, or falls back to the last saved copy, so the settings
 * are in place before any other call. During a session, callers set the public flags and call
 * notifyNetworkDisconnection, then call shouldShowRateUsPopUp. That method checks the enabler and
 * the time windows, records an error timestamp when a flag blocks the pop-up, and reports the
 * outcome as KmmLogger events. clearPortiaFlagsOnly resets the session flags between runs.
 */
package com.evnelio.kmmsharedmodule

import com.linecorp.abc.sharedstorage.SharedStorage
import com.soywiz.klock.DateTime
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * A null or blank argument, including the default empty string, makes the controller use the last
 * saved enabler JSON.
 */
class RateUsController(jsonStringFromServer: String? = "") {
    /**
     * Every branch of setConditions assigns this during init, so reads after construction never
     * hit an uninitialized lateinit.
     */
    private lateinit var rateUsEnablerJson: RateUsJson

    /**
     * This field and the next cache the two time checks; sendAnalytics reads them, so they reflect
     * the current call only after shouldShowRateUsPopUp has computed them.
     */
    var sufficientHistoryFromInstallation: Boolean = false
    var sufficientTimeFromLastError: Boolean = false
    var reachTroubleshootingScreen: Boolean = false
    var failureDuringUpgrade: Boolean = false
    var reachFailureScreenStatusError: Boolean = false
    var reachFailureScreenSignalLost: Boolean = false
    var activationSucceeded: Boolean = false
    var communicationBeforeActivation: Boolean = false
    /**
     * Starts true, so shouldShowRateUsPopUp refuses and records an error unless the caller sets
     * this to false; clearPortiaFlagsOnly restores true.
     */
    var commissioningFailedToOpenSuccessfully: Boolean = true
    var downloadMappingFailure: Boolean = false
    var keepAliveDisconnections: Boolean = false
    /**
     * Compared directly with connectingTimeLimitInSeconds, so it must be given in the same unit.
     */
    var connectingDuration: Long = 0
    /**
     * Counts calls to notifyNetworkDisconnection; only the second and later calls set
     * wasNetworkDisconnectedDuringUpgrade.
     */
    private var networkDisconnectedCounter: Int = 0
    private var wasNetworkDisconnectedDuringUpgrade: Boolean = false

    init {
        setConditions(jsonStringFromServer)
    }


    /** -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** functions that are fetching data from RateUsJson / chached Json -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------**/

    private fun getSavedEnablerJson(): RateUsJson {
        val rateUsFromJsonString: RateUsJson

        // A stored value that fails to decode also falls back to a default RateUsJson, so bad
        // stored data doesn't throw from here.
        if (SharedStorage.getAll().containsKey(Companion.RATE_US_ENABLER_JSON))
            rateUsFromJsonString = try {
                Json.decodeFromString<RateUsJson>(
                    SharedStorage.load(
                        Companion.RATE_US_ENABLER_JSON,
                        Json.encodeToString(RateUsJson())
                    )
                )
            } catch (e: Exception) {

                //make all false
                RateUsJson()
            }
        else {
            //make all false
            rateUsFromJsonString = RateUsJson()
        }

        return rateUsFromJsonString
    }

    private fun isSufficientTimePassedFromAppInstallation(): Boolean {
        // Stores the result in the field for sendAnalytics; it passes when the stored installation
        // time is below the value derived from the configured day interval.
        sufficientHistoryFromInstallation =
            getInstallationTimestamp() < DateTime.now().getMillisecondsBetweenNowAndInput(
                rateUsEnablerJson.timeIntervalFromInstallationInDays
            )
        return sufficientHistoryFromInstallation
    }

    private fun getInstallationTimestamp(): Long {
        // The first query stores the current time, so the installation time is when this check
        // first ran, not when the app was installed.
        if (!SharedStorage.getAll().containsKey(RATE_US_TIME_INTERVAL_FROM_INSTALLATION)) {
            saveInstallationTimestamp()
        }
        return SharedStorage.load(RATE_US_TIME_INTERVAL_FROM_INSTALLATION, DateTime.nowUnixLong())
    }

    private fun isSufficientTimePassedFromLastError(): Boolean {
        // Same pattern as the installation check, but against the last saved error time and its
        // own day interval.
        sufficientTimeFromLastError =
            getLastErrorTimestamp() < DateTime.now().getMillisecondsBetweenNowAndInput(
                rateUsEnablerJson.timeIntervalFromLastErrorInDays
            )
        return sufficientTimeFromLastError
    }

    /**
     * Returns false without analytics or timestamp writes when the pop-up is disabled or
     * activation did not succeed.
     */
    fun shouldShowRateUsPopUp(): Boolean {
        var result = false

        if (rateUsEnablerJson.isRateUsEnabled && activationSucceeded) {
            // Because && short-circuits, a failed installation check skips the last-error check,
            // and sufficientTimeFromLastError keeps its earlier value, which sendAnalytics then
            // reports.
            result = isSufficientTimePassedFromAppInstallation() && isSufficientTimePassedFromLastError()

            // Any set flag blocks the pop-up and saves now as the last error time, so later checks
            // must wait out timeIntervalFromLastErrorInDays again.
            if (failureDuringUpgrade || keepAliveDisconnections || commissioningFailedToOpenSuccessfully ||
                reachFailureScreenSignalLost || reachFailureScreenStatusError || downloadMappingFailure ||
                communicationBeforeActivation || reachTroubleshootingScreen || wasNetworkDisconnectedDuringUpgrade
            ) {
                result = false
                saveLastErrorTimestamp()
            } else if (connectingDuration > rateUsEnablerJson.connectingTimeLimitInSeconds) {
                saveLastErrorTimestamp()
                result = false
            }

            // Runs after every override, so the reported outcome matches the returned value.
            sendAnalytics(result)

            if (result) {
                KmmLogger.printLog("RateUs: start rate us poup: ")
            }
        }

        return result
    }


    /** -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** last error timestamp  -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------**/

    fun clearPortiaFlagsOnly(){
        // Resets per-session state only; the enabler JSON, the stored timestamps and
        // downloadMappingFailure keep their current values.
        sufficientTimeFromLastError = false
        sufficientHistoryFromInstallation = false
        reachTroubleshootingScreen = false
        failureDuringUpgrade = false
        reachFailureScreenStatusError = false
        reachFailureScreenSignalLost = false
        activationSucceeded = false
        communicationBeforeActivation = false
        commissioningFailedToOpenSuccessfully = true
        keepAliveDisconnections = false
        connectingDuration = 0
        networkDisconnectedCounter = 0
        wasNetworkDisconnectedDuringUpgrade = false
    }

    private fun saveLastErrorTimestamp() {
        // Stores the current Unix time in milliseconds under the last-error key, overwriting any
        // earlier value.
        SharedStorage.save(DateTime.nowUnixLong(), RATE_US_LAST_ERROR_TIME_STAMP)
    }

    private fun getLastErrorTimestamp(): Long {
        // Defaults to 0, the Unix epoch, when no error was ever recorded.
        return SharedStorage.load(RATE_US_LAST_ERROR_TIME_STAMP, 0L)
    }

    fun setConditions(jsonStringFromServer: String?) {
        // A non-blank string that decodes replaces the settings and is persisted; blank, null or
        // undecodable input reuses the last saved copy and leaves it unchanged.
        if (!jsonStringFromServer.isNullOrBlank()) {
            try {
                rateUsEnablerJson =
                    Json.decodeFromString<RateUsJson>(jsonStringFromServer)

                // Saved only after a successful decode, so server data that fails to parse never
                // overwrites the stored settings.
                saveEnablerJson()
            } catch (e: Exception) {
                //use last saved json
                rateUsEnablerJson = getSavedEnablerJson()
            }
        } else {
            //use last saved json
            rateUsEnablerJson = getSavedEnablerJson()
        }
    }

    private fun saveEnablerJson() {
        // getSavedEnablerJson later decodes this text as RateUsJson, so toJsonString must produce
        // that format or later loads fall back to defaults.
        SharedStorage.save(rateUsEnablerJson.toJsonString(), Companion.RATE_US_ENABLER_JSON)
    }

    private fun saveInstallationTimestamp() {
        SharedStorage.save(DateTime.nowUnixLong(), RATE_US_TIME_INTERVAL_FROM_INSTALLATION)
    }


    fun notifyNetworkDisconnection() {
        // Example: the first call raises the counter to 1 and leaves the flag false; the second
        // call sets the flag, so one disconnection is tolerated.
        if (networkDisconnectedCounter > 0) {
            wasNetworkDisconnectedDuringUpgrade = true
        }
        ++networkDisconnectedCounter
    }

    /** -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** Analytics events to firebase  -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------**/
    /** -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------**/


    private fun sendAnalytics(allEligable: Boolean) {
        //send analytics
        if (allEligable) {
            // The eligible outcome is logged with no parameter list.
            KmmLogger.logEvent(RATE_US_ELIGIBLE_TO_DISPLAY, null)
        } else {
            // An ineligible outcome sends one event per blocking reason, so a single check can log
            // several events, each labelled with an enum entry name.
            if (reachTroubleshootingScreen) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.REACH_TROUBLESHOOTING_SCREEN.name
                )
            }
            if (failureDuringUpgrade) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.FAILURE_DURING_UPGRADE.name
                )
            }
            if (reachFailureScreenStatusError) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.REACH_FAILURE_SCREEN_STATUS_ERROR.name
                )
            }
            if (reachFailureScreenSignalLost) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.REACH_FAILURE_SCREEN_SIGNAL_LOST.name
                )
            }
            if (commissioningFailedToOpenSuccessfully) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.COMMISSIONING_FAILED_TO_OPEN_SUCCESSFULLY.name
                )
            }
            if (downloadMappingFailure) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.DOWNLOAD_MAPPING_FAILURE.name
                )
            }
            if (keepAliveDisconnections) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.KEEP_ALIVE_DISCONNECTED.name
                )
            }
            // The value is the duration narrowed to Int by toInt, which wraps for values outside
            // the Int range.
            if (connectingDuration > rateUsEnablerJson.connectingTimeLimitInSeconds) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.CONNECTION_TIME_LIMIT_PASSED.name,
                    connectingDuration.toInt()
                )
            }
            if (wasNetworkDisconnectedDuringUpgrade) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.NETWORK_DISCONNECTED_DURING_UPGRADE.name
                )
            }
            if (communicationBeforeActivation) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.COMMUNICATION_BEFORE_ACTIVATION.name
                )
            }
            // Fires only when the cached field is false, so when both time checks passed but a
            // flag blocked the pop-up, neither time event is sent.
            if (!sufficientHistoryFromInstallation) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.NOT_ENOUGH_HISTORY_FROM_INSTALLATION.name,
                    DateTime.now()
                        .getDaysBetweenNowAndInput(getInstallationTimestamp())
                )
            }
            if (!sufficientTimeFromLastError) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.NOT_ENOUGH_TIME_FROM_LAST_ERROR.name,
                    DateTime.now()
                        .getDaysBetweenNowAndInput(getLastErrorTimestamp())
                )
            }


        }

    }

    private fun sendFirebaseEvent(
        eventName: String,
        eventLabel: String? = null,
        eventValue: Int? = null
    ) {
        // Builds zero, one or two parameters, a "label" string and a "value" integer, each added
        // only when it is given.
        val params = ArrayList<KmmLoggerParam>()

        if (eventLabel != null) {
            params.add(KmmLoggerParam().apply {
                paramName = "label"
                valueString = eventLabel
            })
        }
        if (eventValue != null) {
            params.add(KmmLoggerParam().apply {
                paramName = "value"
                valueInt = eventValue
            })
        }
        KmmLogger.logEvent(eventName, params)
    }


    companion object {
        /**
         * Storage keys for SharedStorage; changing them makes previously saved settings and
         * timestamps unreachable.
         */
        private const val RATE_US_TIME_INTERVAL_FROM_INSTALLATION = "RATE_US_TIME_INTERVAL_FROM_INSTALLATION"
        private const val RATE_US_LAST_ERROR_TIME_STAMP = "RATE_US_LAST_ERROR_TIME_STAMP"
        private const val RATE_US_ENABLER_JSON = "RATE_US_ENABLER_JSON"

        /**
         * Event names passed to KmmLogger.logEvent for the eligible and ineligible outcomes.
         */
        private const val RATE_US_ELIGIBLE_TO_DISPLAY = "Rate_Us_Eligible_To_Display" //w/o reason
        private const val RATE_US_NOT_ELIGIBLE_TO_DISPLAY = "Rate_Us_Not_Eligible_To_Display" ///w reason

    }


    //telemetry name values
    enum class RateUsAnalyticsEnum {
        /**
         * Entry names are sent as event labels through name, so renaming an entry changes the
         * logged label.
         */
        REACH_TROUBLESHOOTING_SCREEN,
        CONNECTION_TIME_LIMIT_PASSED,
        FAILURE_DURING_UPGRADE,

        REACH_FAILURE_SCREEN_STATUS_ERROR,
        REACH_FAILURE_SCREEN_SIGNAL_LOST,
        COMMISSIONING_FAILED_TO_OPEN_SUCCESSFULLY,
        DOWNLOAD_MAPPING_FAILURE,
        KEEP_ALIVE_DISCONNECTED,
        NETWORK_DISCONNECTED_DURING_UPGRADE,
        COMMUNICATION_BEFORE_ACTIVATION,
        /**
         * This entry and NOT_ENOUGH_TIME_FROM_LAST_ERROR are sent with a day count, and
         * CONNECTION_TIME_LIMIT_PASSED with the connecting duration.
         */
        NOT_ENOUGH_HISTORY_FROM_INSTALLATION,
        NOT_ENOUGH_TIME_FROM_LAST_ERROR,

    }
}
