/*
 * Wraps the server calls the app makes for grid code device tables, BI upload, Csip permissions
 * and utility data, activation data, upgrade eligibility, selreRo status and virtual charger
 * operations, on top of the request machinery inherited from TranslationsApiClient. Each public
 * method builds query, path or body parameters and hands them to makeRequest, together with a URL
 * suffix from a fresh ApiClientURl and a timeout. It then turns the returned string into a model
 * and reports through onSuccess or onFailure callbacks rather than return values. The two grid
 * code methods first consult GridCodeTestManager; when it holds test data they download from its
 * links on GlobalScope instead of calling the server. Parse failures in the activation and virtual
 * charger calls are reported with a literal code 400 set here, not a status from the server.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.TranslationsApiClient
import com.evnelio.csip.CsipPermissions
import com.evnelio.csip.UtilitiesData
import com.evnelio.kmmsharedmodule.ActivationData.ActivationDataModel
import com.evnelio.kmmsharedmodule.SetAppBi.SetAppBiJson
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerFeatureFlagModel
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerFlowStatusModel
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerImageUrlModel
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerListModel
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerSessionModel
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerStatusModel
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableDevice
import com.evnelio.kmmsharedmodule.countryTableCode.DevicesMap
import com.evnelio.kmmsharedmodule.countryTableCode.GridCodeTestManager
import com.soywiz.klock.DateTimeTz
import brileVel.UpgradeEligibilityCheck
import brileVel.UpgradeEligibilityCheckBodyRequest
import selreRo.SelreRoData
import io.ktor.client.call.receive
import io.ktor.client.features.timeout
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger

/**
 * Keeps no fields of its own; the cookies, base URL and httpClient it relies on live in
 * TranslationsApiClient and are reached through the inherited members and the two overrides.
 */
class SetAppAPiClient : TranslationsApiClient() {
    /**
     * Forwards unchanged to the parent; the override adds no behavior of its own.
     */
    override fun setCookies(cookies: String) {
        super.setCookies(cookies)
    }

    /**
     * Looks up one grid code device by configuration id and status. When GridCodeTestManager has
     * test data and status is non-null, the test path answers and the server is not called.
     * Otherwise a null status fails at once without any request. A server answer that
     * CountryTableDevice.deserializeAndParse cannot turn into a device, and any request error,
     * both give onFailure the same text, so callers cannot tell a missing device from a transport
     * fault.
     */
    fun getDevice(
        deviceName: String,
        status: String?,
        onSuccess: (data: CountryTableDevice) -> Unit,
        onFailure: (error: String) -> Unit
    ) {
        // handleGridCodeGetDeviceTest returns true once it has taken over and will fire a callback
        // itself; returning here keeps the server request from also firing the callbacks.
        if (handleGridCodeGetDeviceTest(deviceName, status, onSuccess, onFailure)) return

        // A null status is rejected here rather than sent, because the query map below holds only
        // non-null String values.
        if (status == null) {
            onFailure("deviceStatus is null")
            return
        }
        // With deviceName dev1 and status live, the request carries configurationId=dev1 and
        // status=live.
        val queryParams = hashMapOf("configurationId" to deviceName)
        queryParams["status"] = status

        // makeRequest returns Unit; the outcome arrives only through the two lambdas below. The
        // timeout is 30 * 1000L = 30000.
        return makeRequest(
            urlSuffix = ApiClientURl().gridCodeDevice,
            requestType = HttpMethod.Get,
            timeOut = 30 * 1000L,
            queryParams = queryParams,
            inlineSuccessCallback = { data ->
                (CountryTableDevice.deserializeAndParse(data)?.let {
                    // The let yields Unit, which is never null, so the run branch below fires only
                    // when deserializeAndParse returns null, and exactly one callback runs per
                    // response.
                    onSuccess(it)
                } ?: run {
                    onFailure("device not found")
                })
            },
            inlineErrorCallBack = { error, httpError ->
                AppLogger.EventLogger.log("getGridCodeTestMap error $error")
                onFailure("device not found")
            }
        )
    }

