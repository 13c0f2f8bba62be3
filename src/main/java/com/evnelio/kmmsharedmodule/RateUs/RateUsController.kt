/*
 * Decides whether to show a rate-us prompt after an activation, using flags that callers set
 * during the session, timestamps kept in SharedStorage and a JSON configuration. The constructor
 * and setConditions choose that configuration: a non-blank JSON string is decoded and saved,
 * otherwise the last saved copy or a default RateUsJson is used. Callers set the public flags and
 * report disconnections, then call shouldShowRateUsPopUp, which checks the enable switch, install
 * age and time since the last error, vetoes on any failure flag, and logs events explaining the
 * outcome. clearPortiaFlagsOnly resets most per-session flags between runs.
 */
package com.evnelio.kmmsharedmodule.RateUs

import logging.AppLogger
import utils.daysBetween
import utils.subtractDays
import com.linecorp.abc.sharedstorage.SharedStorage
import logging.LogParam
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import com.soywiz.klock.DateTime

/**
 * The default empty string is blank, so construction without an argument loads the saved or
 * default configuration.
 */
class RateUsController(rateUsConditionsEnablerJson: String = "") {

    var activationSucceeded = false
    var reachTroubleshootingScreen = false
    var failureDuringUpgrade = false
    var reachFailureScreenStatusError = false
    var reachFailureScreenSignalLost = false
    /**
     * Starts true, so it vetoes the prompt until a caller sets it to false; clearPortiaFlagsOnly
     * restores true as well.
     */
    var commissioningFailedToOpenSuccessfully = true
    var downloadMappingFailure = false
    var communicationBeforeActivation = false
    /**
     * Compared strictly against connectingTimeLimitInSeconds: with a limit of 30, a duration of 31
     * vetoes the prompt and 30 does not.
     */
    var connectingDuration = 0L
    var keepAliveDisconnections = false

    /**
     * This flag and the next are written only as side effects of the two time checks, and
     * sendAnalytics reads them to report why the prompt was refused.
     */
    var sufficientHistoryFromInstallation = false
    var sufficientTimeFromLastError = false
    /**
     * Assigned on every path of setConditions, which init calls, so later reads never hit an
     * uninitialized value.
     */
    private lateinit var rateUsEnablerJson: RateUsJson

    private var networkDisconnectedCounter = 0
    private var wasNetworkDisconnectedDuringUpgrade = false

    init {
        setConditions(rateUsConditionsEnablerJson)
    }

    private fun getInstallationTimestamp(): Long {
        // On the first call no install time exists yet, so the current time is stored and the app
        // counts as installed now; the history check then fails until the configured interval has
        // passed.
        return if (!SharedStorage.getAll().containsKey(RATE_US_TIME_INTERVAL_FROM_INSTALLATION)) {
            saveInstallationTimestamp()
            SharedStorage.load(
                RATE_US_TIME_INTERVAL_FROM_INSTALLATION,
                DateTime.nowUnixLong()
            ).toLong()
        } else {
            SharedStorage.load(
                RATE_US_TIME_INTERVAL_FROM_INSTALLATION,
                DateTime.nowUnixLong()
            ).toLong()
        }
    }

    private fun getLastErrorTimestamp(): Long {
        // Returns 0 when no error was ever saved, the smallest timestamp, so an app that never
        // failed is judged only by the cutoff.
        return SharedStorage.load(RATE_US_LAST_ERROR_TIME_STAMP, 0L).toLong()
    }

    /**
     * Returns a default RateUsJson both when nothing is saved and when the saved string fails to
     * decode, so a corrupt stored value never throws here.
     */
    private fun getSavedEnablerJson(): RateUsJson {
        return if (!SharedStorage.getAll().containsKey(RATE_US_ENABLER_JSON)) {
            RateUsJson()
        } else {
            try {
                val jsonString = SharedStorage.load(
                    RATE_US_ENABLER_JSON,
                    Json.encodeToString(RateUsJson())
                )
                Json.decodeFromString<RateUsJson>(
                    jsonString
                )
            } catch (e: Exception) {
                RateUsJson()
            }
        }
    }

    /**
     * The install time must be earlier than the cutoff subtractDays derives from now and
     * timeIntervalFromInstallationInDays; the result is also cached in
     * sufficientHistoryFromInstallation.
     */
    private fun isSufficientTimePassedFromAppInstallation() = (getInstallationTimestamp() <
            subtractDays(
                DateTime.nowUnix(),
                rateUsEnablerJson.timeIntervalFromInstallationInDays
            ))
            .also { sufficientHistoryFromInstallation = it }

    /**
     * Same rule against the last saved error time and timeIntervalFromLastErrorInDays, caching the
     * result in sufficientTimeFromLastError.
     */
    private fun isSufficientTimePassedFromLastError() = (getLastErrorTimestamp() < subtractDays(
        DateTime.nowUnix(),
        rateUsEnablerJson.timeIntervalFromLastErrorInDays
    ))
        .also { sufficientTimeFromLastError = it }

    private fun saveEnablerJson() {
        SharedStorage.save(rateUsEnablerJson.toJsonString(), RATE_US_ENABLER_JSON)
    }

    private fun saveInstallationTimestamp() {
        SharedStorage.save(
            DateTime.nowUnixLong(),
            RATE_US_TIME_INTERVAL_FROM_INSTALLATION
        )
    }

    private fun saveLastErrorTimestamp() {
        SharedStorage.save(DateTime.nowUnixLong(), RATE_US_LAST_ERROR_TIME_STAMP)
    }

