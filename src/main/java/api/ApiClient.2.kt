package api

import logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import ch.c_2
import ch.e_2
import dh.g_2
import syraTix.QrData
import fh.b_2
import fh.k_2
import fh.r_2
import io.ktor.http.HttpMethod
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import kotlinx.serialization.json.Json
import com.linecorp.abc.sharedstorage.SharedStorage
import sg.d_2
import translations.CommonSupportedLocales
import translations.PortiaTranslationVersions
import translations.TranslationsData
import xg.q_2
import kotlinx.coroutines.delay

class ApiClient {
    val httpClient: sg.a_2

    init {
        this.httpClient = d_2.a(HttpClientConfig.p)
    }

    var baseUrl: String
        get() {
            // This default applies when nothing is stored, the stored value is empty, or the load
            // throws.
            var url = "backend.example"
            try {
                val saved = SharedStorage.Companion.secureLoad("baseUrlStoreEnc", "")
                if (!saved.isNullOrEmpty()) {
                    url = saved
                }
            } catch (e: Exception) {
                AppLogger.EventLogger.logError(
                    "apiClient: getBaseUrl failed ", e.message
                )
            }

            return url
        }
        set(baseUrl) {
            val endIndex = baseUrl.indexOf(".com")

            var baseUrlToSave = ""
            if (endIndex != -1) {
                baseUrlToSave = baseUrl.substring(0, endIndex + 4)
            }

            AppLogger.EventLogger.log("APiClient: set base url $baseUrlToSave")

            try {
                // The scheme is removed before saving, so the stored value is a bare host.
                val baseUrlToSaveWithoutHttps = baseUrlToSave.replace("https://", "")
                SharedStorage.Companion.secureSave(baseUrlToSaveWithoutHttps, "baseUrlStoreEnc")
            } catch (e: Exception) {
                AppLogger.EventLogger.logError(
                    "apiClient: SharedStorage save baseUrlToSave failed", e.message
                )
            }
        }

    suspend fun execute(
        baseUrl: String? = null,
        retries: Int = 1,
        timeOut: Long = 200L,
        queryParams: HashMap<String, String>? = null,
        method: HttpMethod = HttpMethod.b.b(),
        path: String,
        headers: HashMap<String, String>? = null,
        requestTimeOut: Long = 30000L,
        body: Any? = null,
        formData: HashMap<String, String>? = null
    ): dh.c_2? {
        var formattedPath = path

        // These entries are placeholder substitutions inside the path, not a URL query string:
        // with "{locale}" to "de", "/t/{locale}.json" becomes "/t/de.json".
        if (queryParams != null && queryParams.isNotEmpty()) {
            for ((key, value) in queryParams) {
                formattedPath = formattedPath.replace(key, value)
            }
        }

        var response: dh.c_2? = null
        return try {
            val call = c_2()
            call.k(method)
            call.n(
                UrlRequestBuilder(baseUrl, this, formattedPath, headers)
            )
            q_2.d(call, TimeoutConfig(requestTimeOut))

            // Cookie, bearer token and CSRF headers are added only when the stored value is
            // non-empty, so an empty value sends no header at all.
            e_2.a(call) { sendHeaders: k_2 ->
                val cookies = savedCookies
                if (!cookies.isNullOrEmpty()) {
                    sendHeaders.a("Cookie", cookies)
                }

                val ssotoken = SSOTOKEN
                if (!ssotoken.isNullOrEmpty()) {
                    sendHeaders.a("Authorization", "Bearer $ssotoken")
                }

                val csrftoken = CSRFTOKEN

                if (!csrftoken.isNullOrEmpty()) {
                    sendHeaders.a("X-CSRF-TOKEN", csrftoken)
                }
                r_2.e(call, b_2.a_2.a.a())

                if (body != null) {
                    call.h(body)
                }

                // Form data entries are sent as request headers, not as a body.
                formData?.forEach { (key, value) ->
                    sendHeaders.a(key, value)
                }
            }

            response = g_2(call, httpClient).c()

            AppLogger.EventLogger.log("APiClient: $formattedPath -> ${response.g()?.a0()}")

            // A missing resource is returned as it is, without retrying
            if (response.g()?.a0() == 404) {
                return response
            }

            // Each retry waits timeOut milliseconds and calls again with retries reduced by one,
            // so the total is at most retries + 1 attempts. With retries = 2 and timeOut = 200, a
            // request that keeps failing is sent three times with 400 ms of waiting.
            if (!isValidStatus(response.g()?.a0()) && retries > 0) {
                delay(timeOut)
                // The original path and placeholders are passed on, and the substitution runs
                // again on each attempt.
                return execute(
                    baseUrl = baseUrl,
                    retries = retries - 1,
                    timeOut = timeOut,
                    queryParams = queryParams,
                    method = method,
                    path = path,
                    headers = headers,
                    requestTimeOut = requestTimeOut,
                    body = body,
                    formData = formData
                )
            }

            response
        } catch (e: Exception) {
            // An exception that carries an HTTP status is logged and rethrown without retrying.
            // Only failures with no status, such as connection errors or timeouts, reach the retry
            // below.
            val errorCode =
                ((e as? ResponseException)?.a()?.g()?.a0())
            if (errorCode != null) {
                AppLogger.EventLogger.logError(
                    "APiClient: $formattedPath", errorCode.toString()
                )
                throw e
            }

            AppLogger.EventLogger.log("APiClient: $formattedPath -> ${e.message}")
            AppLogger.EventLogger.logError(
                "APiClient: $formattedPath", e.message.toString()
            )
            // When retries are exhausted, this returns whatever response was stored before the
            // exception, which is null if the failure happened before a response arrived.
            if (retries > 0) {
                delay(timeOut)
                execute(
                    method = method,
                    path = path,
                    queryParams = queryParams,
                    headers = headers,
                    baseUrl = baseUrl,
                    body = body,
                    retries = retries - 1,
                    timeOut = timeOut,
                    formData = formData,
                    requestTimeOut = requestTimeOut
                )
            } else response
        }
    }

