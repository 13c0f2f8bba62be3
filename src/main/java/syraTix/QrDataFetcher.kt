/*
 * Gets Wi-Fi QR strings for devices by serial number. It spots QR strings that still hold
 * placeholder fields, reads the serial out of them, and asks ApiClient for QR data, retrying
 * failed requests. Each of the three public fetch methods first checks the companion-level
 * historyMap, so a serial already fetched in this process is answered from memory;
 * fetchQrDataWithRetries stores each built string there. Server data becomes a QR string through
 * generateQrString, which appends segments in a fixed order, and results reach the caller through
 * QrFetchCallback.
 */
package syraTix

import logging.AppLogger
import logging.LogParam
import api.ApiClient
import syraTix.QrDataFetcher.QrFetchType.GW_QR_FROM_BARCODE
import syraTix.QrDataFetcher.QrFetchType.QR_FROM_BARCODE
import scheduling.DelayedExecutor
import com.soywiz.klock.DateTime
import utils.TimeUtils
import java.util.Locale

class QrDataFetcher {
    /**
     * Chooses which analytics event names get logged; QR_FROM_SERIAL falls into every else branch.
     */
    enum class QrFetchType {
        QR_FROM_SERIAL,
        QR_FROM_BARCODE,
        GW_QR_FROM_BARCODE
    }

    /**
     * Counts retries after the first request, so with 4 there are up to five requests in all.
     */
    private val maxRetriesDefault = 4

    /**
     * Every call site uses safe calls, so a null callback just drops the result.
     */
    interface QrFetchCallback {
        fun onSuccess(qrString: String)
        fun onFailure(reason: String)
    }

    /**
     * True when the string has an SN key and ends with the placeholder suffix; both sides are
     * lowercased, so case is ignored.
     */
    fun needToFetchInverterQRData(qrString: String): Boolean {
        return qrString.lowercase(Locale.ROOT)
            .contains("sn:") && qrString.lowercase(Locale.ROOT)
            .endsWith("EUI64:[]PortiaWiFiPass]".lowercase(Locale.ROOT))
    }

    /**
     * All four substrings must be present, in any order and any case.
     */
    fun needToFetchGwQRData(qrString: String): Boolean {
        return (qrString.lowercase(Locale.ROOT)
            .contains("sn:")
                && qrString.lowercase(Locale.ROOT)
            .contains("PT:[ProdType]".lowercase(Locale.ROOT))
                && qrString.lowercase(Locale.ROOT)
            .contains("S:[PortiaWiFiSSID]".lowercase(Locale.ROOT))
                && qrString.lowercase(Locale.ROOT)
            .contains("P:[PortiaWiFiPass]".lowercase(Locale.ROOT)))
    }

    /**
     * Reads the serial from the QR's SN field; if it is missing or empty, this fails at once with
     * no network call.
     */
    fun fetchInverterQrDataFromBarcode(qrString: String, callback: QrFetchCallback?) {
        val sn = getSnFromQrString(isGw = false, qrString = qrString)

        if (sn.isNullOrEmpty()) {
            callback?.onFailure("qr doesn't contain sn")
            return
        }

        // A cached string for this serial is returned synchronously, before any request is made.
        if (historyMap.isNotEmpty() && historyMap.containsKey(sn)) {
            AppLogger.EventLogger.log("Fetching saved QR for serial: $sn")
            callback?.onSuccess(historyMap[sn]!!)
            return
        }

        AppLogger.EventLogger.logEvent("Fetch_Qr_From_Server_Start", null)
        // An empty pt is still non-null, so unless the server sends a pt the built string ends
        // with "PT:;".
        fetchQrDataWithRetries(
            pt = "",
            type = QrFetchType.QR_FROM_BARCODE,
            startTime = DateTime.now(),
            retryNumber = 0,
            maxRetries = maxRetriesDefault,
            sn = sn,
            qrString = qrString,
            callback = callback
        )
    }

    /**
     * Same flow as the inverter variant, but the caller's product type is passed through to the
     * generated string.
     */
    fun fetchGwQrDataFromBarcode(pt: String, qrString: String, callback: QrFetchCallback?) {
        val sn = getSnFromQrString(isGw = true, qrString = qrString)

        // getSnFromQrString already maps an empty value to null, so this check also covers an
        // empty serial.
        if (sn == null) {
            callback?.onFailure("qr doesn't contain sn")
            return
        }

        if (historyMap.isNotEmpty() && historyMap.containsKey(sn)) {
            AppLogger.EventLogger.log("Fetching saved QR for serial: $sn")
            callback?.onSuccess(historyMap[sn]!!)
            return
        }
        AppLogger.EventLogger.logEvent("Fetch_GW_Qr_From_Server_Start", null)
        fetchQrDataWithRetries(
            pt = pt,
            type = QrFetchType.GW_QR_FROM_BARCODE,
            startTime = DateTime.now(),
            retryNumber = 0,
            maxRetries = maxRetriesDefault,
            sn = sn,
            qrString = qrString,
            callback = callback
        )
    }

