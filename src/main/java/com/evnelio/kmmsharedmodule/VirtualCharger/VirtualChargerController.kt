/*
 * Keeps local on/off flags for charger serials and users, tracks which battery is in a charging
 * session, and wraps the remote virtual-charger calls. The flags are stored as one JSON map per
 * key in SharedStorage; the update*FromServer methods write them and
 * isSupportedSerial/isSupportedUser read them back. Session state is a battery serial plus a save
 * time. startSession records it, while abortSession and notifyImageUploaded clear it when their
 * battery serial matches. The banner checks read it and ignore it after 120 seconds. Every remote
 * call builds a new SetAppAPiClient, passes the same retry settings, logs start and outcome
 * events, and turns the client's success and failure lambdas into callback values.
 */
package com.evnelio.kmmsharedmodule.VirtualCharger

import logging.AppLogger
import utils.TimeUtils
import com.linecorp.abc.sharedstorage.SharedStorage
import com.evnelio.kmmsharedmodule.ApiClient.SetAppAPiClient
import com.soywiz.klock.DateTime

object VirtualChargerController{
    /**
     * Passed, together with retriesInterval, unchanged to every SetAppAPiClient call below, so
     * changing either one changes the retry behaviour of all charger requests.
     */
    private const val maxRetriesDefault = 2
    private const val retriesInterval = 1000L

    /**
     * Each of the two storage keys holds one whole map, written by jsonToString and read back by
     * stringToJson, not one entry per serial or user.
     */
    private const val sharedPrefsSupportedSerialsKey = "sharedPrefsSupportedSerialsKey"
    private const val sharedPrefsSupportedUsersKey = "sharedPrefsSupportedUsersKey"

    /**
     * Holds the battery serial of the session in progress; SESSION_IN_PROGRESS_TIME holds
     * DateTime.nowUnixLong() from when it was saved, and sessionExpired measures from that value.
     */
    private const val SESSION_IN_PROGRESS = "SESSION_IN_PROGRESS"
    private const val SESSION_IN_PROGRESS_TIME = "SESSION_IN_PROGRESS_TIME"
    /**
     * Loads with "" as the default when nothing is stored. Any exception from the load or the
     * parse is logged and replaced by a newly built map, so callers never see the exception.
     */
    private fun getSupportedSerials(): VirtualChargerSerialFeatureFlagMap {
        return try {
            val jsonString = SharedStorage.load(sharedPrefsSupportedSerialsKey, "")
            VirtualChargerSerialFeatureFlagMap().stringToJson(jsonString)
        }
        catch (e : Exception){
            AppLogger.logMessage("VirtualChargerController: getSupportedSerials exception ${e.message}")
            VirtualChargerSerialFeatureFlagMap()
        }
    }


    /**
     * Same load-or-fallback pattern as getSupportedSerials, using the users key and map type.
     */
    private fun getSupportedUsers(): VirtualChargerUserFeatureFlagMap {
        return try {
            val jsonString = SharedStorage.load(sharedPrefsSupportedUsersKey, "")
            VirtualChargerUserFeatureFlagMap().stringToJson(jsonString)
        }
        catch (e : Exception){
            AppLogger.logMessage("VirtualChargerController: getSupportedUsers exception ${e.message}")
            VirtualChargerUserFeatureFlagMap()
        }
    }

    /**
     * A null or empty serial is rejected before storage is touched. Otherwise the map is reloaded
     * and parsed from storage on every call, because nothing is kept in memory.
     */
    fun isSupportedSerial(serial: String?): Boolean {
        if (serial == null || serial.isEmpty()) {
            return false
        }

        val serialFFMap = getSupportedSerials()
        return serialFFMap.isSupported(serial)
    }

    /**
     * Same rules as isSupportedSerial, applied to the users map.
     */
    fun isSupportedUser(user: String? ): Boolean {
        if (user == null || user.isEmpty()) {
            return false
        }

        val serialFFMap = getSupportedUsers()
        return serialFFMap.isSupported(user)
    }

    /**
     * Read-modify-write of the whole map: load, add through addSerial, and save it all back. If
     * the load fell back to a new map, that map replaces what was stored. SharedStorage.save takes
     * the value first and the key second.
     */
    internal fun saveSupportedSerial(serial: String?, value: Boolean) {
        if (serial == null || serial.isEmpty()) {
            return
        }

        val serialFFMap = getSupportedSerials()
        serialFFMap.addSerial(serial, value)
        SharedStorage.save(serialFFMap.jsonToString(), sharedPrefsSupportedSerialsKey)
    }

