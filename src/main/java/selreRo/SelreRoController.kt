/*
 * Polls a remote status service for the firmware upgrade of one device and turns each answer into
 * calls on a callback interface: registered, not connected, progress with an estimated time, done
 * or partial, or error. startMonitoring sends one request and hands valid data to onNewStatus on
 * the main dispatcher. onNewStatus either reports a final outcome or schedules the next poll
 * through fetchSelreRoDataWithDelay. Failed or invalid answers go through markAndHandelError,
 * which retries until too long has passed since the last valid status. The stop flag, the largest
 * step count, the last success time and the web-page flags live in SharedStorage under keys ending
 * in instanceId.
 */
package selreRo

import logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import utils.TimeUtils
import com.linecorp.abc.sharedstorage.SharedStorage
import com.evnelio.kmmsharedmodule.ApiClient.SetAppAPiClient
import logging.LogParam
import com.soywiz.klock.DateTime
import translations.SetAppKmmTranslationsKeys
import translations.TranslationManagerKmm
import scheduling.DelayedExecutor

/**
 * A null data leaves selreRoID null. handleError chooses between reporting a failure at once
 * (false) and retrying it (true). locale picks the URL set read from disk.
 */
class SelreRoController(
    private var selreRoControllerInterface: SelreRoControllerInterface,
    data: SelreRoQRData?,
    private var handleError: Boolean,
    private var locale: String,
    private val instanceId: String
) {

    /**
     * Callbacks for the owner. Status results and give-up errors are delivered from coroutines on
     * Dispatchers.Main; onUnexpectedError with handleError false runs on the calling thread.
     */
    interface SelreRoControllerInterface {
        fun onNewDataAvailable(title: String, message: String, progress: Int, getData: SelreRoData)
        fun deviceIsRegistered(getData: SelreRoData)
        fun deviceIsNotConnected(getData: SelreRoData)
        fun onError(title: String, message: String, getData: SelreRoData, selreRoId: String?)
        fun onUnexpectedError(title: String, message: String)
        /**
         * isPartial is true when a failure status arrives while the current firmware version
         * differs from the final one.
         */
        fun upgradeDone(getData: SelreRoData, isPartial:Boolean)
        fun loadUrl(url:String)
    }

    /**
     * In seconds, measured from the last valid status, so the retrying stops after 20 minutes
     * without one.
     */
    private val maxTimeOfRetries = 1200
    /**
     * Seconds per required step: three steps give an estimated total of 60 seconds.
     */
    private val requiredTimeForStep = 20

    /**
     * Declared var because init appends instanceId to each key.
     */
    private var maxReqStepsKey = "SelreRoControllerMaxReqStepsKey"
    private var stopIdKey = "SelreRoControllerStopIdKey"
    private var lastTimeOfSuccessKeyForSP = "SelreRoControllerLastTimeOfSuccessKey"
    /**
     * Seconds after the upgrade start during which the dip_switch page may be shown.
     */
    private val timeForFirstStepOnWeb = 5
    private var didWebLoadedForFirstStepKey = "SelreRoControllerDidWebLoadedForFirstStepKey"
    private var didWebLoadedForSecondStepKey = "SelreRoControllerDidWebLoadedForSecondStepKey"
    private var selreRoID: String?
    private var eVUrlsJsonData: EVUrlsJsonData?


    init {
        selreRoID = data?.getEvID()
        // May be null, and then updateUrlForWeb loads no page.
        eVUrlsJsonData = EvAuUrlsJson().getUrlsFromDisk(locale)

        // storage keys are made unique per controller instance
        maxReqStepsKey += instanceId
        stopIdKey += instanceId
        lastTimeOfSuccessKeyForSP += instanceId
        didWebLoadedForFirstStepKey += instanceId
        didWebLoadedForSecondStepKey += instanceId
        // Must run after the suffixes are added so that it resets this instance's keys. It also
        // starts the retry window at construction time.
        resetSharedStorage()
    }

    /**
     * Total time is 20 seconds times requiredSteps, minus the seconds elapsed since startTimeInMs.
     * With 3 steps and 15 seconds elapsed, 60 - 15 = 45, and 44 is returned. A remainder of 1 is
     * returned as is, and one at or below 0 gives 0. A missing step count or start time also gives
     * 0.
     */
    private fun getEstimatedTime(getData: SelreRoData): Int {
        getData.requiredSteps?.let { steps ->
            getData.startTimeInMs?.let { startTime ->
                val entireTime = requiredTimeForStep * steps
                val shift = TimeUtils.diffSeconds(DateTime.nowUnixLong(), startTime)
                val remainingTime = entireTime - shift.toInt()
                if (remainingTime > 1) {
                    return remainingTime - 1
                } else if (remainingTime <= 0) {
                    return 0
                }
                return remainingTime
            }
        }
        return 0
    }

    /**
     * If nothing has been stored yet, the current time is returned, so the elapsed time is 0.
     */
    private fun getLastKnowTimeOfSuccess(): Long {
        val lastTime =
            SharedStorage.load(
                lastTimeOfSuccessKeyForSP,
                DateTime.nowUnixLong()
            )
        return lastTime
    }

    /**
     * Progress uses the largest step count stored so far, not the current one. With a max of 3
     * steps the total is 60, and currentTime 45 gives (60 - 45) / 60 * 100 = 25.
     */
    private fun getProgress(currentTime: Int): Int {
        val maxSteps = SharedStorage.load(maxReqStepsKey, 0)
        val total = requiredTimeForStep * maxSteps
        val remain = total - currentTime

        val percentage = (remain.toDouble().div(total.toDouble()) * 100)

        AppLogger.log("getProgress ${percentage}")
        return percentage.toInt()
    }

    /**
     * Chooses at most one page, in this order: upgrade_failed, device_not_connected, dip_switch,
     * then during_upgrade. A requested page whose URL is null falls through to the time-based
     * checks.
     */
    private fun updateUrlForWeb(getData: SelreRoData, upgradeFailed: Boolean, getNotConnected:Boolean) {
        if (eVUrlsJsonData == null) {
            AppLogger.log("SelreRoController : eVUrlsJsonData is null")
            return
        }

        if (upgradeFailed) {
            eVUrlsJsonData?.upgrade_failed?.let {
                selreRoControllerInterface.loadUrl(it)
                AppLogger.log("SelreRoController : load url for upgrade_failed")
                return
            }
        }

        if (getNotConnected) {
            eVUrlsJsonData?.device_not_connected?.let {
                selreRoControllerInterface.loadUrl(it)
                AppLogger.log("SelreRoController : load url for device_not_connected")
                return
            }
        }

        val now = DateTime.nowUnixLong()
        // A missing start time counts as now, so the elapsed time is 0 and falls in the first-step
        // window.
        val eventStartTimeMillis = getData.startTimeInMs
            ?: now

        val diffTimeSeconds =
            TimeUtils.diffSeconds(now, eventStartTimeMillis)

        // These flags limit each time-based page to one load until resetSharedStorage runs again.
        val didWebLoadedForFirstStep = SharedStorage.load(didWebLoadedForFirstStepKey, false)
        val didWebLoadedForSecondStep = SharedStorage.load(didWebLoadedForSecondStepKey, false)
        // Example: 3 seconds after the start, with the flag unset, dip_switch loads once.
        if (diffTimeSeconds <= timeForFirstStepOnWeb && !didWebLoadedForFirstStep) {
            eVUrlsJsonData?.dip_switch?.let {
                selreRoControllerInterface.loadUrl(it)
                SharedStorage.save(true, didWebLoadedForFirstStepKey)
                AppLogger.log("SelreRoController : load url for dip_switch")
                return
            }
        }

        if (!didWebLoadedForSecondStep) {
            eVUrlsJsonData?.during_upgrade?.let {
                // The page appears only after more than 5 seconds, so at exactly 5 seconds, with
                // dip_switch already shown, no page loads.
                if (diffTimeSeconds > timeForFirstStepOnWeb) {
                    selreRoControllerInterface.loadUrl(it)
                    SharedStorage.save(true, didWebLoadedForSecondStepKey)
                    AppLogger.log("SelreRoController : load url for during_upgrade")
                }
            }
        }
    }

    /**
     * With handleError false, the failure is reported once and polling ends. Otherwise the time
     * since the last valid status decides: 1200 seconds or more gives up, and less, for example
     * 600, retries after 5000 ms.
     */
    internal fun markAndHandelError() {
        if (!handleError) {
            AppLogger.logEvent("Ev_AU_Fw_Processing_Failed", null)
            selreRoControllerInterface.onUnexpectedError(
                TranslationManagerKmm.getString(SetAppKmmTranslationsKeys().API_Activator_EV_AU_Upgrade_Failed_Title),
                TranslationManagerKmm.getString(SetAppKmmTranslationsKeys().API_Activator_EV_AU_Upgrade_Failed_Instruction)

            )
        } else {
            val lastTime = getLastKnowTimeOfSuccess()
            val now = DateTime.nowUnixLong()
            val timePassedFromlastTime = TimeUtils.diffSeconds(now, lastTime)
            AppLogger.log("SelreRoController: passed time from last error $timePassedFromlastTime ")
            // it is time to give up and notify
            if (timePassedFromlastTime >= maxTimeOfRetries) {
                AppLogger.logEvent("Ev_AU_Fw_Give_Up", null)
                // Posted to the main dispatcher because this can run from a network callback.
                GlobalScope.launch(Dispatchers.Main) {
                    selreRoControllerInterface.onUnexpectedError(
                        TranslationManagerKmm.getString(SetAppKmmTranslationsKeys().API_Activator_EV_AU_Upgrade_Failed_Title),
                        TranslationManagerKmm.getString(SetAppKmmTranslationsKeys().API_Activator_EV_AU_Upgrade_Failed_Instruction)
                    )
                }
            } else {
                fetchSelreRoDataWithDelay(t = 5000)
            }
        }
    }

    /**
     * Default delay is 30000 ms. Nothing is scheduled once the stop flag is set.
     */
    private fun fetchSelreRoDataWithDelay(t: Long = 30000) {
        val stop = SharedStorage.load(stopIdKey, false)
        if (stop) {
            return
        }
        // A stopMonitoring call during the delay is not seen here, but startMonitoring reads the
        // flag again and ignores a successful result.
        DelayedExecutor.executeAfterDelay(t) {
            GlobalScope.launch(Dispatchers.Main) {
                if (!stop) {
                    startMonitoring()
                }
            }
        }
    }


    /**
     * Clears this instance's state and sets the last success time to now.
     */
    private fun resetSharedStorage() {
        SharedStorage.save(false, stopIdKey)
        SharedStorage.save(0, maxReqStepsKey)
        SharedStorage.save(DateTime.nowUnixLong(), lastTimeOfSuccessKeyForSP)
        SharedStorage.save(false, didWebLoadedForFirstStepKey)
        SharedStorage.save(false, didWebLoadedForSecondStepKey)
    }

    /**
     * Clears the stop flag and polls after one second. startMonitoring does not need to be called
     * again.
     */
    fun resume() {
        AppLogger.log("SelreRoController :resume ")
        SharedStorage.save(false, stopIdKey)
        fetchSelreRoDataWithDelay(1000L)
    }

    /**
     * The stop flag is read when the request is sent. A successful answer that arrives while the
     * flag is set is dropped, and no further poll is scheduled. A null answer is treated like a
     * failed request.
     */
    fun startMonitoring() {
        val stop = SharedStorage.load(stopIdKey, false)
        SetAppAPiClient().fetchSelreRoStatus(
            selreRoID!!,
            { getData ->
                if (stop) {
                    return@fetchSelreRoStatus
                }
                if (getData == null) {
                    AppLogger.log("SelreRoController: data is null .. try again")
                    markAndHandelError()
                    return@fetchSelreRoStatus
                }

                GlobalScope.launch(Dispatchers.Main) {
                    onNewStatus(getData)
                }
            }, { errorMessage ->
                AppLogger.log("SelreRoController: fetchSelreRoStatus error $errorMessage")
                markAndHandelError()
            }
        )
    }

    /**
     * Only sets the flag, so a delayed poll that is already scheduled still sends one request.
     */
    fun stopMonitoring() {
        AppLogger.log("SelreRoController : stop ")
        SharedStorage.save(true, stopIdKey)
    }

    /**
     * Keeps the largest requiredSteps seen, so the progress total does not shrink as steps finish.
     * For example, 3 then 2 keeps 3.
     */
    private fun updateMaxReqSteps(getData: SelreRoData) {
        val maxSteps = SharedStorage.load(maxReqStepsKey, 0)
        getData.requiredSteps?.let { steps ->
            if (steps > maxSteps) {
                SharedStorage.save(getData.requiredSteps, maxReqStepsKey)
            }
        }
    }

    private fun setLastTimeOfSuccess() {
        SharedStorage.save(DateTime.nowUnixLong(), lastTimeOfSuccessKeyForSP)
    }

    /**
     * The checks run in order and the first match wins: registered, no upgrade needed, not
     * connected, invalid data, then the upgrade status. Reported outcomes end polling, while the
     * waiting and in-progress cases schedule the next poll.
     */
    internal fun onNewStatus(getData: SelreRoData) {
        AppLogger.log("SelreRoController: onNewStatus.. $getData")
        if (getData.isRegistered != null && getData.isRegistered == true) {
            AppLogger.log("SelreRoController: charger is Registered")
            selreRoControllerInterface.deviceIsRegistered(getData)
            AppLogger.logEvent("Ev_AU_Fw_Installation_Done", null)

            return
        }

        // Zero steps without a final firmware version means the device needs no upgrade.
        if (getData.requiredSteps != null && getData.requiredSteps == 0 && getData.finalFirmwareVersion == null) {
            AppLogger.log("SelreRoController: no upgrade required")
            AppLogger.logEvent("Ev_AU_Fw_No_Upgrade_Required", null)
            selreRoControllerInterface.upgradeDone(getData,false)
            return
        }

        // A missing status or "na" in any case means the device is not reachable.
        if (getData.deviceStatus == null
            || getData.deviceStatus!!.lowercase() == "na"
        ) {
            AppLogger.log("SelreRoController: charger is not connected to the csm system")

            // Loads the device_not_connected page. With handleError false, polling ends after the
            // report; otherwise it polls again in 30 seconds.
            updateUrlForWeb(getData, false, true)
            if (!handleError){
                selreRoControllerInterface.deviceIsNotConnected(getData)
                AppLogger.logEvent("Ev_AU_Fw_Not_Connected", null)
            } else{
                selreRoControllerInterface.deviceIsNotConnected(getData)
                fetchSelreRoDataWithDelay()
            }
            return
        }

        // Only data that passes isValid reaches the success bookkeeping and the status handling
        // below.
        if (!getData.isValid()) {
            AppLogger.log("SelreRoController: data not valid try again ..")
            markAndHandelError()
            return
        }

        // The give-up window in markAndHandelError counts from this moment.
        setLastTimeOfSuccess() // saving only valid data
        updateMaxReqSteps(getData)

        val status = getData.status!!
        val currentVersion = getData.currentFirmwareVersion!!
        val finalVersion = getData.finalFirmwareVersion!!

        // Status strings are compared case-insensitively with the enum names.
        if (status.lowercase() == EvUpgradeStatusType.DownloadFailed.name.lowercase() ||
            status.lowercase() == EvUpgradeStatusType.InstallationFailed.name.lowercase() ||
            status.lowercase() == EvUpgradeStatusType.NotExist.name.lowercase()) {

            AppLogger.log("SelreRoController: onError")
            // A current version containing "1.12" is reported through onError with the
            // upgrade_failed page. Other failure statuses are reported as a finished upgrade, full
            // or partial.
            if (currentVersion.contains("1.12")){
                AppLogger.logEvent("Ev_AU_Fw_Update_Failed", null)
                updateUrlForWeb(getData, true, false)
                selreRoControllerInterface.onError(
                    TranslationManagerKmm.getString(SetAppKmmTranslationsKeys().API_Activator_EV_AU_Upgrade_Failed_Title),
                    TranslationManagerKmm.getString(SetAppKmmTranslationsKeys().API_Activator_EV_AU_Upgrade_Failed_Instruction),
                    getData,
                    selreRoID
                )
            } else {
                // Matching versions count as a full upgrade despite the failure status; otherwise
                // it is partial.
                if (currentVersion == finalVersion){
                    selreRoControllerInterface.upgradeDone(getData,false)
                    val event = LogParam()
                    event.setName("fw")
                    event.setValue(currentVersion)
                    AppLogger.logEvent("Ev_AU_Fw_Updated", listOf(event))
                    AppLogger.log("SelreRoController: onError with full update")

                } else {
                    selreRoControllerInterface.upgradeDone(getData,true)
                    val event = LogParam()
                    event.setName("fw")
                    event.setValue(currentVersion)
                    AppLogger.logEvent("Ev_AU_Fw_Partially_Updated", listOf(event))
                    AppLogger.log("SelreRoController: onError with partial  update")

                }
            }



        } else if (status.lowercase() == EvUpgradeStatusType.Installed.name.lowercase()) {
            // Installed with differing versions means another step is still to come, so polling
            // continues every 30 seconds.
            if (status.lowercase() == EvUpgradeStatusType.Installed.name.lowercase() && finalVersion == currentVersion) {
                AppLogger.log("SelreRoController: $status")
                selreRoControllerInterface.upgradeDone(getData, false)
                val event = LogParam()
                event.setName("fw")
                event.setValue(currentVersion)
                AppLogger.logEvent("Ev_AU_Fw_Updated", listOf(event))
            } else {
                AppLogger.log("SelreRoController: status is $status waiting for next upgrade to start ..")
                fetchSelreRoDataWithDelay()
            }
        } else {
            // Any other status counts as in progress. The estimated seconds go into the title and
            // drive the progress percentage.
            val estimatedTime = getEstimatedTime(getData)
            AppLogger.log("SelreRoController: on status $status")
            updateUrlForWeb(getData, false, false)
            selreRoControllerInterface.onNewDataAvailable(
                TranslationManagerKmm.getString(
                    SetAppKmmTranslationsKeys().API_Activator_EV_AU_Upgrade_Status_Title,
                    listOf(estimatedTime.toString())
                ),
                TranslationManagerKmm.getString(SetAppKmmTranslationsKeys().API_Activator_EV_AU_Upgrade_Status_Warning),
                getProgress(estimatedTime),
                getData
            )
            // Polling continues in 30 seconds until one of the final cases is reached.
            fetchSelreRoDataWithDelay()
        }
    }
}