    /**
     * No QR is parsed here; qrString is passed as null, so the part number can come only from the
     * server data.
     */
    fun fetchInverterQrDataFromSerial(sn: String, callback: QrFetchCallback?) {
        if (sn.isEmpty()) {
            callback?.onFailure("sn is invalid: $sn")
            return
        }

        if (historyMap.isNotEmpty() && historyMap.containsKey(sn)) {
            AppLogger.EventLogger.log("Fetching saved QR for serial: $sn")
            callback?.onSuccess(historyMap[sn]!!)
            return
        }

        AppLogger.EventLogger.logEvent("Fetch_Qr_From_Serial_Start", null)
        fetchQrDataWithRetries(
            pt = "",
            type = QrFetchType.QR_FROM_SERIAL,
            startTime = DateTime.now(),
            retryNumber = 0,
            maxRetries = maxRetriesDefault,
            sn = sn,
            qrString = null,
            callback = callback
        )
    }

    /**
     * Returns the value of the first semicolon-separated part whose key matches
     * case-insensitively. Only the part is lowercased, so key must be given in lowercase. A part
     * with extra colons, e.g. "SN:AB:CD", is skipped and the search goes on.
     */
    private fun getValueForKeyInQr(key: String, qrString: String): String? {
        val qrParts = qrString.trim().split(";")
        if (qrParts.isNotEmpty()) {
            for (part in qrParts) {
                if (part.lowercase(Locale.ROOT).startsWith("$key:")) {
                    val array = part.split(":")
                    if (array.size == 2) {
                        return array[1]
                    }
                }
            }
        }

        return null
    }

    /**
     * Logs an error event and returns null when the SN field is missing or empty.
     */
    private fun getSnFromQrString(isGw: Boolean, qrString: String): String? {
        val value = getValueForKeyInQr("sn", qrString)
        if (value.isNullOrEmpty()) {
            AppLogger.EventLogger.logError("Fetch_Qr_From_Server_Error_Qr_Sn", "can't read sn $qrString")
            return null
        }
        return value
    }

    /**
     * A null qrString returns null without logging; a missing or empty PN field logs an error.
     */
    private fun getPnFromQrString(qrString: String?): String? {
        qrString ?: return null
        val value = getValueForKeyInQr("pn", qrString)
        if (value.isNullOrEmpty()) {
            AppLogger.EventLogger.logError("Fetch_GW_Qr_From_Server_Error_Qr_Pn", "can't read sn $qrString")
            return null
        }
        return value
    }

    /**
     * Only an explicit 404 counts as not found; a null code is treated as retryable.
     */
    fun notFoundOnServer(code: Int?) = code?.let { it == 404 } ?: false

    /**
     * Each helper appends to the previous result, giving e.g.
     * "WIFI:S:x;P:y;SN:z;T:WPA;PN:p;M:h;PT:t;". generateBaseQrString throws NullPointerException
     * if qrData or its ssid, password or sn is null.
     */
    fun generateQrString(qrData: QRData2?, productType: String? = null, qrString: String? = null): String {
        var qr = generateBaseQrString(qrData)
        qr = addAuthenticationType(qrData, qr)
        qr = addPartNumber(qrData, qrString, qr)
        qr = addHmac(qrData, qr)
        qr = addProductType(productType, qrData, qr)
        return qr
    }

    private fun generateBaseQrString(qrData: QRData2?): String {
        return "WIFI:S:${qrData!!.ssid!!};P:${qrData.password!!};SN:${qrData.sn!!};"
    }

    private fun addAuthenticationType(qrData: QRData2?, qr: String): String {
        // Falls back to WPA when the server sends no authentication type.
        val authType = if (qrData?.authenticationType.isNullOrEmpty()) "WPA" else {
            qrData?.authenticationType!!
        }
        return qr + "T:$authType;"
    }

    private fun addPartNumber(qrData: QRData2?, qrString: String?, qr: String): String {
        // The server's part number wins; the PN field of the scanned QR is the fallback, and with
        // neither the PN segment is left out.
        var partNumber = qrData?.pn
        if (partNumber.isNullOrEmpty()) { partNumber = getPnFromQrString(qrString) }
        if (partNumber.isNullOrEmpty()) { return qr }
        return qr + "PN:${partNumber};"
    }

    private fun addHmac(qrData: QRData2?, qr: String): String {
        // The M segment is added only for a non-empty hmac.
        qrData?.hmac.let { hmac ->
            if (!hmac.isNullOrEmpty()) {
                return "${qr}M:${hmac};"
            }
        }
        return qr
    }

    private fun addProductType(productType: String?, qrData: QRData2?, qr: String): String {
        // The server's pt takes precedence over the caller's productType.
        val finalPT = qrData?.pt ?: productType
        if (finalPT != null) {
            return qr + "PT:${finalPT};"
        }
        return qr
    }