    /**
     * Runs the request in a coroutine and reports the outcome only through the callbacks, never by
     * returning or throwing. The default of zero retries means one attempt.
     */
    inline fun <reified T> makeRequest(
        baseUrl: String? = null,
        path: String,
        httpMethod: HttpMethod = HttpMethod.b.b(),
        headers: HashMap<String, String>? = null,
        queryParams: HashMap<String, String>? = null,
        requestTimeOut: Long = 30000L,
        body: Any? = null,
        retries: Int = 0,
        timeOut: Long = 200L,
        retryOnFailure: Boolean = false,
        formData: HashMap<String, String>? = null,
        noinline onNewLocation: ((String) -> Unit)? = null,
        crossinline onSuccess: (T) -> Unit,
        crossinline onFailure: (Int?, String?) -> Unit
    ) {
        aj.g_2.d(GlobalScope.p, Dispatchers.a()) {
            try {
                val response = execute(
                    baseUrl = baseUrl,
                    retries = retries,
                    timeOut = timeOut,
                    queryParams = queryParams,
                    method = httpMethod,
                    path = path,
                    headers = headers,
                    requestTimeOut = requestTimeOut,
                    body = body,
                    formData = formData
                )

                val status = response?.g()?.a0()
                if (isValidStatus(status)) {
                    // Raw bytes are passed on as they are, everything else is decoded from JSON
                    if (ByteArray(0) is T) {
                        onSuccess(response?.receive<T?>() as T)
                    } else {
                        val dataString = response?.receive<String?>() ?: run {
                            AppLogger.EventLogger.log("APiClient: no data for $path")
                            onFailure(null, "data is null")
                            // Leaves the launched block, so onSuccess is never called after
                            // onFailure here.
                            return@d
                        }

                        try {
                            // The raw body is handed over before decoding, so the callback still
                            // runs even when decoding fails afterwards.
                            onNewLocation?.invoke(dataString)
                            val data =
                                Json { ignoreUnknownKeys = true }.decodeFromString<T>(dataString)
                            onSuccess(data)
                        } catch (e: Exception) {
                            AppLogger.EventLogger.log("APiClient: decode failed for $path , ${e.message}")
                            onFailure(status, e.message)
                        }
                    }
                } else {
                    // A failed status is reported with the response body as the message.
                    AppLogger.EventLogger.log("APiClient: $path -> $status , message: ${response?.receive<String>()}")
                    onFailure(status, response?.receive<String?>())
                }
            } catch (e: ResponseException) {
                AppLogger.EventLogger.log("APiClient:ResponseException : ${e.message}")
                onFailure(e.a()?.g()?.a0(), e.message)
            } catch (e: Exception) {
                onFailure(null, e.message)
            }
        }
    }

