/*
 * Builds, but does not run, the request for a virtual charger's session list; the returned suspend
 * block runs only when a caller launches it in a CoroutineScope. It calls the client's execute,
 * checks the status, and then either hands back the typed list or reports a status code and
 * message through onFailure.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerSessionModel
import kotlinx.coroutines.CoroutineScope
import io.ktor.http.HttpMethod
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger

// Request coroutine for the virtual charger sessions call; decodes the body into session models
internal fun ApiClient.makeGetSessionsRequest(
    customBaseURl: String,
    retries: Int,
    retriesInterval: Long,
    pathParams: HashMap<String, String>,
    httpMethod: HttpMethod,
    path: String,
    params: HashMap<String, String>,
    timeoutInterval: Long,
    bodyData: Any?,
    headers: HashMap<String, String>,
    ignoreDecode: Boolean,
    StringData: ((string: String) -> Unit)? = null,
    onSuccess: (List<VirtualChargerSessionModel>?) -> Unit,
    onFailure: (Int?, String?) -> Unit
): suspend CoroutineScope.() -> Unit = request@{
    try {
        // All request arguments pass unchanged to execute; this code only interprets what comes
        // back.
        val response = execute(
            customBaseURl,
            retries,
            retriesInterval,
            pathParams,
            httpMethod,
            path,
            params,
            timeoutInterval,
            bodyData,
            headers
        )

        // A null response gives a null status code, which then goes to isValidStatus like any
        // other.
        val statusCode: Int? = response?.status?.value

        if (!isValidStatus(statusCode)) {
            AppLogger.EventLogger.log("APiClient: ${path} -> ${statusCode} , message: ${response?.receive<String>()}")
            // The failure carries the server's status and its raw body text.
            onFailure.invoke(statusCode, response?.receive<String?>())
        } else {
            // When ignoreDecode is set, the body goes straight to the client's typed receive, so
            // StringData is never called and the local Json settings do not apply.
            if (ignoreDecode) {
                onSuccess.invoke(response?.receive<List<VirtualChargerSessionModel>?>())
                // return@request leaves only this lambda, skipping the string decoding below.
                return@request
            }

            // Reading the body as text lets the code log it, pass it to StringData and decode it
            // with its own Json settings.
            val data: String? = response?.receive<String?>()
            // An empty body is reported as a failure with a null status, even though the status
            // check passed.
            if (data == null) {
                AppLogger.EventLogger.log("APiClient: no data for ${path}")
                onFailure.invoke(null, "data is null")
                return@request
            }

            try {
                // The raw body reaches StringData before decoding, so it still sees the text when
                // decoding then fails.
                StringData?.invoke(data)

                // A fresh Json is built on each run, and its settings apply only to this decode.
                val jsonBuilder = Json {
                    // Extra fields in a session object are skipped instead of failing the whole
                    // list.
                    ignoreUnknownKeys = true
                }

                // The body must be a JSON array. A single object or malformed text throws and goes
                // to the catch below.
                val model: List<VirtualChargerSessionModel>? =
                    jsonBuilder.decodeFromString<List<VirtualChargerSessionModel>>(data)
                onSuccess.invoke(model)
            } catch (e: Exception) {
                AppLogger.EventLogger.log("APiClient: decode failed for ${path} , ${e.message}")
                // Decode failures keep the successful status code, so callers can tell them apart
                // from transport errors, which report null.
                onFailure.invoke(statusCode, e.message)
            }
        }

    } catch (e: ResponseException) {
        AppLogger.EventLogger.log("APiClient:ResponseException : ${e.message}")
        // A ResponseException still carries the server's status, so the failure can report it.
        val responseStatus: Int? = e.response?.status?.value
        onFailure.invoke(responseStatus, e.message)
    } catch (e: Exception) {
        // Any other exception ends here with a null status and its message.
        onFailure.invoke(null, e.message)
    }
}