    /**
     * Makes one request and, on a retryable failure, schedules itself again with retryNumber + 1.
     * startTime is passed on unchanged, so the logged time covers all attempts.
     */
    private fun fetchQrDataWithRetries(
        pt: String? = null,
        type: QrFetchType,
        startTime: DateTime,
        retryNumber: Int,
        maxRetries: Int,
        sn: String,
        qrString: String?,
        callback: QrFetchCallback?
    ) {
        AppLogger.EventLogger.log("fetchNewQrDataWithRetries")
        // A new ApiClient is created for every attempt.
        ApiClient().getQrData(
            serialNumber = sn,
            completionHandler = { qrData ->
                val qrString = if (qrData?.isValid(type) == true) {
                    generateQrString(qrData, pt, qrString)
                } else ""
                if (qrString.isEmpty()) {
                    // server's fault
                    when (type) {
                        QR_FROM_BARCODE -> {
                            AppLogger.EventLogger.logEvent("Fetch_Qr_From_Server_Invalid", null)
                        }
                        GW_QR_FROM_BARCODE -> {
                            AppLogger.EventLogger.logEvent("Fetch_GW_Qr_From_Server_Invalid", null)
                        }
                        else -> {
                            AppLogger.EventLogger.logEvent("Fetch_Qr_From_Serial_Invalid", null)
                        }
                    }
                    AppLogger.EventLogger.log("fetchNewQrDataWithRetries onFailure")
                    callback?.onFailure("cant build qr")
                } else {
                    // Elapsed milliseconds since the first attempt, computed by TimeUtils from the
                    // current time and the start time in Unix milliseconds.
                    val loadingTime = TimeUtils.timeDifference(
                        DateTime.now(),
                        startTime.unixMillisLong
                    )
                    val loggerTime = LogParam()
                    loggerTime.setName("time")
                    loggerTime.setValue(loadingTime.toInt())
                    when (type) {
                        QR_FROM_BARCODE -> {
                            AppLogger.EventLogger.logEvent("Fetch_Qr_From_Server_Success", listOf(loggerTime))
                        }
                        GW_QR_FROM_BARCODE -> {
                            AppLogger.EventLogger.logEvent("Fetch_GW_Qr_From_Server_Success", listOf(loggerTime))
                        }
                        else -> {
                            AppLogger.EventLogger.logEvent("Fetch_Qr_From_Serial_Success", listOf(loggerTime))
                        }
                    }
                    AppLogger.EventLogger.log("fetchNewQrDataWithRetries onSuccess")
                    // Cached under the serial, so later fetches for the same serial skip the
                    // server.
                    historyMap[sn] = qrString
                    callback?.onSuccess(qrString)
                }
            },
            failureHandler = { code, reason ->
                if (retryNumber >= maxRetries) {
                    // Our last retry failed
                    when (type) {
                        QR_FROM_BARCODE -> {
                            AppLogger.EventLogger.logError("Fetch_Qr_From_Server_Error", "can't get data from server $reason")
                            AppLogger.EventLogger.logEvent("Fetch_Qr_From_Server_Failed", null)
                        }
                        GW_QR_FROM_BARCODE -> {
                            AppLogger.EventLogger.logError("Fetch_GW_Qr_From_Server_Error", "can't get data from server $reason")
                            AppLogger.EventLogger.logEvent("Fetch_GW_Qr_From_Server_Failed", null)
                        }
                        else -> {
                            AppLogger.EventLogger.logError("Fetch_Qr_From_Serial_Error", "can't get data from server $reason")
                            AppLogger.EventLogger.logEvent("Fetch_Qr_From_Serial_Failed", null)
                        }
                    }
                    AppLogger.EventLogger.log("fetchNewQrDataWithRetries onFailure ${retryNumber}")
                    // A null reason is reported as an empty string.
                    callback?.onFailure(reason ?: "")
                } else {
                    // Retry unless the serial is unknown to the server
                    if (notFoundOnServer(code)) {
                        AppLogger.EventLogger.log("fetchNewQrDataWithRetries onFailure: Not Found")
                        callback?.onFailure(reason ?: "")
                    } else {
                        AppLogger.EventLogger.log("fetchNewQrDataWithRetries onFailure executeAfterDelay")
                        // Waits 3000 ms before the next attempt; four retries add at most 12
                        // seconds of waiting before the final failure.
                        DelayedExecutor.executeAfterDelay(delayMillis = 3000) {
                            fetchQrDataWithRetries(pt, type, startTime, retryNumber + 1, maxRetries, sn, qrString, callback)
                        }
                    }
                }
            }
        )
    }

    companion object {
        /**
         * Maps serial number to built QR string and is shared by every QrDataFetcher instance;
         * nothing here removes entries.
         */
        private val historyMap: MutableMap<String, String> = mutableMapOf()
    }
}