    /**
     * Same read-modify-write as saveSupportedSerial, applied to the users map and key.
     */
    internal fun saveSupportedUser(user: String?, value: Boolean) {
        if (user == null || user.isEmpty()) {
            return
        }

        val serialFFMap = getSupportedUsers()
        serialFFMap.addUser(user, value)
        SharedStorage.save(serialFFMap.jsonToString(), sharedPrefsSupportedUsersKey)
    }

    // ---------------------------------------------------------------------------------------------
    // Battery and charger handling
    // ---------------------------------------------------------------------------------------------
    enum class BatteryStatus{
        not_connected,
        no_battery,
        multiple_batteries,
        ready_for_session,
        session_ended,
        session_running,
        session_terminating
    }
    enum class BatteryFlowStatus{
        no_active_flow,
        waiting_for_successful_charge_session,
        waiting_for_remove_battery,
        waiting_for_image_upload
    }
    /**
     * Returns the stored battery serial, or null when the load throws; a load that yields null
     * also passes through as null.
     */
    fun getSessionInProgress(): String? {
        return try {
            SharedStorage.load(SESSION_IN_PROGRESS, null)
        }
        catch (e: Exception){
            null
        }

    }
    /**
     * Same pattern as getSessionInProgress, for the save time.
     */
    private fun getSessionTimestamp(): Long? {
        return try {
            SharedStorage.load(SESSION_IN_PROGRESS_TIME, null)
        }
        catch (e: Exception){
            null
        }
    }

    /**
     * No stored time means not expired, so a session whose time is missing never expires here. The
     * limit is strict: a secondsBetween result of 121 expires the session, and exactly 120.0 does
     * not.
     */
    private fun sessionExpired():Boolean{
        getSessionTimestamp()?.let {
            val secondsBetween = TimeUtils.secondsBetween(DateTime.nowUnixLong() , it)
            return secondsBetween > 120.0
        }
        return false
    }

    /**
     * Hides the banner for the charger whose battery serial equals the stored session. Any other
     * serial, including null, gets the general answer from the no-argument overload.
     */
    fun shouldShowSessionBanner(serial: String?) : Boolean {
        if (isSameSession(serial)) {
            return false
        }
        if(!shouldShowSessionBanner()){
            return false
        }
        return true
    }

    /**
     * True only when the stored value is non-null, non-empty, not the literal text "null", and not
     * past the 120-second window.
     */
    fun shouldShowSessionBanner() : Boolean{
        getSessionInProgress()?.let {
           if(it != "null" && it.isNotEmpty()){
               return !sessionExpired()
           }
        }
        return false
    }

    /**
     * Plain string equality against the stored serial; a null argument or no stored session gives
     * false.
     */
    internal fun isSameSession(serial: String?) : Boolean {
        getSessionInProgress()?.let { sessionInProgress ->
            serial?.let {
                return sessionInProgress == it
            }
        }
        return false
    }

    /**
     * A null argument clears both keys. A non-null one stores the serial and the current time,
     * which restarts the 120-second banner window each time it is called.
     */
    fun saveCurrentBattery(serial: String?) {
        SharedStorage.save(serial, SESSION_IN_PROGRESS)
        if(serial == null){
            SharedStorage.save(null, SESSION_IN_PROGRESS_TIME)
        }
         else{
            SharedStorage.save(DateTime.nowUnixLong(), SESSION_IN_PROGRESS_TIME)
        }

    }

    /**
     * Callback used by the action methods: true on success, false on invalid input or request
     * failure.
     */
    interface ChargerActionInterface{
        fun onResponse (action: Boolean?)
    }

    /**
     * Receives the image URL model, or null on invalid input or failure.
     */
    interface ChargerImageUrlInformation{
        fun onResponse (action: VirtualChargerImageUrlModel?)
    }