    /**
     * Fetches the map of grid code devices for the environment named by
     * CountryTableCodeManager.getEnv(), sent as the status query value. A configured grid test
     * link takes priority, and then the map is downloaded from that link instead. A null parse
     * result and a request error both end in onFailure, with different messages.
     */
    fun getCountryTableMapDevices(
        onSuccess: (data: DevicesMap) -> Unit,
        onFailure: (error: String) -> Unit
    ) {
        // handleGridCodeTest returns true only after launching the test download, which reports
        // through these same callbacks.
        if (handleGridCodeTest(onSuccess, onFailure)) return
        return makeRequest(
            urlSuffix = ApiClientURl().gridCodeDevices,
            requestType = HttpMethod.Get,
            queryParams = hashMapOf("status" to CountryTableCodeManager.getEnv().name),
            timeOut = 30 * 1000L,
            inlineSuccessCallback = { data ->
                (DevicesMap.deserializeAndParse(data)?.let {
                    onSuccess(it)
                } ?: run {
                    onFailure("getGridCodeTestMap  data is null")
                })
            },
            inlineErrorCallBack = { error, httpError ->
                AppLogger.EventLogger.log("getGridCodeTestMap error $error")
                onFailure("getGridCodeTestMap error $error")
            }
        )
    }

    // Downloads one file from the cloud services and parses it as T; null on any failure
    suspend inline fun <reified T> downloadFile2(callType: HttpMethod, url: String, parameters: HashMap<String, String>?): T? {
        // The parameters map is sent as headers, not as query parameters. A null response or a
        // status rejected by isValidStatus yields null without reading the body.
        return try {
            val response = execute(method = callType, path = url, headers = parameters)
            // Transport errors and deserialization errors both land in the catch and become null,
            // so a null result does not say which step failed.
            if (!isValidStatus(response?.status?.value)) null else response?.receive<String>()?.deserialize<T>()
        } catch (e: Exception) {
            AppLogger.EventLogger.log("downloadFile2 $url error ${e.message}")
            null
        }
    }

    // Downloads a grid code test file and parses it as T; passes null on any failure
    private inline fun <reified T> getGridCodeTestDownloadHelper(url: String, crossinline onComplete: (data: T?) -> Unit) {
        // Runs on GlobalScope with Dispatchers.Default, so the caller returns before the download
        // ends and onComplete runs on a background thread, not the caller's. The Job is not kept,
        // so it cannot be cancelled from here.
        GlobalScope.launch(Dispatchers.Default) {
            try {
                // Calls the inherited httpClient directly with the full link, bypassing
                // makeRequest and its URL suffix handling.
                val httpResponse = httpClient.get<HttpResponse>(url) {
                    timeout { }
                }
                // A rejected status calls onComplete(null) and then return@launch, so onComplete
                // is not called a second time for the same download.
                if (!isValidStatus(httpResponse?.status?.value)) {
                    AppLogger.EventLogger.log("getGridCodeTestMap error:  $httpResponse")
                    onComplete(null)
                    return@launch
                }
                val data = httpResponse?.receive<String>()
                if (data != null) {
                    // Json.decodeFromString throws on malformed text or on a shape that does not
                    // match T; the catch below turns that into onComplete(null).
                    val parsedData = Json.decodeFromString<T>(data)
                    AppLogger.EventLogger.log("getGridCodeTestMap url : $url succeeded")
                    onComplete(parsedData)
                } else {
                    AppLogger.EventLogger.log("getGridCodeTestMap  data is null")
                    onComplete(null)
                }
            } catch (e: Exception) {
                AppLogger.EventLogger.log("getGridCodeTestMap error ${e.message}")
                onComplete(null)
            }
        }
    }

