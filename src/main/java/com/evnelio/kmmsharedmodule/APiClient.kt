/*
 * Keeps a base URL and a cookie string in secure shared storage and posts one app BI record to the
 * server. setBaseUrl must have stored a URL before uploadSetAppBiData is called, or the upload
 * stops at once with an error. The upload reads the stored URL, appends the path from
 * ApiClientURl, sends any saved cookies, and reports the result through callbacks instead of a
 * return value. Storage failures are sent to KmmLogger and never thrown to the caller.
 */
package com.evnelio.kmmsharedmodule

import com.linecorp.abc.sharedstorage.SharedStorage

import io.ktor.client.HttpClient
import io.ktor.client.features.cookies.HttpCookies
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.request.accept
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders

import kotlinx.serialization.json.Json

internal object APiClient {

    private var cookiesKey: String = "cookiesKeyStoreEnc"
    private var baseUrlKey: String = "baseUrlStoreEnc"

    /**
     * One shared client for every upload, so the cookie feature and JSON setup are built once.
     */
    private val httpClient = HttpClient {
        install(JsonFeature) {
            serializer = KotlinxSerializer(
                Json {
                    isLenient = true
                }
            )
            // Lets the JSON feature also handle responses of type application/vnd.api+json.
            accept(ContentType("application", "vnd.api+json"))
        }
        install(HttpCookies)
    }

    private val baseUrl: String
        get() {
            // A missing key gives the empty default, which makes the upload abort. Only a thrown
            // storage error falls back to the fixed URL.
            return try {
                SharedStorage.secureLoad(
                    key = baseUrlKey,
                    default = ""
                )
            } catch (e: Exception) {
                KmmLogger.sendCrashlytics("apiClient: getBaseUrl failed ", e.message)
                "https://api.evnelio.com"
            }
        }


    /**
     * Read again on each access, so a later setCookies call is picked up by the next upload.
     */
    internal val savedCookies: String
        get() {
            return try {
                SharedStorage.secureLoad(
                    key = cookiesKey,
                    default = ""
                )
            } catch (e: Exception) {
                KmmLogger.sendCrashlytics("apiClient: getSavedCookies failed", e.message)
                ""
            }
        }

    fun setBaseUrl(baseUrl: String) {
        // Keep the url only up to and including ".com"
        val baseUrlToSave = if (baseUrl.contains(".com")) {
            baseUrl.substring(0, baseUrl.indexOf(".com") + 4)
        } else {
            ""
        }

        KmmLogger.printLog("APiClient: set base url $baseUrlToSave")

        // The catch swallows the error, so a failed save leaves the earlier stored URL in place.
        try {
            SharedStorage.secureSave(
                value = baseUrlToSave,
                key = baseUrlKey
            )
        } catch (e: Exception) {
            KmmLogger.sendCrashlytics("apiClient; SharedStorage save baseUrlToSave failed", e.message)
        }
    }

    fun setCookies(cookies: String) {
        try {
            SharedStorage.secureSave(
                value = cookies,
                key = cookiesKey
            )
        } catch (e: Exception) {
            KmmLogger.sendCrashlytics("apiClient: SharedStorage cookies failed", e.message)
        }
    }

    suspend fun uploadSetAppBiData(
        json: SetAppBiJson,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {

        KmmLogger.printLog("APiClient: start uploadSetAppBiData ....")

        // Read once into a local so the check and the URL use the same value.
        val baseUrl = baseUrl
        if (baseUrl.isEmpty()) {
            KmmLogger.printLog("APiClient: missing base url ....")
            onError("missing base url")
            return
        }

        val finalUrl = baseUrl + ApiClientURl.updateSetAppBiInfo

        try {
            val statusCode: Int? = httpClient.post<HttpResponse> {
                url(finalUrl)
                headers {
                    // The header is left out when no cookie is stored.
                    val savedCookies = savedCookies
                    if (savedCookies.isNotEmpty()) {
                        append(HttpHeaders.Cookie, savedCookies)
                    }
                    accept(ContentType.Application.Json)
                    val data: MutableList<SetAppBiJson> = mutableListOf()
                    // updateFileds runs on the value from deepCopy, not on json.
                    val dataCopy = json.deepCopy().apply { updateFileds() }
                    KmmLogger.printLog("APiClient: try to upload.")
                    data.add(dataCopy)
                    // The server gets a list holding exactly one record.
                    body = data
                }
            }.status.value

            KmmLogger.printLog("APiClient: uploadSetAppBiData status code $statusCode")


            if (statusCode.isValisStatus()) {
                onSuccess()
            } else {
                // A non-success code reaches onError as text, such as "404".
                onError(statusCode.toString())
            }
        }catch (e: Exception) {
            KmmLogger.printLog("APiClient: uploadSetAppBiData exception ${e.message}" )
            // Every exception is reported with this same message, and the real cause only goes to
            // the log.
            onError("internet connection error")
        }
    }

    // Success for any status code from 200 to 300 inclusive
    private fun Int?.isValisStatus() = this?.let { it in 200..300 } ?: false
}