    /**
     * When refused, one event is logged for each cause that holds, so a single check can log
     * several events, each tagged with the enum name as its label.
     */
    private fun sendAnalytics(isModalEligibleToDisplay: Boolean) {
        if (isModalEligibleToDisplay) {
            AppLogger.EventLogger.logEvent(RATE_US_ELIGIBLE_TO_DISPLAY, null)
        } else {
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
            // Uses the same strict comparison as the veto in shouldShowRateUsPopUp and attaches
            // the duration as the integer value.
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
            // Attaches the day count from daysBetween as the value, reading the stored timestamp
            // again.
            if (!sufficientHistoryFromInstallation) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.NOT_ENOUGH_HISTORY_FROM_INSTALLATION.name,
                    daysBetween(DateTime.nowUnix(), getInstallationTimestamp())
                )
            }
            if (!sufficientTimeFromLastError) {
                sendFirebaseEvent(
                    RATE_US_NOT_ELIGIBLE_TO_DISPLAY,
                    RateUsAnalyticsEnum.NOT_ENOUGH_TIME_FROM_LAST_ERROR.name,
                    daysBetween(DateTime.nowUnix(), getLastErrorTimestamp())
                )
            }
        }
    }

    /**
     * Adds a "label" entry only for a non-null string and a "value" entry only for a non-null
     * integer; with neither, the event is logged with an empty list.
     */
    private fun sendFirebaseEvent(
        eventName: String,
        stringValue: String? = null,
        intValue: Int? = null
    ) {
        ArrayList<LogParam>().apply {
            stringValue?.let {
                add(LogParam().apply {
                    key = "label"
                    this.stringValue = stringValue
                })
            }
            intValue?.let {
                add(LogParam().apply {
                    key = "value"
                    this.intValue = intValue
                })
            }
            AppLogger.EventLogger.logEvent(
                eventName, this
            )
        }
    }

    /**
     * Resets session state only; the stored install time, last error time and configuration stay
     * untouched.
     */
    fun clearPortiaFlagsOnly() {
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
        connectingDuration = 0L
        networkDisconnectedCounter = 0
        wasNetworkDisconnectedDuringUpgrade = false
    }

    // Every disconnection after the first one counts as a disconnection during the upgrade.
    fun notifyNetworkDisconnection() {
        // The first call only raises the counter from 0 to 1; the second and later calls set the
        // flag, so a single disconnection never vetoes the prompt.
        if (networkDisconnectedCounter > 0) {
            wasNetworkDisconnectedDuringUpgrade = true
        }
        networkDisconnectedCounter++
    }

    /**
     * A string that fails to decode falls back to the saved copy and is not saved, so bad input
     * never replaces a stored configuration.
     */
    fun setConditions(rateUsConditionsEnablerJson: String?) {
        if (rateUsConditionsEnablerJson.isNullOrBlank()) {
            rateUsEnablerJson = getSavedEnablerJson()
        } else {
            try {
                this.rateUsEnablerJson = Json.decodeFromString<RateUsJson>(rateUsConditionsEnablerJson)
                saveEnablerJson()
            } catch (_: Exception) {
                rateUsEnablerJson = getSavedEnablerJson()
            }
        }
    }

    fun shouldShowRateUsPopUp(): Boolean {
        var shouldShowRateUsPopUp = false
        // When disabled or without a successful activation, the method returns false without
        // logging analytics or touching any timestamp.
        if (rateUsEnablerJson.isRateUsEnabled && activationSucceeded){
            // && short-circuits: if the install check fails, the last-error check is skipped and
            // sufficientTimeFromLastError keeps its earlier value, which sendAnalytics then reads.
            shouldShowRateUsPopUp = isSufficientTimePassedFromAppInstallation() && isSufficientTimePassedFromLastError()

            if (failureDuringUpgrade ||
                keepAliveDisconnections ||
                commissioningFailedToOpenSuccessfully ||
                reachFailureScreenSignalLost ||
                reachFailureScreenStatusError ||
                downloadMappingFailure ||
                communicationBeforeActivation ||
                reachTroubleshootingScreen ||
                wasNetworkDisconnectedDuringUpgrade ||
                connectingDuration > rateUsEnablerJson.connectingTimeLimitInSeconds
            ) {
                // Storing now as the last error makes later calls fail the last-error interval
                // check until that many days have passed, even after the flags are cleared.
                saveLastErrorTimestamp()
                shouldShowRateUsPopUp = false
            }

            // Runs after the veto so the events reflect the final decision, including a
            // time-eligible session refused for a failure flag.
            sendAnalytics(shouldShowRateUsPopUp)

            if (shouldShowRateUsPopUp) {
                AppLogger.EventLogger.logMessage("RateUs: start rate us poup: ")
            }
        }
        return shouldShowRateUsPopUp
    }

    /**
     * The event names go to AppLogger, and the other three strings are SharedStorage keys;
     * changing a key makes previously saved values unreachable.
     */
    companion object {
        private const val RATE_US_ELIGIBLE_TO_DISPLAY = "Rate_Us_Eligible_To_Display"
        private const val RATE_US_NOT_ELIGIBLE_TO_DISPLAY = "Rate_Us_Not_Eligible_To_Display"
        private const val RATE_US_TIME_INTERVAL_FROM_INSTALLATION = "RATE_US_TIME_INTERVAL_FROM_INSTALLATION"
        private const val RATE_US_LAST_ERROR_TIME_STAMP = "RATE_US_LAST_ERROR_TIME_STAMP"
        private const val RATE_US_ENABLER_JSON = "RATE_US_ENABLER_JSON"
    }

    /**
     * Each name is sent as the label of a not-eligible event, so renaming an entry changes the
     * logged label.
     */
    enum class RateUsAnalyticsEnum{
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
        NOT_ENOUGH_HISTORY_FROM_INSTALLATION,
        NOT_ENOUGH_TIME_FROM_LAST_ERROR
    }
}