    /**
     * Only serial and imageUuid are checked, and an empty one reports false at once. batterySerial
     * is used only after success, to clear the stored session when it matches; a failure leaves
     * the session in place.
     */
    fun notifyImageUploaded(batterySerial : String?, imageUuid: String?, serial: String?, callback: ChargerActionInterface?){
        AppLogger.logEvent("Rss_Charger_Notify_Image_Uploaded_Start", null)
        if (serial == null || serial.isEmpty()) {
            AppLogger.logMessage("VirtualChargerController: notifyImageUploaded failure - serial empty")
            callback?.onResponse(false)
            return
        }
        if (imageUuid == null || imageUuid.isEmpty()) {
            AppLogger.logMessage("VirtualChargerController: notifyImageUploaded failure - imageUUID empty")
            callback?.onResponse(false)
            return
        }

        // The first lambda is the success path, and the second is the failure path with two
        // arguments it ignores.
        SetAppAPiClient().virtualChargerNotifyImageUploaded(serial, imageUuid, maxRetriesDefault, retriesInterval,
            {
                if (isSameSession(batterySerial)) {
                    saveCurrentBattery(null)
                }
                AppLogger.logEvent("Rss_Notify_Image_Uploaded_Success", null)
                callback?.onResponse(true)
            },{
                _,_->
                AppLogger.logEvent("Rss_Notify_Image_Uploaded_Failure", null)
                callback?.onResponse(false)
            })
    }

    /**
     * Invalid input and failure both give null, so a caller cannot tell them apart. On success the
     * model is passed on as received.
     */
    fun getImageUrl(serial: String?, callback : ChargerImageUrlInformation?){
        AppLogger.logEvent("Rss_Charger_Get_Image_Url_Start", null)
        if (serial == null || serial.isEmpty()) {
            AppLogger.logMessage("VirtualChargerController: getImageUrl failure - serial empty")
            callback?.onResponse(null)
            return
        }

        SetAppAPiClient().virtualChargerGetImageUrl(serial, maxRetriesDefault, retriesInterval,
            {
                AppLogger.logEvent("Rss_Charger_Get_Image_Url_Success", null)
                callback?.onResponse(it)
            },{
                _,_->
                AppLogger.logEvent("Rss_Charger_Get_Image_Url_Failure", null)
                callback?.onResponse(null)
            })
    }

    /**
     * Reports only whether the request succeeded; no status data is returned.
     */
    fun forceRefreshStatus(serial: String?, callback: ChargerActionInterface?) {
        AppLogger.logEvent("Rss_Charger_Force_Refresh_Status", null)
        if (serial == null || serial.isEmpty()) {
            AppLogger.logMessage("VirtualChargerController: forceRefreshStatus failure - serial empty")
            callback?.onResponse(false)
            return
        }


        SetAppAPiClient().virtualChargerForceRefreshStatus(serial, maxRetriesDefault, retriesInterval,
            {
                AppLogger.logEvent("Rss_Force_Refresh_Status_Success", null)
                callback?.onResponse(true)
            },{
                _,_->
                AppLogger.logEvent("Rss_Force_Refresh_Status_Failure", null)
                callback?.onResponse(false)
            })
    }

    /**
     * Same shape as notifyImageUploaded. After a successful abort the stored session is cleared
     * only if batterySerial matches it, so an abort for another battery keeps the banner state.
     */
    fun abortSession(serial: String?, batterySerial: String?, callback: ChargerActionInterface?) {
        AppLogger.logEvent("Rss_Charger_Status_Abort_Session_Start", null)
        if (serial == null || serial.isEmpty()) {
            AppLogger.logMessage("VirtualChargerController: abortSession failure - serial empty")
            callback?.onResponse(false)
            return
        }

        SetAppAPiClient().virtualChargerAbortSession(serial, maxRetriesDefault, retriesInterval,
            {
                if (isSameSession(batterySerial)) {
                    saveCurrentBattery(null)
                }
                AppLogger.logEvent("Rss_Charger_Status_Abort_Session_Success", null)
                callback?.onResponse(true)
            },{
                _,_->
                AppLogger.logEvent("Rss_Charger_Status_Abort_Session_Failure", null)
                callback?.onResponse(false)
            })
    }

    /**
     * On success the stored session becomes batterySerial and its time restarts. batterySerial is
     * not checked, so a null value clears any stored session instead.
     */
    fun startSession(serial: String?, batterySerial: String?, callback: ChargerActionInterface?) {
        AppLogger.logEvent("Rss_Charger_Status_Start_Session_Start", null)
        if (serial == null || serial.isEmpty()) {
            AppLogger.logMessage("VirtualChargerController: startSession failure - serial empty")
            callback?.onResponse(false)
            return
        }


        SetAppAPiClient().virtualChargerStartSession(serial, maxRetriesDefault, retriesInterval,
            {
                saveCurrentBattery(batterySerial)
                AppLogger.logEvent("Rss_Charger_Status_Start_Session_Success", null)
                callback?.onResponse(true)
            },{
                _,_->
                AppLogger.logEvent("Rss_Charger_Status_Start_Session_Failure", null)
                callback?.onResponse(false)
            })
    }

