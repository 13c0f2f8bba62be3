/*
 * Sends a request through ApiClient.execute with the caller's retry, timeout, path, query, body
 * and header settings, then reports the outcome through onSuccess or onFailure. When isValidStatus
 * accepts the status, the body is either received without decoding or read as text, handed to
 * stringData and decoded as T. Other outcomes call onFailure with the status code as text or a
 * message.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import logging.AppLogger
import api.ApiClient
import fh.HttpMethod
import io.ktor.client.features.ResponseException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import mh.typeInfoImpl
import java.util.HashMap
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * T is reified so decodeFromString<T> resolves its serializer at each call site, and crossinline
 * forbids non-local returns from the callbacks.
 */
@OptIn(ExperimentalStdlibApi::class)
suspend inline fun <reified T> ApiClient.uploadSetAppBiDataRequest(
    customBaseUrl: String? = null,
    retries: Int,
    retriesInterval: Long,
    pathParams: HashMap<String, Any?>? = null,
    httpMethod: HttpMethod,
    path: String,
    params: HashMap<String, Any?>? = null,
    timeoutInterval: Long,
    bodyData: Any? = null,
    headers: HashMap<String, Any?>? = null,
    ignoreDecode: Boolean,
    noinline stringData: ((String) -> Unit)? = null,
    crossinline onSuccess: (() -> Unit),
    crossinline onFailure: (String?) -> Unit
) {

    try {
        val httpResponse = execute(
            customBaseUrl = customBaseUrl,
            retries = retries,
            retriesInterval = retriesInterval,
            pathParams = pathParams,
            httpMethod = httpMethod,
            path = path,
            params = params,
            timeoutInterval = timeoutInterval,
            bodyData = bodyData,
            headers = headers
        )

        // Null when execute returned no response, and that null goes to isValidStatus unchanged.
        val statusCode = httpResponse?.status?.value

        if (isValidStatus(statusCode)) {
            // With ignoreDecode, onSuccess runs without calling stringData or decoding T.
            if (ignoreDecode) {
                val decodedData = httpResponse?.call?.receive(
                    typeInfoImpl(typeOf<Any?>().javaType, Any::class, typeOf<Any?>())
                )
                onSuccess.invoke()
            } else {
                val receivedData = httpResponse?.call?.receive(
                    typeInfoImpl(typeOf<String?>().javaType, String::class, typeOf<String?>())
                ) as String?
                if (receivedData != null) {
                    try {
                        // stringData gets the raw text before decoding, so it still receives the
                        // body when decoding into T then fails.
                        stringData?.invoke(receivedData)
                        val decodedDataFromString =
                            Json { ignoreUnknownKeys = true }.decodeFromString<T>(receivedData)
                        onSuccess.invoke()
                    } catch (e3: Exception) {
                        AppLogger.logger.log("APiClient: decode failed for $path , ${e3.message}")
                        // A known status is reported as text, for example "200"; otherwise the
                        // exception message is reported.
                        if (statusCode != null) {
                            onFailure.invoke(statusCode.toString()) }
                        else {
                            onFailure.invoke(e3.message)}
                    }
                } else {
                    AppLogger.logger.log("APiClient: no data for $path")
                    onFailure.invoke("data is null")
                }

            }
        } else {
            // Log the response body, then report the status code (or the body when there is none)
            AppLogger.logger.log("APiClient: $path -> $statusCode , message: " + httpResponse?.call
                ?.receive(typeInfoImpl(typeOf<String>().javaType, String::class, typeOf<String>())))
            val errorMessage = httpResponse?.call?.receive(
                typeInfoImpl(typeOf<String?>().javaType, String::class, typeOf<String?>())
            ) as String?
            if (statusCode != null) {
                onFailure.invoke(statusCode.toString()) }
            else {
                onFailure.invoke(errorMessage)}
        }
    } catch (e: ResponseException) {
        AppLogger.logger.log("APiClient:ResponseException : ${e.message}")
        // The status code is reported when the exception carries one; otherwise its message is
        // reported.
        val statusCode = e.response?.status?.value
        val rawJson = e.message
        if (statusCode != null) {
            onFailure.invoke(statusCode.toString()) }
        else {
            onFailure.invoke(rawJson)}
    } catch (e: Exception) {
        // Any other exception, from execute or while receiving, reports only its message, which
        // may be null.
        onFailure.invoke(e.message)
    }


}
