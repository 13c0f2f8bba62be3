/*
 * Keeps a local cache of country grid-code configurations, a devices map plus one JSON file per
 * device configuration, all stored through FileManager in one folder, and serves grid-code data
 * out of it. sync fetches the server map, removes disk files that no longer match it, collects
 * server entries lacking a matching disk file and downloads each on its own coroutine. Only after
 * every download and save has reported does it write the new map and stamp its save time in
 * SharedStorage. The readers resolve a device code to a configuration id through the map on disk,
 * pick the entry whose status matches the current environment, then read and decode that device
 * file. Favourite grids per device code and the feature-enable conditions live in SharedStorage,
 * and the companion object uses the map's save time to decide whether cached data may still be
 * used.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import logging.LogParam
import com.linecorp.abc.sharedstorage.SharedStorage
import com.evnelio.kmmsharedmodule.ApiClient.SetAppAPiClient
import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTime
import encoding.Utf16Converter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger
import app.files.FileManager
import unnamed.ChosenGrids
import utils.TimeUtils
import utils.VersionUtils

/**
 * Holds no state beyond two constant file names, so separate instances share everything through
 * disk, SharedStorage and the shared mutex.
 */
class CountryTableCodeManager {

    /**
     * Device files and the map file share this folder, which is why getDevicesFromDisk has to skip
     * the map file by name.
     */
    private val folderName = "CountryTableFiles"
    private val devicesMapFileName = "devicesMapFile.txt"

    /**
     * When passed to sync or updateDevices, this receives the result instead of the lambda; only
     * the network-failure path in sync reports to both.
     */
    interface CountryTableCodeManagerInterface {
        fun onComplete(error: SyncErrors)
    }

    /**
     * Declared in an object, so a single lock is shared by all instances; two overlapping syncs
     * therefore serialise their counter updates against each other as well.
     */
    object MutexManager {
        val mutexForDownloadFiles = Mutex()
    }

    /**
     * Each file is addressed by configuration id, version and uppercased status, the same parts
     * saveDeviceToDisk writes with; a device with any of these null is logged but left on disk.
     */
    fun deleteDeviceFromDisk(devices: ArrayList<CountryTableDevice>) {
        devices.forEach {
            AppLogger.EventLogger.log("CountryTableCodeManager: delete file ${it.configurationName}")

            it.version?.let { fileVersion ->
                it.configurationId?.let { deviceCode ->
                    it.status?.let { status ->
                        FileManager.deleteFile(folderName, deviceCode, fileVersion, status.uppercase())
                    }
                }
            }
        }
    }

    /**
     * With the timestamp cleared, isDevicesMapOnDiskValid reports false until the next successful
     * saveNewMap.
     */
    private fun deleteLastModifiedDate() {
        SharedStorage.save(null, "GridMapLastModifiedDate")
    }


