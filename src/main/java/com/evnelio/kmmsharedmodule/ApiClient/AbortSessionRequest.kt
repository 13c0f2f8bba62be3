/*
 * Sends one HTTP request through the client's execute and reports the outcome only through
 * onSuccess or onFailure. A status that isValidStatus accepts leads to onSuccess, unless the body
 * is null or does not parse as a JSON string. Thrown exceptions are caught and passed to
 * onFailure.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger

internal suspend inline  fun abortSessionRequest(self: ApiClient, customBaseURl: String, retries: Int, retriesInterval: Long, pathParams: HashMap<String, String>,
                                                 httpMethod: HttpMethod, path: String, params: HashMap<String, String?>, timeoutInterval: Long,
                                                 bodyData: Any? = null, headers: HashMap<String, String?>,
                                                 ignoreDecode: Boolean = false,
                                                 StringData: ((data: String?) -> Unit)? = null,
                                                 onSuccess: () -> Unit, onFailure: (Int?, String?) -> Unit) {

    var response:HttpResponse? = null
    try {
        // Retries, the retry interval, the timeout and any custom base URL are all handed to
        // execute, and this function adds no retries of its own.
        response = self.execute(customBaseURl, retries, retriesInterval, pathParams, httpMethod, path, params, timeoutInterval, bodyData, headers)

    val httpStatus = response?.status?.value

    when (self.isValidStatus(httpStatus)) {
      true -> {
          if (ignoreDecode) {
              // The body is read but not used
              response?.receive<String?>()
              onSuccess() } else {
              val body: String? = response?.receive<String?>()

              if (body != null) {
                  try {
                      // The raw body reaches StringData before parsing, so StringData still runs
                      // when the parse fails, and anything it throws goes to onFailure with the
                      // HTTP status.
                      StringData?.invoke(body)

                      val decodedResponse = Json { ignoreUnknownKeys = true }
                          .decodeFromString<String>(body)
                      onSuccess()
                  } catch (error: Exception) {
                      AppLogger.EventLogger.log("APiClient: decode failed for " + path + " , " + error.message )
                      onFailure(httpStatus, error.message) }
              } else {
                  AppLogger.EventLogger.log("APiClient: no data for " + path )
                  // A null body counts as a failure with no status code, even though the status
                  // was valid.
                  onFailure( null, "data is null") } } }
      false -> {

          AppLogger.EventLogger.log( "APiClient: " + path + " -> " + httpStatus + " , message: " + response?.receive<String>() )
          onFailure(httpStatus,  response?.receive<String?>())  } } } catch (error: ResponseException) {
        AppLogger.EventLogger.log("APiClient:ResponseException : " + error.message )
        // The status code here comes from the exception's response.
        onFailure(error.response?.status?.value,  error.message) } catch (error: Exception) {
        onFailure(null,  error.message) }

 }
