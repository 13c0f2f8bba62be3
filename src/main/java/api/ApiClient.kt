/*
 * Sends HTTPS requests through one Ktor client per ApiClient and hands the results to callbacks.
 * Every request goes through execute, which fills placeholders in the path, builds the URL with
 * UrlRequestBuilder, adds the stored cookie, bearer and CSRF values as headers, and repeats failed
 * attempts after a delay. The wrappers around it check the status with isValidStatus and pass the
 * body on as raw bytes, as text, or decoded from JSON that ignores unknown keys. Most wrappers
 * launch on GlobalScope; executeRequestCoroutine runs inside the caller's coroutine instead. The
 * host, cookies and tokens are kept in SharedStorage and read again on each use, so setBaseUrl,
 * setCookies, setSSOTOKEN and the CSRFTOKEN setter take effect on the next request.
 */
package api

import com.linecorp.abc.sharedstorage.SharedStorage
import io.ktor.client.HttpClient
import io.ktor.client.call.receive
import io.ktor.client.features.HttpPlainText
import io.ktor.client.features.HttpTimeout
import io.ktor.client.features.ResponseException
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.features.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import logging.AppLogger
import syraTix.QRData2
import translations.CommonSupportedLocales
import translations.PortiaTranslationVersions
import translations.TranslationsData

/**
 * Open, and setBaseUrl, setCookies and fetchTranslations are open for subclasses to replace;
 * fetchTranslations does nothing in this class.
 */
open class ApiClient {

    /**
     * If confURLOptional is null or empty, the base url of the server is used as host instead,
     * [confURL] is always used as path.
     */
    class UrlRequestBuilder(
        private val confURLOptional: String?,
        private val client: ApiClient,
        private val confURL: Ref.ObjectRef<String>,
        private val queryParams: HashMap<String, String>?,
    ) {

        /**
         * Always forces HTTPS. The path is set as already encoded, so it goes out without
         * escaping. Each map entry becomes one query parameter, e.g. {"page": "2"} gives ?page=2.
         */
        fun configureUrl(
            urlBuilder: URLBuilder
        ) {
            urlBuilder.protocol = URLProtocol.HTTPS
            if (confURLOptional.isNullOrEmpty()) {
                urlBuilder.host = client.baseUrl
            } else {
                urlBuilder.host = confURLOptional
            }
            urlBuilder.encodedPath = confURL.element
            queryParams?.forEach { param ->
                urlBuilder.parameters.append(param.key, param.value)
            }
        }
    }

    /**
     * Wraps a millisecond value so execute can apply it as the whole-request timeout of one call.
     * It applies per attempt, so a retried request can take up to (retries + 1) times this value,
     * plus the delays between attempts.
     */
    class TimeoutConfig(private val requestTimeoutMillis: Long) {
        operator fun invoke(config: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
            config.requestTimeoutMillis = requestTimeoutMillis
        }
    }

    /**
     * Logs when the translation versions json is incomplete or can't be decoded.
     */
    object TranslationVersionsValidator {
        /**
         * Decodes with the default Json, which rejects unknown keys, so a payload with one extra
         * key lands in the catch branch. A null argument does nothing. When isValid() is false,
         * the decoded value is logged. Nothing is thrown out of here, so this only adds log lines
         * and never stops the caller.
         */
        operator fun invoke(versions: String?) {
            versions?.let {
                try {
                    val v: PortiaTranslationVersions = Json.decodeFromString(versions)
                    if (v.isValid()) {
                        return
                    }
                    AppLogger.EventLogger.debug(
                        "PortiaTranslationVersions", "null keys -> $v"
                    )
                } catch (ex: Exception) {
                    AppLogger.EventLogger.debug(
                        "PortiaTranslationVersions", "unknown keys  ${ex.message}"
                    )
                }
            }
        }
    }

    object HttpClientConfig {

        /**
         * Sets up the client that is built once in init. HttpTimeout is the feature through which
         * the per-request timeout set in execute works, and the JSON feature gets the lenient
         * serializer configured below.
         */
        fun configureClient(httpClient: io.ktor.client.HttpClientConfig<*>) {
            httpClient.install(JsonFeature) {
                JsonContentInstaller.installPlugins(this)
            }

            httpClient.install(HttpTimeout)
            httpClient.install(HttpPlainText)
        }