    /**
     * Returns false only when there is no test data or no status, letting getDevice go to the
     * server. Once test data exists, every other case returns true and reports through the
     * callbacks: at once for a missing link table or key, or later after the download. Test links
     * are keyed by name and status joined by a hyphen.
     */
    private fun handleGridCodeGetDeviceTest(name: String, status: String?, onSuccess: (CountryTableDevice) -> Unit, onError: (error: String) -> Unit): Boolean {
        // Test device retrieval
        val testObj = GridCodeTestManager.getTestDataObj()
        if (testObj == null)
            return false
        if (status == null)
            return false
        AppLogger.EventLogger.log("handleGridCodeGetDeviceTest ..")
        // With test data but no link table, the device counts as missing rather than falling back
        // to the server.
        if (testObj.devicesLinks == null) {
            onError("device not found")

            return true
        }
        // With name dev1 and status live, the key is dev1-live.
        val key = name + "-" + status
        if (!testObj.devicesLinks!!.keys.contains(key)) {
            onError("device not found $key")
            return true
        }
        // A key that is present but maps to null is treated the same as an absent key.
        val link = testObj.devicesLinks?.get(key)
        if (link == null) {
            onError("device not found $key")
            return true
        }
        // The result is delivered from a background coroutine, after this method has already
        // returned true.
        getGridCodeTestDownloadHelper<CountryTableDevice>(link) { device ->
            if (device != null) {
                onSuccess(device)
            } else {
                onError("device not found")
            }
        }
        return true
    }

    private fun handleGridCodeTest(
        onSuccess: (DevicesMap) -> Unit,
        onError: (error: String) -> Unit
    ): Boolean {
        // Test link retrieval
        if (GridCodeTestManager.getGridTestLink().isNullOrEmpty()) return false
        AppLogger.EventLogger.log("handleGridCodeGetDeviceTest ..")
        // The link is read a second time here; the non-empty check above is what the !! relies on.
        // The method returns true before the download finishes.
        getGridCodeTestDownloadHelper<DevicesMap>(GridCodeTestManager.getGridTestLink()!!) { devicesMap ->
            if (devicesMap == null) {
                onError("devices map not found")
            } else {
                onSuccess(devicesMap)
            }
        }
        return true
    }

    /**
     * Posts the whole list of BI records as the body of one request. The request is started from a
     * coroutine on Dispatchers.Main, so the method returns before it is sent. Success carries no
     * data, and failure passes only the error text, dropping the HTTP code.
     */
    fun uploadSetAppBiData(
        list: ArrayList<SetAppBiJson>,
        onSuccess: () -> Unit,
        onFailure: (error: String) -> Unit
    ) {
        AppLogger.EventLogger.log("APiClient: start uploadSetAppBiData ....")
        AppLogger.EventLogger.log("APiClient: try to upload.")
        // Dispatchers.Main needs a main dispatcher on the running platform; without one, the
        // launched coroutine fails instead of sending the request.
        GlobalScope.launch(Dispatchers.Main) {
            makeRequest(
                urlSuffix = ApiClientURl().updateSetAppBiInfo,
                requestType = HttpMethod.Post,
                body = list,
                timeOut = 30 * 1000L,
                addResponseSizeHeader = true,
                inlineSuccessCallback = { onSuccess() },
                inlineErrorCallBack = { error: String, _: Int -> onFailure(error) }
            )
        }
    }

    /**
     * syncCsipPermissions fetches the Csip permissions without params and keeps the answer, a
     * bare JSON Boolean, for CsipPermissions.isEnabled
     */
    fun syncCsipPermissions() {
        AppLogger.EventLogger.logEvent("Fetch_Csip_Permissions_Start", null)
        AppLogger.EventLogger.log("APiClient: start syncCsipPermissions .... ")
        // The map stays empty, so the request carries no query parameters.
        val params = HashMap<String, String>()
        AppLogger.EventLogger.logEvent("Csip_Fetch_Permissions_Start", null)
        // Only success changes state. The trimmed body goes through String.toBoolean, so only true
        // in any letter case stores true, and any other body, including an empty one, stores
        // false. A failed request only logs an event and leaves whatever was saved before
        // untouched.
        makeRequest(
            urlSuffix = ApiClientURl().csipPermissions,
            requestType = HttpMethod.Get,
            serverTimeout = 2,
            queryParams = params,
            inlineSuccessCallback = { data ->
                CsipPermissions(data.trim().toBoolean()).saveDataToDisk()
                AppLogger.EventLogger.logEvent("Csip_Fetch_Permissions_Success", null)
            },
            inlineErrorCallBack = { _, _ -> AppLogger.EventLogger.logEvent("Csip_Fetch_Permissions_Failed", null) }
        )
    }

