/*
 * Runs one HTTP call for a device country table through ApiClient and reports the outcome only
 * through callbacks. makeDeviceRequest executes the request and checks the status with
 * isValidStatus. On success it either lets Ktor deserialize the body into CountryTableDevice, or
 * reads the body as text, passes it to StringData and decodes it with a lenient Json. Failures
 * reach onFailure as the status code text when one is known, otherwise as the exception message.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableDevice
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger

/**
 * Retries, their interval and the timeout go straight to apiClient.execute; nothing is returned,
 * so callers must rely on onSuccess and onFailure.
 */
suspend fun makeDeviceRequest(
    apiClient: ApiClient,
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
    StringData: ((String?) -> Unit)?,
    onSuccess: (CountryTableDevice?) -> Unit,
    onFailure: (String?) -> Unit,
) {
    // These are declared outside the try so the decode-error branch can still report the status
    // code read earlier.
    var response: HttpResponse? = null
    var statusCode: Int? = null
    try {
        response = apiClient.execute(
            customBaseURl,
            retries,
            retriesInterval,
            pathParams,
            httpMethod,
            path,
            params,
            timeoutInterval,
            bodyData,
            headers,
        );
        statusCode = response?.status?.value;
        if (!apiClient.isValidStatus(statusCode)) {
            AppLogger.log("APiClient: ${path} -> ${statusCode} , message: ${ response?.receive<String>()}");
            val exptionText = response?.receive<String?>();
            // The status code takes priority over the body text: if isValidStatus rejects 500,
            // onFailure receives "500" and the body is only logged.
            if (statusCode != null) {
                onFailure(statusCode.toString());
            } else {
                onFailure(exptionText.toString())
            }
        } else {
            if (ignoreDecode) {
                // Let Ktor deserialize the body directly
                val castedData = response?.receive<CountryTableDevice?>()
                onSuccess(castedData)
            } else {
                val data = response?.receive<String?>();
                if (data == null) {
                    AppLogger.log("APiClient: no data for ${path}")
                    onFailure("data is null")
                } else {
                    try {
                        // The raw text goes to StringData before decoding, so the caller sees it
                        // even when decoding fails.
                        StringData?.invoke(data)
                        // ignoreUnknownKeys lets extra server fields through; missing required
                        // fields still throw into the catch below.
                        val json = Json { ignoreUnknownKeys = true }
                        val castedData = json.decodeFromString<CountryTableDevice>(data)
                        onSuccess(castedData)
                    } catch (exeption: Exception) {
                        AppLogger.log("APiClient: decode failed for ${path} , ${exeption.message}")
                        val exptionText = exeption.message;
                        // A decode error on a 200 response is therefore reported as "200", not as
                        // the decode message.
                        if (statusCode != null) {
                            onFailure(statusCode.toString())
                        } else {
                            onFailure(exptionText.toString())
                        }
                    }
                }
            }
        }
    } catch (exception: ResponseException) {
        AppLogger.log("APiClient:ResponseException : ${exception.message}");
        // This reads the code from the exception's own response and shadows the outer statusCode.
        val statusCode = exception.response?.status?.value;
        val exptionText = exception.message;
        if (statusCode != null) {
            onFailure(statusCode.toString())
        } else {
            onFailure(exptionText.toString())
        }
    } catch (exception: Exception) {
        val exptionText = exception.message;
        // toString turns a null message into the text "null".
        onFailure(exptionText.toString())
    }

}