        object JsonContentInstaller {
            /**
             * The serializer skips unknown JSON keys, and application/vnd.api+json is registered
             * as a content type that the JSON feature handles.
             */
            fun installPlugins(builder: JsonFeature.Config) {
                builder.serializer =
                    KotlinxSerializer(
                        Json {
                            JsonIgnoreUnknownKeysConfig.invoke(this)
                        }
                    )
                builder.accept(
                    ContentType(
                        "application",
                        "vnd.api+json"
                    )
                )
            }

            object JsonIgnoreUnknownKeysConfig {
                operator fun invoke(builder: JsonBuilder) {
                    builder.ignoreUnknownKeys = true
                }
            }
        }
    }

    /**
     * Created once per ApiClient instance in init and reused by every execute call and every
     * retry.
     */
    val httpClient: HttpClient

    init {
        this.httpClient = HttpClient { HttpClientConfig.configureClient(this) }
    }

    /**
     * Read again from storage on every access, so there is no cached value. An empty or missing
     * stored value, or a failed load, gives the default host backend.example. The result is a bare
     * host with no scheme, which is the form setBaseUrl stores.
     */
    val baseUrl: String
        get() {
            var url = "backend.example"
            try {
                val saved = SharedStorage.secureLoad("baseUrlStoreEnc", "")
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

    open fun setBaseUrl(baseUrl: String) {
        val endIndex = baseUrl.indexOf(".com")

        var baseUrlToSave = ""
        if (endIndex != -1) {
            baseUrlToSave = baseUrl.substring(0, endIndex + 4)
        }

        AppLogger.EventLogger.log("APiClient: set base url $baseUrlToSave")

        try {
            val baseUrlToSaveWithoutHttps = baseUrlToSave.replace("https://", "")
            SharedStorage.secureSave(baseUrlToSaveWithoutHttps, "baseUrlStoreEnc")
        } catch (e: Exception) {
            AppLogger.EventLogger.logError(
                "apiClient: SharedStorage save baseUrlToSave failed", e.message
            )
        }
    }

    /**
     * Makes one attempt, then retries by calling itself, so retries = n gives at most n + 1
     * requests, with timeOut ms of waiting before each repeat. It returns the last response, or
     * null when attempts failed without one. baseUrl is only a host; null or empty falls back to
     * the baseUrl property. queryParams fills placeholders in path, and formData entries become
     * request headers.
     */
    suspend fun execute(
        baseUrl: String? = null,
        retries: Int = 1,
        timeOut: Long = 200L,
        queryParams: HashMap<String, String>? = null,
        method: HttpMethod = HttpMethod.Get,
        path: String,
        headers: HashMap<String, String>? = null,
        requestTimeOut: Long = 30000L,
        body: Any? = null,
        formData: HashMap<String, String>? = null
    ): HttpResponse? {
        var formattedPath = path

        // Each key is replaced literally wherever it occurs. For example, path "inverter/{SN}/qr"
        // with {"{SN}": "A1"} becomes "inverter/A1/qr". Retries get the original path and repeat
        // the same replacement.
        if (queryParams != null && queryParams.isNotEmpty()) {
            for ((key, value) in queryParams) {
                formattedPath = formattedPath.replace(key, value)
            }
        }

        var response: HttpResponse? = null
        return try {
            val call = HttpRequestBuilder()
            call.method = method
            // The holder carries the filled path into UrlRequestBuilder, which reads it inside the
            // url block just below.
            val urlPath = Ref.ObjectRef<String>().also { it.element = formattedPath }
            call.url {
                // headers is passed in the query-parameter slot here, so its entries go into the
                // URL query string rather than into request headers.
                UrlRequestBuilder(baseUrl, this@ApiClient, urlPath, headers).configureUrl(this)
            }
            call.timeout { TimeoutConfig(requestTimeOut)(this) }

            // The stored cookies, SSO token and CSRF token are loaded on every attempt, retries
            // included. Each header is added only when its value is non-empty, so an unset or
            // unreadable token simply sends no header.
            call.headers {
                val sendHeaders = this
                val cookies = savedCookies
                if (!cookies.isNullOrEmpty()) {
                    sendHeaders.append("Cookie", cookies)
                }

                val ssotoken = SSOTOKEN
                if (!ssotoken.isNullOrEmpty()) {
                    sendHeaders.append("Authorization", "Bearer $ssotoken")
                }

                val csrftoken = CSRFTOKEN

                if (!csrftoken.isNullOrEmpty()) {
                    sendHeaders.append("X-CSRF-TOKEN", csrftoken)
                }
                // The content type is set to JSON on every request, with or without a body. The
                // body is attached only when one is given, so a call with a null body sends none.
                call.contentType(ContentType.Application.Json)

                if (body != null) {
                    call.body = body
                }

                // These are appended after the auth headers, so a key that is already present,
                // such as Cookie, is added next to the stored value and does not replace it.
                formData?.forEach { (key, value) ->
                    sendHeaders.append(key, value)
                }
            }

            // Sends the prepared builder through this instance's client. The result is also kept
            // in the outer variable, so the catch branch can still return it.
            response = HttpStatement(call, httpClient).execute()

            AppLogger.EventLogger.log("APiClient: $formattedPath -> ${response.status.value}")

            // A missing resource is returned as it is, without retrying
            if (response.status.value == 404) {
                // isValidStatus rejects 404, so the callback wrappers report it as a failure with
                // status 404 after a single attempt.
                return response
            }

            // For example, retries = 2 and status 503 gives: wait 200 ms, retry with 1; wait,
            // retry with 0; that last response is returned whatever its status. The recursive call
            // sits inside this try, so anything it throws also passes through the catch below.
            if (!isValidStatus(response.status.value) && retries > 0) {
                delay(timeOut)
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
            // An exception that carries an HTTP status is logged and rethrown without a retry, so
            // it reaches the ResponseException handlers of the wrappers.
            val errorCode =
                ((e as? ResponseException)?.response?.status?.value)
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
            // Other exceptions, such as connection failures or timeouts, are retried in the same
            // way as bad statuses. With no retries left, the result is response, which is null
            // unless this attempt had already stored one.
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
     * Returns at once and runs the request on GlobalScope with Dispatchers.Default, so the
     * callbacks run on a background thread and nothing ties the work to a caller's lifetime.
     * Unlike execute, retries defaults to 0 here, which means a single attempt.
     */
    inline fun <reified T> makeRequest(
        baseUrl: String? = null,
        path: String,
        httpMethod: HttpMethod = HttpMethod.Get,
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
        GlobalScope.launch(Dispatchers.Default) {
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

                val status = response?.status?.value
                // A null response from execute gives status null, which fails this check. The else
                // branch then calls onFailure(null, null).
                if (isValidStatus(status)) {
                    // Raw bytes are passed on as they are, everything else is decoded from JSON
                    if (ByteArray(0) is T) {
                        onSuccess(response?.receive<T?>() as T)
                    } else {
                        val dataString = response?.receive<String?>() ?: run {
                            AppLogger.EventLogger.log("APiClient: no data for $path")
                            onFailure(null, "data is null")
                            return@launch
                        }

                        try {
                            // onNewLocation gets the raw text before decoding and is called even
                            // when decoding then fails. Anything it throws is reported through
                            // onFailure with the current status, the same way as a decode failure.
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
                    // The error body is read as text for the log line and read again as the
                    // message passed to onFailure.
                    AppLogger.EventLogger.log("APiClient: $path -> $status , message: ${response?.receive<String>()}")
                    onFailure(status, response?.receive<String?>())
                }
            } catch (e: ResponseException) {
                AppLogger.EventLogger.log("APiClient:ResponseException : ${e.message}")
                onFailure(e.response?.status?.value, e.message)
            } catch (e: Exception) {
                onFailure(null, e.message)
            }
        }
    }

    /**
     * Stores the whole string unchanged. Every later attempt sends it as the Cookie header.
     */
    open fun setCookies(cookies: String) {
        savedCookies = cookies
    }

    /**
     * This is a member extension, so it can only be called with an ApiClient in scope. It skips
     * unknown keys and throws on malformed JSON or missing required fields.
     */
    inline fun <reified T> String.deserialize(): T = Json { ignoreUnknownKeys = true }.decodeFromString<T>(this)

    /**
     * A request to the cloud services: urlSuffix with pathParams filled in and queryParams as the
     * URL's query, sent again up to serverTimeout more times delayTime apart while it fails. The
     * body text goes to inlineSuccessCallback; a failure reaches inlineErrorCallBack with its
     * message and HTTP code (-1 when no answer came).
     */
    fun makeRequest(
        urlSuffix: String,
        requestType: HttpMethod,
        timeOut: Long = 30000L,
        queryParams: HashMap<String, String>? = null,
        pathParams: HashMap<String, String>? = null,
        serverTimeout: Int = 0,
        delayTime: Long = 200L,
        body: Any? = null,
        addResponseSizeHeader: Boolean = false,
        inlineSuccessCallback: ((String) -> Unit)? = null,
        inlineErrorCallBack: ((String, Int) -> Unit)? = null
    ) {
        GlobalScope.launch(Dispatchers.Default) {
            try {
                // No baseUrl is passed, so the host is always the baseUrl property. pathParams
                // fill placeholders in urlSuffix, while queryParams travel in execute's headers
                // slot and so end up in the URL query.
                val response = execute(
                    retries = serverTimeout,
                    timeOut = delayTime,
                    queryParams = pathParams,
                    method = requestType,
                    path = urlSuffix,
                    headers = queryParams,
                    requestTimeOut = timeOut,
                    body = body
                )
                val status = response?.status?.value
                // The body is read as text for both outcomes, so the error callback gets the
                // server's error body. With a null response, text is "" and the error callback
                // receives ("", -1).
                val text = response?.receive<String>() ?: ""
                if (isValidStatus(status)) {
                    inlineSuccessCallback?.invoke(text)
                } else {
                    inlineErrorCallBack?.invoke(text, status ?: -1)
                }
            } catch (e: ResponseException) {
                // The message and status come from the exception that execute rethrew, not from a
                // response body.
                inlineErrorCallBack?.invoke(e.message ?: "", e.response.status.value)
            } catch (e: Exception) {
                inlineErrorCallBack?.invoke(e.message ?: "", -1)
            }
        }
    }

    /**
     * Accepts 200 through 300 inclusive: 204 and 300 pass, while 199, 301 and null fail.
     */
    fun isValidStatus(integer: Int?): Boolean {
        return (integer != null) && (integer in 200..300)
    }

    /**
     * Has no backing field: every read loads from storage and every write saves to it. A failed
     * load gives "", which leaves the Cookie header out.
     */
    var savedCookies: String
        get() {
            var cookies = ""
            try {
                cookies = SharedStorage.secureLoad(cookiesKey, "")
            } catch (e: Exception) {
                AppLogger.EventLogger.logError(
                    "apiClient: getSavedCookies failed", e.message
                )
            }

            return cookies
        }
        set(cookies) {
            try {
                SharedStorage.secureSave(cookies, cookiesKey)
            } catch (e: Exception) {
                AppLogger.EventLogger.logError(
                    "APiClient: SharedStorage cookies failed", e.message
                )
            }
        }

    /**
     * Read-only and backed by storage; it is written through setSSOTOKEN. A failed load gives "",
     * which leaves the Authorization header out.
     */
    val SSOTOKEN: String
        get() {
            var token = ""
            try {
                token = SharedStorage.secureLoad(ssoTokenKey, "")
            } catch (e: Exception) {
                AppLogger.EventLogger.logError(
                    "APiClient: SharedStorage get sso token failed", e.message
                )
            }

            return token
        }

    /**
     * Takes effect on the next attempt, including retries that are already waiting, because
     * execute reloads the token each time it builds headers.
     */
    fun setSSOTOKEN(ssoToken: String) {
        try {
            SharedStorage.secureSave(ssoToken, ssoTokenKey)
        } catch (e: Exception) {
            AppLogger.EventLogger.logError(
                "APiClient: SharedStorage cookies failed", e.message
            )
        }
    }

    /**
     * Unlike SSOTOKEN, this can be written through the property itself. The getter logs a failed
     * load and returns "", so the X-CSRF-TOKEN header is skipped.
     */
    var CSRFTOKEN: String
        get() {
            try {
                return SharedStorage.secureLoad(csrfTokenKey, "")
            } catch (e: Exception) {
                AppLogger.EventLogger.logError(
                    "APiClient: SharedStorage get csrf token failed", e.message
                )
            }
            return ""
        }
        set(csrf) {
            try {
                SharedStorage.secureSave(csrf, csrfTokenKey)
            } catch (e: Exception) {
                AppLogger.EventLogger.logError(
                    "APiClient: SharedStorage csrfToken failed", e.message
                )
            }
        }

    /**
     * These are initialised after the init block, so code that runs during construction above this
     * point must not read the storage-backed properties.
     */
    private val cookiesKey = "cookiesKeyStoreEnc"
    private val ssoTokenKey = "ssoTokenKeyStoreEnc"
    private val csrfTokenKey = "csrfTokenKeyStoreEnc"

    /**
     * Does nothing here and calls neither callback. A subclass has to override it for this kind of
     * translation fetch to do anything.
     */
    open fun fetchTranslations(
        locale: String,
        onSuccess: (TranslationsData) -> Unit,
        onFailure: (Int?, String?) -> Unit
    ) {
    }

    /**
     * Downloads one locale's translation file as bytes from the fixed host static-content.example,
     * in one attempt with the 30 s default limit. {locale} is replaced by local.value; a value
     * "de", for example, gives setapp-web/locales/de/translation.tar.gz. The bytes reach onSuccess
     * undecoded, on a background thread.
     */
    fun fetchPortiaTranslation(
        local: CommonSupportedLocales,
        onSuccess: (ByteArray?) -> Unit,
        onFailure: (Int?, String?) -> Unit
    ) {
        AppLogger.EventLogger.log("APiClient: fetch Translations..")

        val keysToBeReplaced = HashMap<String, String>().apply {
            put("{locale}", local.value)
        }

        val url = ApiEndpoints().fetchPortiaTranslations

        GlobalScope.launch(Dispatchers.Default) {
            try {
                val response = execute(
                    baseUrl = "static-content.example",
                    retries = 0,
                    queryParams = keysToBeReplaced,
                    method = HttpMethod.Get,
                    path = url
                )

                val status = response?.status?.value
                if (isValidStatus(status)) {
                    val dataString = response?.receive<ByteArray?>()
                    onSuccess(dataString)
                } else {
                    AppLogger.EventLogger.log("APiClient: $url -> $status , message: ${response?.receive<String>()}")
                    onFailure(status, response?.receive<String?>())
                }
            } catch (e: ResponseException) {
                AppLogger.EventLogger.log("APiClient:ResponseException : ${e.message}")
                onFailure(e.response?.status?.value, e.message)
            } catch (e: Exception) {
                val status = null
                onFailure(status, e.message)
            }
        }
    }


/**
 * Fetches the version file from static-content.example in one attempt limited to 10 s, and decodes
 * it leniently into PortiaTranslationVersions. Callbacks run on a background thread.
 */
fun fetchPortiaTranslationVersions(
        onSuccess: (PortiaTranslationVersions) -> Unit,
        onFailure: (Int?, String?) -> Unit
    ) {
        AppLogger.EventLogger.log("APiClient: fetch Portia Translation Versions..")

        val url = ApiEndpoints().fetchPortiaTranslationVersions
        GlobalScope.launch(Dispatchers.Default) {
            try {
                val response = execute(
                    baseUrl = "static-content.example",
                    retries = 0,
                    method = HttpMethod.Get,
                    path = url,
                    requestTimeOut = 10_000
                )

                val status = response?.status?.value
                if (isValidStatus(status)) {
                    val dataString = response?.receive<String?>() ?: run {
                        AppLogger.EventLogger.log("APiClient: no data for $url")
                        onFailure(null, "data is null")
                        return@launch
                    }

                    try {
                        // This call only logs. A payload with extra keys, or one that fails
                        // isValid, is still decoded by the next line, which ignores unknown keys,
                        // and is passed to onSuccess.
                        TranslationVersionsValidator(dataString)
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
                onFailure(e.response?.status?.value, e.message)
            } catch (e: Exception) {
                val status = null
                onFailure(status, e.message)
            }
        }
    }

    companion object {
        private const val baseUrlKey = "baseUrlStoreEnc"
    }

    /**
     * No baseUrl is passed, so the host is the stored base URL, or backend.example when none is
     * stored. {SN} is replaced by serialNumber; "X1", for example, gives
     * services/m/setapp/cloud/inverter/X1/qr. There is one attempt with a 10 s limit, and the body
     * is decoded leniently into QRData2.
     */
    fun getQrData(serialNumber: String,
                  completionHandler: (QRData2) -> Unit,
                  failureHandler: (Int?, String?) -> Unit) {
        AppLogger.EventLogger.log("APiClient: fetch getQrData ..")

        val keysToBeReplaced = HashMap<String, String>().apply {
            put("{SN}", serialNumber)
        }

        val url = ApiEndpoints().fetchQrDataFromServer
        GlobalScope.launch(Dispatchers.Default) {
            try {
                val response = execute(
                    retries = 0,
                    method = HttpMethod.Get,
                    path = url,
                    requestTimeOut = 10_000,
                    queryParams = keysToBeReplaced
                )

                val status = response?.status?.value
                if (isValidStatus(status)) {
                    val dataString = response?.receive<String?>() ?: run {
                        AppLogger.EventLogger.log("APiClient: no data for $url")
                        failureHandler(null, "data is null")
                        return@launch
                    }

                    try {
                        val data =
                            Json { ignoreUnknownKeys = true }.decodeFromString<QRData2>(dataString)
                        completionHandler(data)
                    } catch (e: Exception) {
                        AppLogger.EventLogger.log("APiClient: decode failed for $url , ${e.message}")
                        failureHandler(status, e.message)
                    }
                } else {
                    AppLogger.EventLogger.log("APiClient: $url -> $status , message: ${response?.receive<String>()}")
                    failureHandler(status, response?.receive<String?>())
                }
            } catch (e: ResponseException) {
                AppLogger.EventLogger.log("APiClient:ResponseException : ${e.message}")
                failureHandler(e.response?.status?.value, e.message)
            } catch (e: Exception) {
                val status = null
                failureHandler(status, e.message)
            }
        }
    }

    /**
     * Suspends inside the caller's coroutine instead of launching its own, so the caller waits for
     * the outcome. Arguments go to execute by position: confURL is the host, queryParameters fill
     * path placeholders, headers become URL query parameters, builderRequest is the body and
     * queryBodyParam entries become request headers.
     */
    protected suspend inline fun <reified T> executeRequestCoroutine(
        confURL: String,
        retry: Int,
        retryDelayTime: Long,
        queryParameters: HashMap<String, String>?,
        httpMethod: HttpMethod,
        request: String,
        headers: HashMap<String, String>?,
        timeoutMillis: Long,
        builderRequest: Any?,
        queryBodyParam: HashMap<String, String>?,
        rawResponse: Boolean = false,
        noinline onSuccess: (result: T?) -> Unit,
        noinline onRawData: ((data: String) -> Unit)? = null,
        noinline onFailure: ((retCode: Int?, message: String?) -> Unit)
    ) {
        coroutineScope {
            try {
                val requestResponse: HttpResponse? = execute(
                    confURL,
                    retry,
                    retryDelayTime,
                    queryParameters,
                    httpMethod,
                    request,
                    headers,
                    timeoutMillis,
                    builderRequest,
                    queryBodyParam
                )
                val retCode = requestResponse?.status?.value
                if (isValidStatus(retCode)) {
                    // rawResponse skips JSON and lets Ktor convert the body straight to T, e.g. T
                    // = ByteArray for binary data.
                    if (rawResponse) {
                        onSuccess(requestResponse?.receive<T?>())
                        return@coroutineScope
                    }
                    val data: String? =
                        requestResponse?.receive<String?>()
                    if (data == null) {
                        AppLogger.EventLogger.log("APiClient: no data for $request")
                        onFailure(null, "data is null")
                        return@coroutineScope
                    }
                    try {
                        // onRawData gets the text before decoding. An exception thrown by it, by
                        // decoding or by onSuccess goes to onFailure together with the current
                        // status.
                        onRawData?.also {
                            onRawData(data)
                        }
                        val data2: T = Json { ignoreUnknownKeys = true }.decodeFromString<T>(data)
                        onSuccess(data2)
                    } catch (ex: Exception) {
                        AppLogger.EventLogger.log("APiClient: decode failed for $request , ${ex.message}")
                        onFailure(retCode, ex.message)
                    }
                } else {
                    AppLogger.EventLogger.log(
                        "APiClient: $request -> $retCode , message: " + requestResponse?.receive<String>()
                    )
                    onFailure(retCode, requestResponse?.receive<String?>())
                }
            } catch (exception: ResponseException) {
                AppLogger.EventLogger.log("APiClient:ResponseException : ${exception.message}")
                onFailure(exception.response?.status?.value, exception.message)
            } catch (exception: Exception) {
                onFailure(null, exception.message)
            }
        }
    }
}