    /**
     * Counts down once per device, whether its download failed or its save reported, and the
     * update that reaches zero calls onFinish with the failure count. With three devices, one null
     * download and one save reporting false, the counter goes 3, 2, 1, 0 in any order and onFinish
     * gets 2. onFinish runs while the non-reentrant mutex is held, so it must not lock
     * mutexForDownloadFiles again on that coroutine.
     */
    private fun downloadAndSaveMissingDevice(
        missingDevices: ArrayList<Pair<String, DeviceInfo>>,
        onFinish: (numOfFailedDevice: Int) -> Unit
    ) {
        var totalFilesDownloadAttempt = missingDevices.size
        var failedDownloadFiles = 0

        // Without this early exit no coroutine would be launched, nothing would decrement the
        // counter, and onFinish would never be called.
        if (missingDevices.isEmpty()) {
            onFinish(failedDownloadFiles)
            return
        }

        missingDevices.forEach {
            AppLogger.EventLogger.log("CountryTableCodeManager: start  download and save devices $it")

            GlobalScope.launch(Dispatchers.Default) {

                // first is the key from the server map, not a numeric code; it is appended to the
                // configuration URL as it stands.
                val deviceCode = it.first
                val deviceInfo = it.second

                val gridMapConfigurationUrl = Endpoints.Configurator.countryTableDeviceConfiguration

                // The version-6 value is used unless it is empty or the literal text "null", in
                // which case the version-4 value is sent instead.
                val dspVersion = if (GetCurrentDataFromDiscovery().dspVersion6 == "" || GetCurrentDataFromDiscovery().dspVersion6 == "null")
                    GetCurrentDataFromDiscovery().dspVersion4
                else GetCurrentDataFromDiscovery().dspVersion6

                // The URL is the endpoint base, then the map key, then "?DSPversion=" and the
                // chosen version, so a key "k" with version "1.2" yields base +
                // "k?DSPversion=1.2".
                val deviceConfiguration = SetAppAPiClient().downloadFile2<CountryTableDevice>(
                    callType = gridMapConfigurationUrl.callType,
                    url = gridMapConfigurationUrl.url + deviceCode + "?" + "DSPversion=$dspVersion",
                    parameters = null
                )

                // A null result counts as a failed download and goes through the else branch
                // below.
                if (deviceConfiguration != null) {
                    // The mutex serialises the disk save; the save reports later on the file
                    // manager's own coroutine, so its counter updates take the lock again, as the
                    // failed-download branch below does.
                    MutexManager.mutexForDownloadFiles.withLock {
                        AppLogger.EventLogger.log(
                            "CountryTableCodeManager: finish  download and SAVE " +
                                    "devices ${deviceConfiguration.deviceName}"
                        )

                        saveDeviceToDisk(deviceConfiguration) { saved ->
                            GlobalScope.launch(Dispatchers.Default) {
                                MutexManager.mutexForDownloadFiles.withLock {
                                    if (!saved) {
                                        failedDownloadFiles++
                                    }
                                    // Decremented for every reported save, success or not, so each
                                    // device lowers the total exactly once.
                                    totalFilesDownloadAttempt--
                                    if (totalFilesDownloadAttempt == 0) {
                                        onFinish.invoke(failedDownloadFiles)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A failed download counts both as a failure and as a finished attempt,
                    // keeping the countdown in step with the success path.
                    MutexManager.mutexForDownloadFiles.withLock {
                        failedDownloadFiles++
                        totalFilesDownloadAttempt--
                        if (totalFilesDownloadAttempt == 0) {
                            onFinish.invoke(failedDownloadFiles)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the gridCodesData of the first grid code whose metadata isEqual to forGrid. Null
     * comes back when the id, map entry, version or file is missing, when nothing matches, or when
     * reading or decoding throws.
     */
    private fun getCountyGridCodeData(deviceCode: Int, forGrid: DeviceMetaData): String? {
        val id = getIdFromDeviceCode(deviceCode) ?: return null


        try {
            AppLogger.EventLogger.log("getCountryGridCodeFunJS: getCountyGridCodeData $id , $forGrid")

            // The map is read from disk again here, although getIdFromDeviceCode has just read it,
            // so each lookup costs several disk reads.
            val map = getDevicesMapFromDisk()
            val deviceInfo =
                getDeviceFromMap(id, map, getEnv().name) ?: return null

            val version = deviceInfo.version ?: return null

            // Reads the file named by configuration id, version and environment name, the parts
            // saveDeviceToDisk used when writing it.
            val filePath = FileManager.readText(folderName, id, version, getEnv().name)
            if (filePath == null || filePath.isEmpty()) {
                return null
            }
            val file = Json.decodeFromString<CountryTableDevice>(filePath)
            file.gridCodes?.forEach {
                if (it.metadata?.isEqual(forGrid) == true) {
                    return it.gridCodesData
                }
            }
        } catch (e: Exception) {
            AppLogger.EventLogger.log("CountryTableCodeManager:  failed to get device from disk")
            AppLogger.EventLogger.logError(
                "getCountyGridCodeData",
                "getCountyGridCodeData failed to get device from disk"
            )
        }
        return null
    }

    /**
     * Looks in the list stored under the key that getDeviceNameFomDeviceCode returns and takes its
     * first entry whose status equals the given one ignoring case and whose version is set; a null
     * map is loaded from disk.
     */
    private fun getDeviceFromMap(
        id: Int?, map: DevicesMap? = null, status: String?
    ): DeviceInfo? {
        if (id == null || status == null) return null

        var devicesMap = map

        if (devicesMap == null) {
            devicesMap = getDevicesMapFromDisk() ?: return null
        }


        devicesMap.devices?.get(getDeviceNameFomDeviceCode(devicesMap, id))?.forEach {

            if (it.status?.uppercase()?.lowercase() == status.lowercase() &&
                it.version != null
            ) {
                return it
            }
        }
        return null
    }

    /**
     * Scans every list under every key and returns the first entry with this configuration id, a
     * status equal to the given one ignoring case, and a version. An environment "PRODUCTION"
     * therefore matches a stored status "production".
     */
    private fun getDeviceFromMap(
        id: String?, map: DevicesMap? = null, status: String?
    ): DeviceInfo? {
        if (id == null || status == null) return null

        var devicesMap = map

        if (devicesMap == null) {
            devicesMap = getDevicesMapFromDisk() ?: return null
        }

        // devices is dereferenced with !!, so callers must pass, or have on disk, a map whose
        // devices is non-null.
        devicesMap.devices!!.values.forEach { tableInfo ->
            tableInfo.forEach {
                if (it.configurationId == id) {
                    if (it.status?.uppercase()?.lowercase() == status.lowercase() &&
                        it.version != null
                    ) {
                        return it
                    }
                }
            }
        }
        return null
    }

    /**
     * The code is resolved through the map on disk by getIdFromDeviceCode, then the given map is
     * searched; the value returned is the matching entry's configurationId, not the map key logged
     * above.
     */
    private fun getDeviceNameFomDeviceCode(map: DevicesMap?, code: Int): String? {
        if (map?.devices == null) return null

        getIdFromDeviceCode(code)?.let { idFromCode ->
            map.devices!!.forEach { (name, devices) ->
                devices.forEach { deviceInfo ->

                    if (deviceInfo.configurationId == idFromCode) {
                        AppLogger.EventLogger.log("getDeviceNameFomDeviceCode $name")
                        return deviceInfo.configurationId
                    }
                }
            }
        }
        return null
    }

    /**
     * Builds "name-version-STATUS"; getMissingDevices looks up disk files by this key, so it must
     * match how FileManager names saved files.
     */
    fun getDeviceNameOnDisk(name: String, deviceInfo: DeviceInfo): String {
        // Name "X", version 3 and status "production" give "X-3-PRODUCTION"; a null version or
        // status appears as the text null.
        return "$name-${deviceInfo.version}-${deviceInfo.status?.uppercase()}"
    }

    /**
     * Loads every file in the folder except the map, keyed by file name; unreadable files and
     * files that fail to decode are skipped. onLoaded is called once, on a Default-dispatcher
     * coroutine, after the listing callback has gone through all files.
     */
    private fun getDevicesFromDisk(onLoaded: (HashMap<String, CountryTableDevice>) -> Unit) {
        val devices = HashMap<String, CountryTableDevice>()

        GlobalScope.launch(Dispatchers.Default) {
            FileManager.listFiles(folderName) { files ->
                files.forEach { fileName ->
                    val content = FileManager.readText(folderName, fileName) ?: return@forEach
                    if (fileName != devicesMapFileName) {
                        try {
                            devices[fileName] = Json.decodeFromString<CountryTableDevice>(content)
                        } catch (e: Exception) {
                            // skip files that are not device configurations
                        }
                    }
                }
                onLoaded.invoke(devices)
            }
        }
    }

    /**
     * Returns null when no map file exists. A map that fails to decode is deleted so that later
     * reads return null instead of throwing again, and the failure is logged.
     */
    fun getDevicesMapFromDisk(): DevicesMap? {
        return try {
            FileManager.readText(folderName, devicesMapFileName, null, null)
                ?.let { mapInStr ->
                    Json.decodeFromString<DevicesMap?>(mapInStr)
                }
        } catch (e: Exception) {
            try {
                FileManager.deleteFile(folderName, devicesMapFileName)
            } catch (e: Exception) {
                AppLogger.EventLogger.logError(
                    "getDevicesMapFromDisk removeFile Exception",
                    e.message
                )
            }

            AppLogger.EventLogger.logError(
                "getDevicesMapFromDisk Exception",
                e.message
            )
            return null
        }
    }

    /**
     * Reads the map from disk on every call and returns the configurationId of the first entry,
     * under any key, whose deviceCode equals code.
     */
    private fun getIdFromDeviceCode(code: Int?): String? {
        if (code == null) return null
        val map = getDevicesMapFromDisk()

        map?.devices?.forEach { (_, tableInfo) ->
            tableInfo.forEach {
                if (it.deviceCode == code) {
                    return it.configurationId
                }
            }
        }
        return null
    }

    /**
     * A server entry is missing when no disk file has its getDeviceNameOnDisk name, or when that
     * file's id, version or status (ignoring case) differs. Each result pairs the map key with the
     * entry, and downloadAndSaveMissingDevice puts that key into the download URL.
     */
    private fun getMissingDevices(
        serverDevicesMap: DevicesMap,
        onResult: (ArrayList<Pair<String, DeviceInfo>>) -> Unit
    ) {
        val missingDevice = arrayListOf<Pair<String, DeviceInfo>>()

        // A map without devices yields an empty list at once, without listing the folder.
        if (serverDevicesMap.devices == null) {
            onResult.invoke(missingDevice)
            return
        }

        getDevicesFromDisk { disDevices ->

            serverDevicesMap.devices?.forEach { (serverDeviceName, serverDevices) ->

                serverDevices.forEach { serverDeviceInfo ->
                    AppLogger.EventLogger.log(
                        "updateDevices:  serverDeviceFile version,status " +
                                "${serverDeviceName}  ${serverDeviceInfo.version}, ${serverDeviceInfo.status}"
                    )

                    var isOldFileExist = false

                    disDevices[getDeviceNameOnDisk(serverDeviceName, serverDeviceInfo)]?.let {
                        if (serverDeviceInfo.configurationId == it.configurationId &&
                            serverDeviceInfo.version == it.version &&
                            serverDeviceInfo.status?.uppercase() == it.status?.uppercase()
                        ) {
                            isOldFileExist = true
                        }
                    }
                    if (!isOldFileExist) {
                        val compareDevice = Pair(serverDeviceName, serverDeviceInfo)
                        missingDevice.add(compareDevice)
                    }
                }
            }
            onResult.invoke(missingDevice)
        }
    }

    /**
     * Disk files whose configuration id is not found among server ids are deleted, and so are
     * those found with a different version or status.
     */
    fun removeOldDevices(serverDevicesMap: DevicesMap) {

        val devicesToDelete = ArrayList<CountryTableDevice>()
        val invalidDevicesToDelete = ArrayList<CountryTableDevice>()

        if (serverDevicesMap.devices == null) {
            return
        }
        getDevicesFromDisk { disDevices ->

            disDevices.forEach { (_, diskDeviceInfo) ->
                var isExistInServer = false
                val id = diskDeviceInfo.configurationId
                // Every entry under every key is compared, so a disk file is kept only if some
                // server entry carries its id with the same version and status.
                serverDevicesMap.devices?.forEach { (name, tableInfo) ->

                    tableInfo.forEach {
                        // The disk file's configuration id is compared with the server's
                        // configuration id.
                        if (it.configurationId == id) {
                            isExistInServer = true

                            if (it.version == diskDeviceInfo.version &&
                                it.status?.uppercase() == diskDeviceInfo.status
                                    ?.uppercase()
                            ) {
                                AppLogger.EventLogger.log(
                                    "removeOldDevices same device version $name " +
                                            "${diskDeviceInfo.version} ${diskDeviceInfo.status}"
                                )
                            } else {
                                AppLogger.EventLogger.log("removeOldDevices NOT same device version: delete $name")
                                invalidDevicesToDelete.add(diskDeviceInfo)
                            }
                        }
                    }
                }
                // Files whose id appears nowhere in the server map are gathered here; files that
                // matched an id but differed in version or status were collected into
                // invalidDevicesToDelete above.
                if (!isExistInServer) {
                    devicesToDelete.add(diskDeviceInfo)
                }
            }

            AppLogger.EventLogger.log("removeOldDevices devicesToDelete: $devicesToDelete , invalidDevicesToDelete:$invalidDevicesToDelete")

            deleteDeviceFromDisk(devicesToDelete)
            deleteDeviceFromDisk(invalidDevicesToDelete)
        }
    }

    /**
     * A device with a null configuration id or version is never written and reports false straight
     * away; otherwise the result comes from FileManager's write callback.
     */
    fun saveDeviceToDisk(device: CountryTableDevice?, function: ((success: Boolean) -> Unit)?) {

        val deviceCode = device?.configurationId
        val fileVersion = device?.version

        if (deviceCode != null && fileVersion != null) {
            FileManager.writeText(
                folderName, deviceCode, fileVersion,
                device.status?.uppercase(), device.toJsonString()
            ) { success ->
                function?.invoke(success)
            }
        } else {
            AppLogger.EventLogger.log("failed to save Device To Disk deviceCode == null || fileVersion == null ")
            function?.invoke(false)
        }
    }

    /**
     * Stores milliseconds since the epoch, which getDevicesMapFromDiskSavedDate turns back into a
     * DateTime to measure the map's age.
     */
    fun saveLastModifiedDate() {
        val curDate = DateTime.now().unixMillisLong
        SharedStorage.save(curDate, "GridMapLastModifiedDate")
    }

    /**
     * The map is written with null version and status, so it lands under devicesMapFileName alone;
     * the caller's callback runs before the timestamp is saved, and the timestamp is saved only on
     * success.
     */
    fun saveNewMap(devicesMap: DevicesMap, function: (success: Boolean) -> Unit) {
        FileManager.writeText(
            folderName, devicesMapFileName, null,
            null,
            devicesMap.toJsonString()
        ) { success ->
            function.invoke(success)
            if (success) {
                saveLastModifiedDate()
            }
        }
    }

    /**
     * Nothing is logged unless both names are present; the event carries country_name and
     * device_name parameters.
     */
    private fun sendAnalyticsForUpdateCountry(eventName: String, optionName: String?, deviceName: String?) {

        if (deviceName != null && optionName != null) {
            val param1 = LogParam()
            param1.setEventKey("country_name")
            param1.setEventValue(optionName)
            val param2 = LogParam()
            param2.setEventKey("device_name")
            param2.setEventValue(deviceName)

            val params = ArrayList<LogParam>()
            params.add(param1)
            params.add(param2)
            AppLogger.EventLogger.logEvent(eventName, params)
        }
    }

    /**
     * Chains three asynchronous stages through callbacks: find the missing devices, download and
     * save them, then report. The result goes to ctcmi when given and otherwise to function, never
     * to both.
     */
    fun updateDevices(
        serverDevicesMap: DevicesMap,
        ctcmi: CountryTableCodeManagerInterface?,
        function: (err: SyncErrors) -> Unit
    ) {
        getMissingDevices(serverDevicesMap) { missingDevice ->
            AppLogger.EventLogger.log("CountryTableCodeManager: missingDevice : $missingDevice")

            // The completion error is FailOnSave when any download or save failed; old devices are
            // removed either way before the result is reported. Only when every device was saved
            // does the new map replace the one on disk, which starts its seven-day validity; a
            // failed save of the map is reported as OutOfDateMapFile.
            downloadAndSaveMissingDevice(missingDevice) {
                // Sync completed
                var err: SyncErrors? = null
                if (it != 0) {
                    err = SyncErrors.FailOnSave
                }
                // Runs whether or not saves failed; its deletions happen on their own coroutine,
                // so the result below may be reported before they finish.
                removeOldDevices(serverDevicesMap)

                val report = { result: SyncErrors ->
                    if (ctcmi != null) {
                        ctcmi.onComplete(result)
                    } else {
                        function.invoke(result)
                    }
                }
                if (err != null) {
                    report(err)
                } else {
                    // Even when every device was saved, a failed map write yields
                    // OutOfDateMapFile, and the previous map and its timestamp stay in place.
                    saveNewMap(serverDevicesMap) { saved -> report(if (saved) SyncErrors.Success else SyncErrors.OutOfDateMapFile) }
                }
            }
        }
    }

    /**
     * The timestamp is cleared first, so the cached map counts as invalid even if the file
     * deletion then fails.
     */
    fun deleteFileMapOnDisk() {
        deleteLastModifiedDate()
        FileManager.deleteFile(folderName, this.devicesMapFileName, null, null)
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    fun getCountryGridCodeFunJS(deviceCode: Int?, forGrid: DeviceMetaData): String? {
        if (deviceCode == null || forGrid.gridName == null) {
            return null
        }

       saveChosenGrid(forGrid, deviceCode)

        AppLogger.EventLogger.log("getCountryGridCodeFunJS: $deviceCode , $forGrid")

        val query = getCountyGridCodeData(deviceCode, forGrid)

        val queryUTF16 = query?.toCharArray()

        // The query's UTF-16 chars are turned into bytes by Utf16Converter and viewed as unsigned,
        // so each value lies in 0 to 255.
        val utf16ToBytes = queryUTF16?.let { Utf16Converter.charsToBytes(it) }?.asUByteArray()

        // contentToString renders the bytes as a bracketed, comma-separated list such as "[12, 0,
        // 255]", and the result is wrapped as a WEB_sendCountryMsg call.
        val bytesToBase64 = utf16ToBytes?.contentToString()

        // For a non-null array contentToString yields at least "[]", so this branch depends only
        // on whether a query was found.
        return if (bytesToBase64 != null && bytesToBase64.isNotEmpty()) {
            sendAnalyticsForUpdateCountry(
                eventName = "Grid_Code_Send_Country_Data_Success",
                optionName =forGrid.gridName,
                deviceName = getDeviceNameFomDeviceCode(getDevicesMapFromDisk(), deviceCode)
            )
            "WEB_sendCountryMsg($bytesToBase64)"
        } else {
            sendAnalyticsForUpdateCountry(
                eventName = "Grid_Code_Send_Country_Data_Failed",
                optionName = forGrid.gridName,
                deviceName = getDeviceNameFomDeviceCode(getDevicesMapFromDisk(), deviceCode)
            )
            null
        }
    }

    /**
     * Work runs on a GlobalScope coroutine, so the call returns at once. A null map gives
     * BadMapResponse, a request failure gives FailOnGetFunctionsIds, and a non-null map goes on to
     * updateDevices, which reports the final result.
     */
    fun sync(
        ctcmi: CountryTableCodeManagerInterface? = null, function: ((err: SyncErrors) -> Unit)? = null
    ) {
        GlobalScope.launch(Dispatchers.Default) {

            AppLogger.EventLogger.logEvent("Grid_Code_Sync_Start", null)

            SetAppAPiClient().getCountryTableMapDevices(onSuccess = { map ->

                val err = if (map == null) {
                    SyncErrors.BadMapResponse
                } else {
                    SyncErrors.Success
                }

                if (map != null) {
                    // Old files are removed here and again by updateDevices after downloads; both
                    // passes and the missing-device scan read the folder concurrently.
                    removeOldDevices(map)
                    // Only on success
                    updateDevices(map, ctcmi){ function?.invoke(it)}
                } else {

                    if (ctcmi != null) {
                        ctcmi.onComplete(err)
                    } else {
                        function?.invoke(err)
                    }
                }

            }, onFailure = { error ->

                AppLogger.EventLogger.log(
                    "CountryTableCodeManager: getCountryTableMapDevices failed ${error} "
                )

                if (ctcmi != null) {
                    // The failure is sent to ctcmi when present, and function is then called as
                    // well, unlike the other paths, which report to only one.
                    ctcmi.onComplete(SyncErrors.FailOnGetFunctionsIds)
                }

                function?.invoke(SyncErrors.FailOnGetFunctionsIds)

            })
        }
    }

    /**
     * Returns null when the id, map entry, version or gridCodes is missing, and an empty list when
     * the device file is missing or empty. Otherwise the grids are filtered by DSP version and
     * part number, sorted by gridIndex, and any favourites are moved to the front.
     */
    fun getCountryOptions(deviceCode: Int?, dspOrionVersion: String, pn: String): List<DeviceMetaData>? {
        val id = getIdFromDeviceCode(deviceCode) ?: return null

        AppLogger.EventLogger.log("getCountryOptions $id")

        val map = getDevicesMapFromDisk()

        val deviceInfo =
            getDeviceFromMap(id, map, getEnv().name) ?: return null

        val version = deviceInfo.version ?: return null

        var countryOptions = ArrayList<DeviceMetaData>()
        val filePath = FileManager.readText(
            folderName, id, version,
            getEnv().name
        )

        if (filePath == null || filePath.isEmpty()) {
            return countryOptions
        }
        try {
            val device = Json.decodeFromString<CountryTableDevice>(filePath)

            if (device.gridCodes == null) {
                return null
            }
            device.gridCodes?.forEach {
                it.metadata?.let { metaData ->
                    if (VersionUtils.compareVersions(
                            metaData.maxDspVersion!!,
                            dspOrionVersion
                        ) <= 0 && VersionUtils.compareVersions(
                            metaData.minDspVersion!!,
                            dspOrionVersion
                        ) >= 0
                    ) {
                        countryOptions.add(metaData)
                    }
                }
            }

            val gridCodeSortList  : ArrayList<DeviceMetaData>

            // *SE*-US* part number handling
            if (matchesPatternUSPN(pn)) {
               // A part number such as "ABSE1-US2" keeps only grids whose zone is "na" in any
               // letter case.
               gridCodeSortList = countryOptions.filterTo(ArrayList()) {
                    it.zone?.lowercase() == "na".lowercase()
                }
            }
            else  {
               // This is the same list object, so the sort below also reorders countryOptions
               // itself.
               gridCodeSortList = countryOptions
            }

            // sort by grid index
            if (gridCodeSortList.size > 1) {
                // sortBy places grids with a null gridIndex first.
                gridCodeSortList.sortBy { grid -> grid.gridIndex }
            }

            // add "favorite" chosen grid
            val chosenGridForFav = getFavoriteChosenGrid(deviceCode!!)
            AppLogger.EventLogger.log("get fav : $chosenGridForFav")

            if (chosenGridForFav.isEmpty()) {
                return gridCodeSortList
            }
            // Favourites keep the stored order, most recent first, and the rest keep gridIndex
            // order: sorted indexes 1, 2, 3, 4 with favourites 3, 1 give 3, 1, 2, 4.
            val unChosen = gridCodeSortList.filterNot { chosenGridForFav.contains(it.gridIndex) }
            val favorite = ArrayList<DeviceMetaData>()

            chosenGridForFav.forEach { index ->
                gridCodeSortList.forEach { grid ->
                    if (grid.gridIndex != null && grid.gridIndex == index) {
                        favorite.add(grid)
                    }
                }
            }
            val favoriteFirst = ArrayList<DeviceMetaData>()
            favoriteFirst.addAll(favorite)
            favoriteFirst.addAll(unChosen)
            countryOptions = favoriteFirst
        } catch (e: Exception) {
            AppLogger.EventLogger.log("CountryTableCodeManager: get device $id from disk failed ")
        }
        return countryOptions
    }

    /**
     * Favourites are stored as JSON under "chosenGridsKey" followed by the device code; a missing
     * value or any parse failure yields an empty list.
     */
    fun getFavoriteChosenGrid(deviceCode: Int): ArrayList<Int> {
        try {
            val gridFromJson: String? = SharedStorage.load(
                "chosenGridsKey" + deviceCode,
                ""
            )
            val stringToJson = ChosenGrids(arrayListOf<Int>()).stringToJson(gridFromJson)
            return stringToJson.grids ?: arrayListOf()
        } catch (e: Exception) {
            return arrayListOf()
        }

    }

    /**
     * Reads the device file with the environment name uppercased. It answers with
     * compareVersions(minSupportedDeviceVersion, ppf) >= 0 for the first listed device with this
     * code, and false when a step is missing, nothing matches or decoding throws.
     */
    fun isPortiaSupportGridCode(deviceCode: Int?, ppf: String?): Boolean {
        if (ppf == null || deviceCode == null) {
            return false
        }
        val id = getIdFromDeviceCode(deviceCode) ?: return false

        val map = getDevicesMapFromDisk()

        val deviceInfo =
            getDeviceFromMap(id, map, getEnv().name) ?: return false

        val version = deviceInfo.version ?: return false

        val filePath =
            FileManager.readText(folderName, id, version, getEnv().name.uppercase())
                ?: return false


        try {
            val device = Json.decodeFromString<CountryTableDevice>(filePath)

            device.devices?.let { devices ->
                device.configurationId?.let { configId ->
                    if (configId == id) {
                        devices.forEach { d ->
                            if (d.deviceCode == deviceCode) {
                                // A null minSupportedDeviceVersion throws here, and the catch
                                // below turns that into false.
                                return VersionUtils.compareVersions(d.minSupportedDeviceVersion!!, ppf) >= 0
                            }
                        }

                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.EventLogger.log("isPortiaSupportGridCode decode failed ${e.message}")
        }
        return false

    }

    fun matchesPatternUSPN(input: String): Boolean {
        return try {
            // Matches part numbers that contain "SE" followed later by "-US"
            val pattern = ".*SE.*-US.*"
            // The whole string must match, case-sensitively: "ABSE12-US3" matches, while
            // "AB-US-SE" does not, because no "-US" follows the "SE".
            Regex(pattern).matches(input)
        } catch (e: Exception) {
            false
        }

    }

    /**
     * Keeps a most-recent-first list of at most five grid indexes per device code. An empty stored
     * list simply receives the new index, and a null index on a non-empty list returns without
     * saving.
     */
    fun saveChosenGrid(chosenGrid: DeviceMetaData , deviceCode: Int) {
        try {
            AppLogger.EventLogger.log("saveChosenGrid with:" + chosenGrid.gridIndex)

            val gridFromJson = SharedStorage.load(
                key = "chosenGridsKey" + deviceCode,
                defaultValue = ""
            )
            val stringToJson = ChosenGrids(arrayListOf<Int>()).stringToJson(gridFromJson)
            AppLogger.EventLogger.log("saveChosenGrid stringToJson:" + ChosenGrids(arrayListOf<Int>()).stringToJson(gridFromJson))

            var gridArrayList = stringToJson.grids ?: arrayListOf<Int>()

            if (gridArrayList.isEmpty()) {
                chosenGrid.gridIndex?.let { gridArrayList.add(it) }
                ChosenGrids(arrayListOf<Int>()).apply {
                    grids!!.addAll(gridArrayList)
                    AppLogger.EventLogger.log("save fav : ${toJsonString()}" )
                    SharedStorage.save(toJsonString(), "chosenGridsKey" + deviceCode)
                }
            } else {
                val gridIndex = chosenGrid.gridIndex ?: return
                // Moving an existing index to the front avoids duplicates: with 4, 2, 7, 1, 9
                // stored, choosing 7 gives 7, 4, 2, 1, 9.
                if (gridArrayList.contains(gridIndex)) {
                    gridArrayList.remove(gridIndex)
                    gridArrayList.add(0, gridIndex)
                } else {
                    gridArrayList.add(0, gridIndex)
                }

                // Choosing a new 3 on 4, 2, 7, 1, 9 first gives six entries, and dropping the last
                // leaves 3, 4, 2, 7, 1.
                if (gridArrayList.size > 5) {
                    gridArrayList.removeLast()
                }

                ChosenGrids(arrayListOf<Int>()).apply {
                    grids!!.addAll(gridArrayList)
                    AppLogger.EventLogger.log("save fav : ${toJsonString()}" )
                    SharedStorage.save(toJsonString(), "chosenGridsKey" + deviceCode)
                }
            }
        } catch (e: Exception) {
            // Any failure while loading or updating replaces the stored list with just the chosen
            // index.
            var gridArrayList = arrayListOf<Int>()
            chosenGrid.gridIndex?.let { gridArrayList.add(it) }
            ChosenGrids(arrayListOf<Int>()).apply {
                grids!!.addAll(gridArrayList)
                SharedStorage.save(toJsonString(), "chosenGridsKey" + deviceCode)
            }
        }
    }




    companion object {
        private const val gridCodeEnvironmentKey = "GridCodeEnvironmentKey"
        private const val GridCodeEnableConditionsKey = "GridCodeEnableConditionsKey"

        /**
         * Returns true unconditionally; per-user conditions are checked only by
         * isFeatureEnabledFor.
         */
        fun isFeatureEnabled(): Boolean {
            return true
        }

        fun isFeatureEnabledFor(
            pn: String? = null,
            accountId: Long? = null,
            evneLioUserName: String? = null
        ): Boolean {
            // No stored conditions means disabled. A null isEnabledForAll also returns false at
            // once, so the account, part-number and user lists are consulted only when it is
            // present and false.
            val conditionsJson = getGridCodeEnableConditions() ?: return false

            conditionsJson.isEnabledForAll?.let { isEnabledForAll ->
                if (isEnabledForAll) return true
            } ?: return false

            conditionsJson.accountID?.let { ids ->
                if (ids.contains(accountId)) return true
            }

            conditionsJson.pns?.let { pnsArr ->
                for (name in pnsArr) {
                    // Part numbers and user names are compared ignoring case, while account ids
                    // need an exact match.
                    if (name.equals(pn, true)) return true
                }
            }

            conditionsJson.userId?.let { userNames ->
                for (name in userNames) {
                    if (name.equals(evneLioUserName, true)) return true
                }
            }

            return false
        }


        /**
         * Missing or empty stored JSON gives null, which isFeatureEnabledFor treats as disabled.
         */
        private fun getGridCodeEnableConditions(): GridCodeEnableConditions? {
            val json: String? = SharedStorage.load(
                key = GridCodeEnableConditionsKey,
                defaultValue = ""
            )
            if (json == null || json.isEmpty()) {
                return null
            }
            return GridCodeEnableConditions().stringToJson(json)
        }


        fun updateGridCodeEnableConditions(json: String) {
            SharedStorage.save(json, GridCodeEnableConditionsKey)
        }

        /**
         * Defaults to PRODUCTION; valueOf throws IllegalArgumentException if the stored text names
         * no DeviceStatus constant.
         */
        fun getEnv(): DeviceStatus {
            val env: String = SharedStorage.load(
                key = gridCodeEnvironmentKey,
                defaultValue = DeviceStatus.PRODUCTION.name
            )
            return DeviceStatus.valueOf(env)
        }

        fun setEnv(status: DeviceStatus) {
            SharedStorage.save(status.name, gridCodeEnvironmentKey)
            // Clearing the map timestamp marks the cached map invalid until a sync under the new
            // environment saves a fresh one.
            SharedStorage.save(null, "GridMapLastModifiedDate")
        }

        // Data on disk can be used when the feature is off for this user,
        // otherwise only while the saved devices map is still valid
        fun canUseCurrentDataForPn(
            pn: String? = null,
            accountId: Long? = null,
            evneLioUserName: String? = null
        ): Boolean {
            val canUseDataOnDisk = if (isFeatureEnabledFor(pn, accountId, evneLioUserName)) {
                (isDevicesMapOnDiskValid())
            } else {
                true
            }
            return canUseDataOnDisk
        }

        /**
         * Long.MAX_VALUE is the default used to mean "never saved"; any other stored value is
         * taken as epoch milliseconds, matching saveLastModifiedDate.
         */
        fun getDevicesMapFromDiskSavedDate(): DateTime? {
            try {
                val lastModifiedDate = SharedStorage.load(
                    key = "GridMapLastModifiedDate",
                    defaultValue = Long.MAX_VALUE
                )
                if (lastModifiedDate != Long.MAX_VALUE) {
                    val lastModifiedDateObj = DateTime.fromUnix(lastModifiedDate).also {
                        AppLogger.EventLogger.log("CountryTableCodeManager: getDevicesMapFromDiskSavedDate : ${
                            it.toString(DateFormat.DEFAULT_FORMAT)
                        }")
                    }
                    return lastModifiedDateObj
                }
            } catch (e: Exception) {
                AppLogger.EventLogger.log("CountryTableCodeManager: getDevicesMapFromDiskSavedDate Exception ${e.message}")
                return null
            }
            return null
        }

        /**
         * Valid only while a timestamp exists and TimeUtils.daysPassed reports at most seven days:
         * a map saved three days ago is valid, one saved eight days ago is not, and no timestamp
         * means invalid.
         */
        fun isDevicesMapOnDiskValid(): Boolean {
            val lastModifiedDateStr = getDevicesMapFromDiskSavedDate()
            AppLogger.EventLogger.log("CountryTableCodeManager: isDevicesMapOnDiskValid : $lastModifiedDateStr")

            lastModifiedDateStr?.let {
                val currentDate = DateTime.now()
                val passedDays = TimeUtils.daysPassed(currentDate, it.unixMillisLong)
                AppLogger.EventLogger.log("CountryTableCodeManager: isDevicesMapOnDiskValid passed time: $passedDays")
                // Max valid days
                if (passedDays <= 7) {
                    return true
                }
            }
            return false
        }
    }
}