    /**
     * A null status, meaning no response, counts as invalid. The range 200..300 includes both
     * ends.
     */
    fun isValidStatus(integer: Int?): Boolean {
        return (integer != null) && (integer in 200..300)
    }

    var savedCookies: String
        get() {
            var cookies = ""
            try {
                // An empty result, from missing storage or a failure, means no Cookie header is
                // sent.
                cookies = SharedStorage.Companion.secureLoad(cookiesKey, "")
            } catch (e: Exception) {
                AppLogger.EventLogger.logError(
                    "apiClient: getSavedCookies failed", e.message
                )
            }

            return cookies
        }
        set(cookies) {
            try {
                SharedStorage.Companion.secureSave(cookies, cookiesKey)
            } catch (e: Exception) {
                AppLogger.EventLogger.logError(
                    "APiClient: SharedStorage cookies failed", e.message
                )
            }
        }

    val SSOTOKEN: String
        get() {
            var token = ""
            try {
                token = SharedStorage.Companion.secureLoad(ssoTokenKey, "")
            } catch (e: Exception) {
                AppLogger.EventLogger.logError(
                    "APiClient: SharedStorage get sso token failed", e.message
                )
            }

            return token
        }

    fun setSSOTOKEN(ssoToken: String) {
        try {
            SharedStorage.Companion.secureSave(ssoToken, ssoTokenKey)
        } catch (e: Exception) {
            AppLogger.EventLogger.logError(
                "APiClient: SharedStorage cookies failed", e.message
            )
        }
    }

    var CSRFTOKEN: String
        get() {
            // On a load failure this returns an empty string, so the request goes out without the
            // CSRF header.
            try {
                return SharedStorage.Companion.secureLoad(csrfTokenKey, "")
            } catch (e: Exception) {
                AppLogger.EventLogger.logError(
                    "APiClient: SharedStorage get csrf token failed", e.message
                )
            }
            return ""
        }
        set(csrf) {
            try {
                SharedStorage.Companion.secureSave(csrf, csrfTokenKey)
            } catch (e: Exception) {
                AppLogger.EventLogger.logError(
                    "APiClient: SharedStorage csrfToken failed", e.message
                )
            }
        }

    private val cookiesKey = "cookiesKeyStoreEnc"
    private val ssoTokenKey = "ssoTokenKeyStoreEnc"
    private val csrfTokenKey = "csrfTokenKeyStoreEnc"

    fun fetchTranslations(
        locale: String,
        onSuccess: (TranslationsData) -> Unit,
        onFailure: (Int?, String?) -> Unit
    ) {
    }

