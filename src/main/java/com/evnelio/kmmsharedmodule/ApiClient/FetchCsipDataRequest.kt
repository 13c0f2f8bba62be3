/*
 * Performs one HTTP call through ApiClient and turns the response into a UtilitiesData holding a
 * list of Utility entries. The outcome is reported through the onSuccess or onFailure callbacks,
 * not returned. Invoking the object as a suspend function runs the call, and the constructor
 * values go unchanged to apiClient.execute. A valid status leads to decoding, either straight into
 * the typed list or through the raw text. A bad status, a decode error or a ResponseException ends
 * in onFailure with the status code when one is known, and otherwise a message.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import com.evnelio.csip.UtilitiesData
import com.evnelio.csip.Utility
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger

class FetchCsipDataRequest(
    private val apiClient: ApiClient,
    private val customBaseUrl:String,
    private val retries:Int,
    private val retriesInterval:Long,
    private val pathParams: HashMap<String, Any?>,
    private val httpMethod: HttpMethod,
    private val path: String,
    private val params: HashMap<String, Any?>,
    private val timeoutInterval:Long,
    private val bodyData: Any?,
    private val headers: HashMap<String, Any?>,
    private val ignoreDecode: Boolean = false,
    private val stringData: ((String) -> Unit)? = null,
    private val onSuccess: (UtilitiesData) -> Unit,
    private val onFailure: (String) -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {

        try {
            val fetchData = apiClient.execute(
                customBaseUrl,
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

            // A null response gives a null statusCode, which is handed to isValidStatus as is.
            val statusCode = fetchData?.status?.value

            if (apiClient.isValidStatus(statusCode)) {

                if (ignoreDecode) {
                    // Body is received directly as the typed list, skipping the raw-string decode
                    val body: ArrayList<Utility>? =
                        fetchData?.receive<ArrayList<Utility>?>()
                    val result = UtilitiesData().apply {
                        this.utilities = body
                    }
                    onSuccess(result)
                } else {

                    val rawData =
                        fetchData?.receive<String?>()

                    if (rawData != null) {

                        try {
                            // stringData sees the raw text before decoding, so it runs even when
                            // the decode below fails.
                            stringData?.invoke(rawData)

                            // ignoreUnknownKeys lets the JSON carry fields that Utility does not
                            // declare without failing the decode.
                            val json = Json {
                                ignoreUnknownKeys = true
                            }

                            val decoded =
                                json.decodeFromString<ArrayList<Utility>>(rawData)

                            val result = UtilitiesData().apply {
                                this.utilities = decoded
                            }

                            // An exception thrown by onSuccess itself lands in the catch below and
                            // is reported as a failure.
                            onSuccess(result)

                        } catch (e: Exception) {

                            AppLogger.EventLogger.log(
                                "APiClient: decode failed for $path , ${e.message}"
                            )

                            // On a decode failure with status 200, the caller receives "200"
                            // rather than the exception message.
                            if (statusCode != null) {
                                onFailure("$statusCode")
                            } else {
                                onFailure("${e.message}")
                            }
                        }

                    } else {
                        AppLogger.EventLogger.log("APiClient: no data for $path")
                        onFailure("data is null")
                    }
                }

            } else {

                AppLogger.EventLogger.log(
                    "APiClient: $path -> ${statusCode} , message: ${fetchData?.receive<String>()}"
                )

                val responseMessage = fetchData?.receive<String?>()

                // The status code wins over the body text, so a 404 reports "404" and the body is
                // used only when there is no status.
                if (statusCode != null) {
                    onFailure("$statusCode")
                } else {
                    onFailure("$responseMessage")
                }
            }

        } catch (e: ResponseException) {

            AppLogger.EventLogger.log(
                "APiClient:ResponseException : ${e.message}"
            )

            // The response carried by the exception supplies the status code, which is reported
            // the same way as in the bad-status branch.
            val statusCode = e.response?.status?.value

            if (statusCode != null) {
                onFailure("$statusCode")
            } else {
                onFailure("${e.message}")
            }

        } catch (e: Exception) {
            // Any other exception from execute, receive or the callbacks is reported by its
            // message alone.
            onFailure("${e.message}")
        }
    }
}
