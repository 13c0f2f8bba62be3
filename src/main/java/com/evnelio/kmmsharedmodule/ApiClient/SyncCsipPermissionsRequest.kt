/*
 * Sends one request through `ApiClient.execute`, checks its status with `isValidStatus`, and on
 * success stores the returned Boolean in a new `CsipPermissions`, which is saved to disk. With
 * `ignoreDecode` the body is read straight as a Boolean; otherwise it is read as text, passed to
 * `StringData` and decoded as JSON. Each outcome is logged, and the disk write and analytics
 * events run in `GlobalScope` on `Dispatchers.Main`. The function can therefore return before they
 * finish, and it never rethrows, so callers see no failure.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import com.evnelio.csip.CsipPermissions
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger

suspend fun syncCsipPermissionsRequest(apiClient: ApiClient, customBaseURl: String?, retries: Int, retriesInterval: Long, pathParams: HashMap<String, String>?, httpMethod: HttpMethod, path: String, params: HashMap<String, String>?, timeoutInterval: Long, bodyData: Any?, headers: HashMap<String, String>?,ignoreDecode: Boolean,StringData: ((String) -> Unit)?) {
    try {
        val response = apiClient.execute(customBaseURl, retries, retriesInterval, pathParams, httpMethod, path, params, timeoutInterval, bodyData, headers)
        val statusCode = response?.status?.value
        if (apiClient.isValidStatus(statusCode = statusCode)) {
            if (ignoreDecode) {
                // the body is read directly as a Boolean, without JSON decoding
                val resBool = response?.receive<Boolean?>()
                GlobalScope.launch(Dispatchers.Main) {
                    AppLogger.logEvent("Csip_Fetch_Permissions_Success", null)
                    CsipPermissions().apply {
                        // A null body counts as disabled, so a missing value turns permissions
                        // off.
                        enabled =  resBool ?: false
                        saveDataToDisk()
                    }
                }
                // Returning here keeps the text-decoding path below from running for the same
                // response.
                return;
            }

            val data = response?.receive<String?>()
            if (data == null) {
                AppLogger.log("APiClient: no data for $path")
                GlobalScope.launch(Dispatchers.Main) {
                    AppLogger.log("APiClient:syncCsipPermissions failed to fetch data ${null} ->  ${"data is null"} ")
                    AppLogger.logEvent("Csip_Fetch_Permissions_Failed", null)
                }
                return
            }
            try {
                // The callback gets the raw text before decoding, so it sees the text even when
                // decoding then fails.
                StringData?.invoke(data)
                val json = Json {
                    ignoreUnknownKeys = true
                }

                // The text must be a bare JSON boolean such as true; a quoted "true" or an object
                // throws. `ignoreUnknownKeys` only affects objects, so it changes nothing here.
                val csipPermissions = json.decodeFromString<Boolean>(data);
                GlobalScope.launch(Dispatchers.Main) {
                    AppLogger.logEvent("Csip_Fetch_Permissions_Success", null)
                    CsipPermissions().apply {
                        enabled = csipPermissions
                        saveDataToDisk()
                    }
                }
            } catch (e: Exception) {
                // This catch also handles exceptions thrown by the `StringData` callback.
                AppLogger.log("APiClient: decode failed for $path , ${e?.message}")
                val error = e?.message
                GlobalScope.launch(Dispatchers.Main) {
                    AppLogger.log("APiClient:syncCsipPermissions failed to fetch data $statusCode ->  $error ")
                    AppLogger.logEvent("Csip_Fetch_Permissions_Failed", null)
                }
                return
            }
        }
        else {
            // Non-accepted statuses are logged with the response text, and nothing is saved.
            AppLogger.log("APiClient: $path -> $statusCode , message: ${response?.receive<String>()}")
            val errorDes = response?.receive<String?>()
            GlobalScope.launch(Dispatchers.Main) {
                AppLogger.log("APiClient:syncCsipPermissions failed to fetch data $statusCode ->  $errorDes ")
                AppLogger.logEvent("Csip_Fetch_Permissions_Failed", null)
            }
        }
    } catch (e : ResponseException) {
        AppLogger.log("APiClient:ResponseException : ${e?.message}")
        // The status is taken from the response carried by the exception.
        val statusCode = e?.response?.status?.value
        GlobalScope.launch(Dispatchers.Main) {
            AppLogger.log("APiClient:syncCsipPermissions failed to fetch data $statusCode ->  ${e?.message} ")
            AppLogger.logEvent("Csip_Fetch_Permissions_Failed", null)
        }
    } catch (e : Exception) {
        // Any other failure, such as a timeout, is logged with no status code.
        GlobalScope.launch(Dispatchers.Main) {
            AppLogger.log("APiClient:syncCsipPermissions failed to fetch data ${null} ->  ${e?.message} ")
            AppLogger.logEvent("Csip_Fetch_Permissions_Failed", null)
        }
    }
}