    /**
     * serial cannot be null here. Unlike the other actions, an empty serial returns without
     * calling the callback, so a caller waiting on it gets no answer.
     */
    fun removeBattery(serial: String, callback: ChargerActionInterface?) {
        AppLogger.logEvent("Rss_Charger_Remove_Battery_Start", null)
        if (serial.isEmpty()) {
            AppLogger.logMessage("VirtualChargerController: removeBattery failure - serial empty")
            return
        }


        SetAppAPiClient().virtualChargerRemoveBattery(serial, maxRetriesDefault, retriesInterval,
            {
                AppLogger.logEvent("Rss_Charger_Remove_Battery_Success", null)
                callback?.onResponse(true)
            },{
                _,_->
                AppLogger.logEvent("Rss_Charger_Remove_Battery_Failure", null)
                callback?.onResponse(false)
            })
    }

    /**
     * An invalid serial returns silently and the callback is never called. After a request, a null
     * result and a failure both end in chargerStatus(null), and only the failure path logs the
     * error code and body.
     */
    fun fetchChargersStatus(serial: String?, callback: ChargerStatusInterface) {
        AppLogger.logEvent("Rss_Charger_Get_Status_Start", null)
        if (serial == null || serial.isEmpty()) {
            return
        }

        SetAppAPiClient().virtualChargerStatus(serial, maxRetriesDefault, retriesInterval,
            {
                if (it != null){
                    AppLogger.logEvent("Rss_Charger_Get_Status_Success", null)
                    callback.chargerStatus(it)
                }
                else{
                    AppLogger.logEvent("Rss_Charger_Get_Status_Failure", null)
                    AppLogger.logMessage("VirtualChargerController: fetchChargersStatus failed. not valid: $it")
                    callback.chargerStatus(null)
                }
            },{
                exceptionCode,responseBody->
                AppLogger.logEvent("Rss_Charger_Get_Status_Failure", null)
                AppLogger.logMessage("VirtualChargerController: fetchChargersStatus failed. not valid: $exceptionCode , $responseBody")
                callback.chargerStatus(null)
            })
    }
    interface ChargerStatusInterface{
        fun chargerStatus (status: VirtualChargerStatusModel?)
    }

    /**
     * chargerFlowStatus takes a non-null model, so it is called only on a non-null result. An
     * invalid serial, a null result or a failed request each end without calling the callback.
     */
    fun fetchChargerFlowStatus(serial: String?, callback: ChargerFlowStatusInterface) {
        AppLogger.logEvent("Rss_Charger_Get_Flow_Status_Start", null)
        if (serial == null || serial.isEmpty()) {
            return
        }

        SetAppAPiClient().virtualChargerGetFlowStatus(serial, maxRetriesDefault, retriesInterval,
            {
                if (it != null){
                    AppLogger.logEvent("Rss_Charger_Get_Flow_Status_Success", null)
                    callback.chargerFlowStatus(it)
                }
                else{
                    AppLogger.logEvent("Rss_Charger_Get_Flow_Status_Failure", null)
                    AppLogger.logMessage("VirtualChargerController: fetchChargersStatus failed. not valid: $it")
                }
            },{
                exceptionCode,responseBody->
                AppLogger.logEvent("Rss_Charger_Get_Flow_Status_Failure", null)
                AppLogger.logMessage("VirtualChargerController: fetchChargersStatus failed. not valid: $exceptionCode , $responseBody")
            })
    }
    interface ChargerFlowStatusInterface{
        fun chargerFlowStatus (status: VirtualChargerFlowStatusModel)
    }