    fun fetchPortiaTranslation(
        local: CommonSupportedLocales,
        onSuccess: (ByteArray?) -> Unit,
        onFailure: (Int?, String?) -> Unit
    ) {
        AppLogger.EventLogger.log("APiClient: fetch Translations..")

        // Fills the "{locale}" placeholder in the endpoint path with the locale value.
        val keysToBeReplaced = HashMap<String, String>().apply {
            put("{locale}", local.value)
        }

        val url = ApiEndpoints().fetchPortiaTranslations

        // Requests are made with zero retries, so a single failure goes straight to onFailure.
        aj.g_2.d(GlobalScope.p, Dispatchers.a()) {
            try {
                val response = execute(
                    baseUrl = "static-content.example",
                    retries = 0,
                    queryParams = keysToBeReplaced,
                    method = HttpMethod.b.b(),
                    path = url
                )

                val status = response?.g()?.a0()
                if (isValidStatus(status)) {
                    // The body is passed on as raw bytes. A null body is passed as null rather
                    // than reported as a failure.
                    val dataString = response?.receive<ByteArray?>()
                    onSuccess(dataString)
                } else {
                    AppLogger.EventLogger.log("APiClient: $url -> $status , message: ${response?.receive<String>()}")
                    onFailure(status, response?.receive<String?>())
                }
            } catch (e: ResponseException) {
                AppLogger.EventLogger.log("APiClient:ResponseException : ${e.message}")
                onFailure(e.a()?.g()?.a0(), e.message)
            } catch (e: Exception) {
                val status = null
                onFailure(status, e.message)
            }
        }
    }


fun fetchPortiaTranslationVersions(
        onSuccess: (PortiaTranslationVersions) -> Unit,
        onFailure: (Int?, String?) -> Unit
    ) {
        AppLogger.EventLogger.log("APiClient: fetch Portia Translation Versions..")

        val url = ApiEndpoints().fetchPortiaTranslationVersions
        aj.g_2.d(GlobalScope.p, Dispatchers.a()) {
            try {
                val response = execute(
                    baseUrl = "static-content.example",
                    retries = 0,
                    method = HttpMethod.b.b(),
                    path = url,
                    requestTimeOut = 10_000
                )

                val status = response?.g()?.a0()
                if (isValidStatus(status)) {
                    val dataString = response?.receive<String?>() ?: run {
                        AppLogger.EventLogger.log("APiClient: no data for $url")
                        onFailure(null, "data is null")
                        return@d
                    }

                    try {
                        // Validation runs before decoding. If it throws, decoding is skipped and
                        // onFailure gets the HTTP status along with the validator's message.
                        TranslationVersionsValidator.p(dataString)
                        val data =
                            Json { ignoreUnknownKeys = true }.decodeFromString<PortiaTranslationVersions>(dataString)
                        onSuccess(data)
                    } catch (e: Exception) {
                        AppLogger.EventLogger.log("APiClient: decode failed for $url , ${e.message}")
                        onFailure(status, e.message)
                    }
                } else {
                    AppLogger.EventLogger.log("APiClient: $url -> $status , message: ${response?.receive<String>()}")
                    onFailure(status, response?.receive<String?>())
                }
            } catch (e: ResponseException) {
                AppLogger.EventLogger.log("APiClient:ResponseException : ${e.message}")
                onFailure(e.a()?.g()?.a0(), e.message)
            } catch (e: Exception) {
                // Failures that have no HTTP response are reported with a null status.
                val status = null
                onFailure(status, e.message)
            }
        }
    }

    companion object {
        private const val baseUrlKey = "baseUrlStoreEnc"
    }

    fun getQrData(sn: String,
                  onSuccess: (QrData) -> Unit,
                  onFailure: (Int?, String?) -> Unit) {
        AppLogger.EventLogger.log("APiClient: fetch getQrData ..")

        val keysToBeReplaced = HashMap<String, String>().apply {
            // Fills the "{SN}" placeholder in the endpoint path with the given value.
            put("{SN}", sn)
        }

        val url = ApiEndpoints().fetchQrDataFromServer
        aj.g_2.d(GlobalScope.p, Dispatchers.a()) {
            try {
                // No baseUrl is passed, so this request uses the same null default as execute.
                val response = execute(
                    retries = 0,
                    method = HttpMethod.b.b(),
                    path = url,
                    requestTimeOut = 10_000,
                    queryParams = keysToBeReplaced
                )

                val status = response?.g()?.a0()
                if (isValidStatus(status)) {
                    val dataString = response?.receive<String?>() ?: run {
                        AppLogger.EventLogger.log("APiClient: no data for $url")
                        onFailure(null, "data is null")
                        return@d
                    }

                    try {
                        val data =
                            Json { ignoreUnknownKeys = true }.decodeFromString<QrData>(dataString)
                        onSuccess(data)
                    } catch (e: Exception) {
                        AppLogger.EventLogger.log("APiClient: decode failed for $url , ${e.message}")
                        onFailure(status, e.message)
                    }
                } else {
                    AppLogger.EventLogger.log("APiClient: $url -> $status , message: ${response?.receive<String>()}")
                    onFailure(status, response?.receive<String?>())
                }
            } catch (e: ResponseException) {
                AppLogger.EventLogger.log("APiClient:ResponseException : ${e.message}")
                onFailure(e.a()?.g()?.a0(), e.message)
            } catch (e: Exception) {
                val status = null
                onFailure(status, e.message)
            }
        }
    }
}
