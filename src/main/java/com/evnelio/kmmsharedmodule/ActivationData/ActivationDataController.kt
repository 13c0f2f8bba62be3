/*
 * Fetches activation records for a serial number from a server and caches them in memory for later
 * lookup. fetchActivationDataFromServer checks its input, logs a start event and starts a chain of
 * attempts. Each failure other than a 404 schedules another attempt after two seconds, until the
 * retry count reaches the limit. Valid responses are written to historyMap on the Main dispatcher,
 * so getActivationData returns null until that write has run.
 */
package com.evnelio.kmmsharedmodule.ActivationData

import logging.LogParam
import com.evnelio.kmmsharedmodule.ApiClient.SetAppAPiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogger
import scheduling.DelayedExecutor
import com.soywiz.klock.DateTime
import utils.TimeUtils

object ActivationDataController {
    /**
     * Retries are counted from zero, so at most four requests are made: the first one plus three
     * retries.
     */
    private const val maxRetriesDefault = 3
    /**
     * Keyed by sn. A later successful fetch for the same sn replaces the earlier entry.
     */
    internal val historyMap = mutableMapOf<String, ActivationDataModel>()

    private fun containsActivationData(sn: String?): Boolean {
        return if (sn.isNullOrEmpty()) false
        else historyMap.containsKey(sn)
    }

    private fun fetchActivationDataFromServerWithRetries(
        startTime: DateTime, retryNumber: Int, maxRetries: Int, sn: String?, pn: String?,
    ) {
        AppLogger.log("fetchActivationDataFromServerWithRetries")
        SetAppAPiClient().getActivationData(sn ?: "", pn ?: "", {
            if (it?.isValid() == true) {
                // startTime is set once, before the first attempt, so the logged time also covers
                // failed attempts and the delays between them.
                val timeToFetch = TimeUtils.elapsed(DateTime.now(), startTime)
                AppLogger.logEvent(
                    "Fetch_Activation_Data_Success",
                    listOf(LogParam().apply {
                        name = "time"
                        intValue = timeToFetch.toInt()
                    })
                )
                // A response that fails isValid is only logged and never cached.
                updateHistoryMap(sn, it)
            } else {
                AppLogger.log("fetchActivationDataFromServerWithRetries failed. not valid: $it")
                AppLogger.logEvent("Fetch_Activation_Data_Invalid", null)
            }

        }, { code, message ->
            if (retryNumber >= maxRetries) {
                AppLogger.logError("Fetch_Activation_Data_Error", "can't get data from server $message")
                AppLogger.logEvent("Fetch_Activation_Data_Failed", null)
            } else {
                // A 404 is not retried
                if (notFoundOnServer(code)) return@getActivationData
                AppLogger.log("fetchActivationDataFromServerWithRetries onFailure executeAfterDelay")
                // Each retry is a fresh call with the same startTime, sn and pn and a count one
                // higher, so retry 0 leads to 1, 2 and 3.
                DelayedExecutor.executeAfterDelay(2_000L) {
                    fetchActivationDataFromServerWithRetries(
                        startTime,
                        retryNumber + 1,
                        maxRetries,
                        sn,
                        pn
                    )
                }
            }
        })
    }

    internal fun notFoundOnServer(code: Int?): Boolean {
        return (code != null && code == 404)
    }

    internal fun updateHistoryMap(sn: String?, activationDataModel: ActivationDataModel?) {
        if (sn != null && activationDataModel != null) {
            // The write is posted to the Main dispatcher instead of being made in place, so it
            // takes effect after this call returns.
            GlobalScope.launch(Dispatchers.Main) {
                historyMap[sn] = activationDataModel
            }
        }
    }

    fun fetchActivationDataFromServer(sn: String?, pn: String?) {
        // Null or empty input stops here before the start event is logged, so no request is sent.
        if (sn.isNullOrEmpty() || pn.isNullOrEmpty()) {
            AppLogger.log("Can't Fetch Activation Data, input is null")
            return
        }

        AppLogger.logEvent("Fetch_Activation_Data_Start", null)

        val startTime = DateTime.now()
        fetchActivationDataFromServerWithRetries(
            startTime = startTime,
            retryNumber = 0,
            maxRetries = maxRetriesDefault,
            sn = sn,
            pn = pn
        )

    }

    fun getActivationData(sn: String?): ActivationDataModel? {
        // A null or empty sn returns null without touching the map.
        if (!containsActivationData(sn)) return null
        return historyMap[sn]
    }
}