    /**
     * Takes no input, so there is no early return. Each lambda path calls chargersList once,
     * passing null when the result is null or the request fails.
     */
    fun fetchChargersList(callback: ChargersListInterface) {
        AppLogger.logEvent("Rss_Charger_Get_List_Start", null)


        SetAppAPiClient().virtualChargerListOfChargers(maxRetriesDefault, retriesInterval,
            {
                if (it != null){
                    AppLogger.logEvent("Rss_Charger_Get_List_Success", null)
                    callback.chargersList(it)
                }
                else{
                    AppLogger.logEvent("Rss_Charger_Get_List_Failure", null)
                    AppLogger.logMessage("VirtualChargerController: fetchChargersList failed. not valid: $it")
                    callback.chargersList(null)
                }
            },{
                exceptionCode,responseBody->
                AppLogger.logEvent("Rss_Charger_Get_List_Failure", null)
                AppLogger.logMessage("VirtualChargerController: fetchChargersList failed. not valid: $exceptionCode , $responseBody")
                callback.chargersList(null)
            })
    }
    interface ChargersListInterface{
        fun chargersList (list: List<VirtualChargerListModel>?)
    }

    /**
     * An invalid serial returns without calling the callback. A failed request gives null and,
     * unlike fetchChargersStatus, its error details are not logged.
     */
    fun fetchChargersSessions(serial: String?, callback: ChargerSessionsInterface){
        AppLogger.logEvent("Rss_Charger_Get_Sessions_Start", null)

        if (serial == null || serial.isEmpty()) {
            return
        }
        SetAppAPiClient().virtualChargerGetSessions(serial, maxRetriesDefault, retriesInterval,
            {
                if (it != null){
                    AppLogger.logEvent("Rss_Charger_Get_Sessions_Success", null)
                    callback.chargerSessions(it)
                }
                else{
                    AppLogger.logEvent("Rss_Charger_Get_Sessions_Failure", null)
                    AppLogger.logMessage("VirtualChargerController: fetchChargersSessions failed. not valid: $it")
                    callback.chargerSessions(null)
                }
            },{
                _,_->
                AppLogger.logEvent("Rss_Charger_Get_Sessions_Failure", null)
                callback.chargerSessions(null)
            })
    }

    interface ChargerSessionsInterface{
        fun chargerSessions (sessions: List<VirtualChargerSessionModel>?)
    }

    /**
     * Receives the enabled flag from the server, and only after it has been saved.
     */
    interface IsSupportedInterface{
        fun isSupported(supported: Boolean)
    }
    /**
     * The server result is saved locally before the listener is told. A response whose enabled
     * field is null saves nothing and notifies nobody. Request failures are ignored, leaving the
     * cached value unchanged.
     */
    fun updateIsSupportedSerialFromServer(serial: String?, supportedInterface: IsSupportedInterface? = null){
        if (serial == null || serial.isEmpty()) {
            AppLogger.logMessage("VirtualChargerController: Can't check if serial supported. invalid input")
            return
        }

        // serial is both the request argument and the key under which the result is cached.
        SetAppAPiClient().virtualChargerIsSerialSupported(serial, maxRetriesDefault, retriesInterval,
            {
                if (it != null){
                    // A null enabled field skips both the save and the notification.
                    it.enabled?.let { enabled ->
                        saveSupportedSerial(serial, enabled)
                        supportedInterface?.isSupported(enabled)
                    }
                }
                else{
                    AppLogger.logMessage("VirtualChargerController: updateIsSupportedSerialFromServer failed. not valid: $it")
                }
            },{
                _,_->
            })
    }

    /**
     * The request carries no user argument; user serves only as the cache key, so the server's
     * answer is stored under whatever user the caller passes. Failures are ignored and the cached
     * value is kept.
     */
    fun updateSupportedUserFromServer(user: String?, supportedInterface: IsSupportedInterface? = null){
        if (user == null || user.isEmpty()) {
            AppLogger.logMessage("VirtualChargerController: Can't check if user supported. invalid input")
            return
        }

        SetAppAPiClient().virtualChargerSupportedForUser(maxRetriesDefault, retriesInterval,
            {
                if (it != null){
                    AppLogger.logMessage("VirtualChargerController: isUserSupportedWithRetries: $it")
                    // Saving comes before notifying, so a listener that calls isSupportedUser
                    // already sees the new value. Both steps are skipped when enabled is null.
                    it.enabled?.let {enabled ->
                        saveSupportedUser(user, enabled)
                    }
                    it.enabled?.let {enabled ->
                        supportedInterface?.isSupported(enabled)
                    }
                }
                else{
                    AppLogger.logMessage("VirtualChargerController: updateSupportedUserFromServer failed. not valid: $it")
                }

            },{
                    _,_->
            })
    }
}