    /**
     * Requests the utilities data with compliant-only=true. A null from UtilitiesData.decode
     * becomes a parse error, while request errors pass their text through and drop the HTTP status
     * code.
     */
    fun fetchCsipData(onSuccess: (data: UtilitiesData) -> Unit, onFailure: (error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: start fetchCsipData .... ")
        // Query values are strings, so true.toString() supplies the text true.
        val params = hashMapOf("compliant-only" to true.toString())
        makeRequest(
            urlSuffix = ApiClientURl().fetchCsipDataSuffix,
            requestType = HttpMethod.Get,
            serverTimeout = 2,
            queryParams = params,
            inlineSuccessCallback = { data ->
                UtilitiesData.decode(data)?.let { onSuccess(it) } ?: onFailure("fetchCsipData parse error")
            },
            inlineErrorCallBack = { error: String, httpStatusCode: Int ->
                onFailure(error)
            }
        )
    }

    /**
     * Asks for the selreRo upgrade status of one charge point, passed as the chargePointIdentifier
     * query. There is no parse-failure branch: the result of SelreRoData().stringToJson, a
     * non-null SelreRoData because onSuccess accepts no null, goes straight to onSuccess. Request
     * errors give only their text, without the HTTP code.
     */
    fun fetchSelreRoStatus(
        id: String,
        onSuccess: (data: SelreRoData) -> Unit,
        onFailure: (error: String) -> Unit
    ) {
        AppLogger.EventLogger.log("APiClient: start fetchSelreRoStatus .... ")
        val params = hashMapOf("chargePointIdentifier" to id)
        makeRequest(
            urlSuffix = ApiClientURl().selreRoUpgradeStatusSuffix,
            requestType = HttpMethod.Get,
            queryParams = params,
            inlineSuccessCallback = { data ->
                SelreRoData().stringToJson(data).let { onSuccess(it) }
            },
            inlineErrorCallBack = { error: String, httpStatusCode: Int ->
                onFailure(error)
            }
        )
    }

    /**
     * Posts the inverter serial with an optional NMI and utility id, all as query parameters and
     * with no body. A null nmi or utilityId leaves its key out instead of sending an empty value,
     * while inverter-sn is always set. The timeout is 100 * 1000L = 100000, the longest in this
     * class.
     */
    fun setCsipNMI(
        sn: String,
        utilityId: String?,
        nmi: String?,
        onSuccess: () -> Unit,
        onFailure: (error: String) -> Unit
    ) {
        AppLogger.EventLogger.log("APiClient: start setCsipNMI .... ")
        val params = HashMap<String, String>()
        if (nmi != null) {
            params["nmi"] = nmi
        }
        if (utilityId != null) {
            params["utility-id"] = utilityId
        }
        params["inverter-sn"] = sn
        makeRequest(
            urlSuffix = ApiClientURl().setCsipDataSuffix,
            requestType = HttpMethod.Post,
            serverTimeout = 2,
            queryParams = params,
            addResponseSizeHeader = true,
            timeOut = 100 * 1000L,
            inlineSuccessCallback = { onSuccess() },
            inlineErrorCallBack = { error: String, _: Int -> onFailure(error) },
        )
    }

    /**
     * Fetches activation data for the serial, which replaces the {SN} placeholder through
     * pathParams, and the part number sent as the partNumber query. A body that does not
     * deserialize as ActivationDataModel is reported as onFailure(400, ...) with the exception
     * text. Callers therefore see 400 both for a server 400 and for a local parse error.
     */
    fun getActivationData(sn: String, pn: String, onSuccess: (activationDataModel: ActivationDataModel) -> Unit, onFailure: (httpCode: Int, error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: fetch activation data..")

        val queryParam = hashMapOf("partNumber" to pn)
        makeRequest(
            requestType = HttpMethod.Get,
            timeOut = 10 * 1000.toLong(),
            urlSuffix = ApiClientURl().fetchActivationDataFromServer,
            pathParams = hashMapOf("{SN}" to sn),
            queryParams = queryParam,
            inlineSuccessCallback = { data ->
                try {
                    val activationDataModel: ActivationDataModel = data.deserialize<ActivationDataModel>()
                    onSuccess(activationDataModel)
                } catch (e: Exception) {
                    onFailure(400, "fetch activation data parse error : $e")
                }
            }, inlineErrorCallBack = { error: String, httpCode: Int -> onFailure(httpCode, error) }
        )
    }

    /**
     * Forwards unchanged to the parent, like setCookies above.
     */
    override fun setBaseUrl(baseUrl: String) {
        super.setBaseUrl(baseUrl)
    }

    /**
     * Posts an eligibility request for the serial in the {SN} placeholder, with a body holding the
     * current local time, the part number and the optional log string. The time uses the pattern
     * yyyy-MM-dd'T'HH:mm:ss, so it carries no zone offset even though DateTimeTz knows one. A null
     * from UpgradeEligibilityCheck().stringToJson becomes a parse error, and request errors drop
     * their HTTP code.
     */
    fun upgradeEligibilityCheck(sn: String, pn: String, customLogString: String?, onSuccess: (data: UpgradeEligibilityCheck) -> Unit, onFailure: (error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: start upgradeEligibilityCheck ....  ")

        val pathParams = hashMapOf("{SN}" to sn)
        val time = DateTimeTz.nowLocal().format("yyyy-MM-dd'T'HH:mm:ss")
        AppLogger.EventLogger.log("time: $time")
        val body = UpgradeEligibilityCheckBodyRequest(time, pn, customLogString)

        makeRequest(
            urlSuffix = ApiClientURl().upgradeEligibilityCheck,
            requestType = HttpMethod.Post,
            serverTimeout = 3,
            pathParams = pathParams,
            timeOut = 50 * 1000L,
            body = body,
            inlineSuccessCallback = { data ->
                UpgradeEligibilityCheck().stringToJson(data)?.let { onSuccess(it) } ?: onFailure("upgradeEligibilityCheck parse error")
            },
            inlineErrorCallBack = { error: String, _ -> onFailure(error) }
        )
    }

    /**
     * Asks whether one charger serial is supported. serverTimeout and delayTime come from the
     * caller and are passed to makeRequest untouched, while the timeout is fixed at 5 * 1000 =
     * 5000. Any deserialization exception becomes onFailure(400, ...) with the exception text. The
     * virtual charger methods below follow this same shape.
     */
    fun virtualChargerIsSerialSupported(serial: String, serverTimeout: Int, delayTime: Long, onSuccess: (VirtualChargerFeatureFlagModel) -> Unit, onFailure: (httpCode: Int, error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: virtualChargerIsSerialSupported..")
        makeRequest(
            requestType = HttpMethod.Get,
            timeOut = 5 * 1000.toLong(),
            urlSuffix = ApiClientURl().virtualChargerIsSerialSupported,
            pathParams = hashMapOf("{serial}" to serial),
            serverTimeout = serverTimeout,
            delayTime = delayTime,
            inlineSuccessCallback = { data ->
                try {
                    val model: VirtualChargerFeatureFlagModel = data.deserialize<VirtualChargerFeatureFlagModel>()
                    onSuccess(model)
                } catch (e: Exception) {
                    onFailure(400, "virtualChargerIsSerialSupported parse error : $e")
                }
            }, inlineErrorCallBack = { error: String, httpCode: Int -> onFailure(httpCode, error) }
        )
    }

    /**
     * Same shape with a 10000 timeout; the serial fills the {charger-serial} placeholder rather
     * than {serial}.
     */
    fun virtualChargerGetFlowStatus(serial: String, serverTimeout: Int, delayTime: Long, onSuccess: (VirtualChargerFlowStatusModel) -> Unit, onFailure: (httpCode: Int, error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: virtualChargerGetFlowStatus..")
        makeRequest(
            requestType = HttpMethod.Get,
            timeOut = 10 * 1000.toLong(),
            urlSuffix = ApiClientURl().virtualChargerGetFlowStatus,
            pathParams = hashMapOf("{charger-serial}" to serial),
            serverTimeout = serverTimeout,
            delayTime = delayTime,
            inlineSuccessCallback = { data ->
                try {
                    val model: VirtualChargerFlowStatusModel = data.deserialize<VirtualChargerFlowStatusModel>()
                    onSuccess(model)
                } catch (e: Exception) {
                    onFailure(400, "virtualChargerGetFlowStatus parse error : $e")
                }
            }, inlineErrorCallBack = { error: String, httpCode: Int -> onFailure(httpCode, error) }
        )
    }

    /**
     * POST that fills two placeholders from one map, {charger-serial} and {image-uuid}. The answer
     * is parsed as VirtualChargerFlowStatusModel, the same model virtualChargerGetFlowStatus
     * returns.
     */
    fun virtualChargerNotifyImageUploaded(serial: String, imageUUID: String, serverTimeout: Int, delayTime: Long, onSuccess: (VirtualChargerFlowStatusModel) -> Unit, onFailure: (httpCode: Int, error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: virtualChargerNotifyImageUploaded..")
        makeRequest(
            requestType = HttpMethod.Post,
            timeOut = 10 * 1000.toLong(),
            urlSuffix = ApiClientURl().virtualChargerNotifyImageUploaded,
            pathParams = hashMapOf("{charger-serial}" to serial, "{image-uuid}" to imageUUID),
            serverTimeout = serverTimeout,
            delayTime = delayTime,
            inlineSuccessCallback = { data ->
                try {
                    val model: VirtualChargerFlowStatusModel = data.deserialize<VirtualChargerFlowStatusModel>()
                    onSuccess(model)
                } catch (e: Exception) {
                    onFailure(400, "virtualChargerNotifyImageUploaded parse error : $e")
                }
            }, inlineErrorCallBack = { error: String, httpCode: Int -> onFailure(httpCode, error) }
        )
    }

    /**
     * Sends file-suffix=.JPEG as a fixed query value, so callers cannot ask for another suffix.
     * The answer is parsed as VirtualChargerImageUrlModel.
     */
    fun virtualChargerGetImageUrl(serial: String, serverTimeout: Int, delayTime: Long, onSuccess: (VirtualChargerImageUrlModel) -> Unit, onFailure: (httpCode: Int, error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: virtualChargerGetImageUrl..")
        makeRequest(
            requestType = HttpMethod.Get,
            timeOut = 10 * 1000.toLong(),
            urlSuffix = ApiClientURl().virtualChargerGetImageUrl,
            pathParams = hashMapOf("{charger-serial}" to serial),
            serverTimeout = serverTimeout,
            queryParams = hashMapOf("file-suffix" to ".JPEG"),
            delayTime = delayTime,
            inlineSuccessCallback = { data ->
                try {
                    val model: VirtualChargerImageUrlModel = data.deserialize<VirtualChargerImageUrlModel>()
                    onSuccess(model)
                } catch (e: Exception) {
                    onFailure(400, "virtualChargerGetImageUrl parse error : $e")
                }
            }, inlineErrorCallBack = { error: String, httpCode: Int -> onFailure(httpCode, error) }
        )
    }

    /**
     * POST whose response body is never read: any success calls onSuccess with no data, and only
     * the error path keeps the HTTP code.
     */
    fun virtualChargerForceRefreshStatus(serial: String, serverTimeout: Int, delayTime: Long, onSuccess: () -> Unit, onFailure: (httpCode: Int, error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: virtualChargerForceRefreshStatus..")
        makeRequest(
            requestType = HttpMethod.Post,
            timeOut = 10 * 1000.toLong(),
            urlSuffix = ApiClientURl().virtualChargerForceRefreshStatus,
            pathParams = hashMapOf("{charger-serial}" to serial),
            serverTimeout = serverTimeout,
            delayTime = delayTime,
            addResponseSizeHeader = true,
            inlineSuccessCallback = { onSuccess() }, inlineErrorCallBack = { error: String, httpCode: Int -> onFailure(httpCode, error) }
        )
    }

    /**
     * Shares the virtualChargerSessions suffix with virtualChargerAbortSession and
     * virtualChargerGetSessions. Only the HTTP method differs between them: POST here, DELETE for
     * abort and GET for the list.
     */
    fun virtualChargerStartSession(serial: String, serverTimeout: Int, delayTime: Long, onSuccess: () -> Unit, onFailure: (httpCode: Int, error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: virtualChargerStartSession..")
        makeRequest(
            requestType = HttpMethod.Post,
            timeOut = 10 * 1000.toLong(),
            urlSuffix = ApiClientURl().virtualChargerSessions,
            pathParams = hashMapOf("{charger-serial}" to serial),
            serverTimeout = serverTimeout,
            delayTime = delayTime,
            addResponseSizeHeader = true,
            inlineSuccessCallback = { onSuccess() }, inlineErrorCallBack = { error: String, httpCode: Int -> onFailure(httpCode, error) }
        )
    }

    /**
     * DELETE on the same sessions path as the start call. Success carries no data.
     */
    fun virtualChargerAbortSession(serial: String, serverTimeout: Int, delayTime: Long, onSuccess: () -> Unit, onFailure: (httpCode: Int, error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: virtualChargerAbortSession..")
        makeRequest(
            requestType = HttpMethod.Delete,
            timeOut = 10 * 1000.toLong(),
            urlSuffix = ApiClientURl().virtualChargerSessions,
            pathParams = hashMapOf("{charger-serial}" to serial),
            serverTimeout = serverTimeout,
            delayTime = delayTime,
            addResponseSizeHeader = true,
            inlineSuccessCallback = { onSuccess() }, inlineErrorCallBack = { error: String, httpCode: Int -> onFailure(httpCode, error) }
        )
    }

    /**
     * DELETE with a 30 * 1000 = 30000 timeout, the longest among the virtual charger calls.
     */
    fun virtualChargerRemoveBattery(serial: String, serverTimeout: Int, delayTime: Long, onSuccess: () -> Unit, onFailure: (httpCode: Int, error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: virtualChargerRemoveBattery..")
        makeRequest(
            requestType = HttpMethod.Delete,
            timeOut = 30 * 1000.toLong(),
            urlSuffix = ApiClientURl().virtualChargerRemoveBattery,
            pathParams = hashMapOf("{charger-serial}" to serial),
            serverTimeout = serverTimeout,
            delayTime = delayTime,
            addResponseSizeHeader = true,
            inlineSuccessCallback = { onSuccess() }, inlineErrorCallBack = { error: String, httpCode: Int -> onFailure(httpCode, error) }
        )
    }

    /**
     * Parses a JSON array into a list of VirtualChargerSessionModel. An empty array gives an empty
     * list and still reaches onSuccess rather than onFailure.
     */
    fun virtualChargerGetSessions(serial: String, serverTimeout: Int, delayTime: Long, onSuccess: (List<VirtualChargerSessionModel>) -> Unit, onFailure: (httpCode: Int, error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: virtualChargerGetSessions..")
        makeRequest(
            requestType = HttpMethod.Get,
            timeOut = 10 * 1000.toLong(),
            urlSuffix = ApiClientURl().virtualChargerSessions,
            pathParams = hashMapOf("{charger-serial}" to serial),
            serverTimeout = serverTimeout,
            delayTime = delayTime,
            inlineSuccessCallback = { data ->
                try {
                    val model: List<VirtualChargerSessionModel> = data.deserialize<List<VirtualChargerSessionModel>>()
                    onSuccess(model)
                } catch (e: Exception) {
                    onFailure(400, "virtualChargerGetSessions parse error : $e")
                }
            }, inlineErrorCallBack = { error: String, httpCode: Int -> onFailure(httpCode, error) }
        )
    }

    /**
     * Same shape as virtualChargerGetFlowStatus, but parses VirtualChargerStatusModel.
     */
    fun virtualChargerStatus(serial: String, serverTimeout: Int, delayTime: Long, onSuccess: (VirtualChargerStatusModel) -> Unit, onFailure: (httpCode: Int, error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: virtualChargerStatus..")
        makeRequest(
            requestType = HttpMethod.Get,
            timeOut = 10 * 1000.toLong(),
            urlSuffix = ApiClientURl().virtualChargerStatus,
            pathParams = hashMapOf("{charger-serial}" to serial),
            serverTimeout = serverTimeout,
            delayTime = delayTime,
            inlineSuccessCallback = { data ->
                try {
                    val model: VirtualChargerStatusModel = data.deserialize<VirtualChargerStatusModel>()
                    onSuccess(model)
                } catch (e: Exception) {
                    onFailure(400, "virtualChargerStatus parse error : $e")
                }
            }, inlineErrorCallBack = { error: String, httpCode: Int -> onFailure(httpCode, error) }
        )
    }

    /**
     * Takes no serial and sends no path parameters. The full list comes back as a JSON array, and
     * an empty array still counts as success.
     */
    fun virtualChargerListOfChargers(serverTimeout: Int, delayTime: Long, onSuccess: (List<VirtualChargerListModel>) -> Unit, onFailure: (httpCode: Int, error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: virtualChargerListOfChargers..")
        makeRequest(
            requestType = HttpMethod.Get,
            timeOut = 10 * 1000.toLong(),
            urlSuffix = ApiClientURl().virtualChargerListOfChargers,
            serverTimeout = serverTimeout,
            delayTime = delayTime,
            inlineSuccessCallback = { data ->
                try {
                    val model: List<VirtualChargerListModel> = data.deserialize<List<VirtualChargerListModel>>()
                    onSuccess(model)
                } catch (e: Exception) {
                    onFailure(400, "virtualChargerListOfChargers parse error : $e")
                }
            }, inlineErrorCallBack = { error: String, httpCode: Int -> onFailure(httpCode, error) }
        )
    }

    /**
     * User-level counterpart of virtualChargerIsSerialSupported: same model and 5000 timeout, with
     * no path parameter, and it also sets addResponseSizeHeader.
     */
    fun virtualChargerSupportedForUser(serverTimeout: Int, delayTime: Long, onSuccess: (VirtualChargerFeatureFlagModel) -> Unit, onFailure: (httpCode: Int, error: String) -> Unit) {
        AppLogger.EventLogger.log("APiClient: virtualChargerSupportedForUser..")
        makeRequest(
            requestType = HttpMethod.Get,
            timeOut = 5 * 1000.toLong(),
            urlSuffix = ApiClientURl().virtualChargerIsUserSupported,
            serverTimeout = serverTimeout,
            delayTime = delayTime,
            addResponseSizeHeader = true,
            inlineSuccessCallback = { data ->
                try {
                    val model: VirtualChargerFeatureFlagModel = data.deserialize<VirtualChargerFeatureFlagModel>()
                    onSuccess(model)
                } catch (e: Exception) {
                    onFailure(400, "virtualChargerSupportedForUser parse error : $e")
                }
            }, inlineErrorCallBack = { error: String, httpCode: Int -> onFailure(httpCode, error) }
        )
    }
}
