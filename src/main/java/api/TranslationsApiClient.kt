/*
 * Starts the translations fetch in GlobalScope on the Default dispatcher, so fetchTranslations
 * returns at once and both callbacks run on a background thread.
 */
package api

import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogger
import translations.TranslationsData

open class TranslationsApiClient: ApiClient() {

    override fun fetchTranslations(
        locale: String,
        onSuccess: (TranslationsData) -> Unit,
        onFailure: (Int?, String?) -> Unit
    ) {
        AppLogger.log("APiClient: fetch Translations..")
        val paramMap = HashMap<String, String>()
        // The key is the literal placeholder text {locale}, which is mapped to the caller's
        // locale.
        paramMap["{locale}"] = locale

        val endpoint = ApiEndpoints().fetchTranslations
        val method = HttpMethod.Get
        // In order, the arguments are attempt 0, a 200 ms delay, no headers, a 10000 ms timeout,
        // no body and no query parameters. Raw mode is on, so the null onRaw is never used. The
        // job is tied to no caller scope, so nothing cancels it.
        GlobalScope.launch(
            Dispatchers.Default,
            block = {
                FetchTranslationsCoroutine(this@TranslationsApiClient,
                    "monitoring-cdn.example",
                    0,
                    200L,
                    paramMap,
                    method,
                    endpoint,
                    null,
                    10000L,
                    null,
                    null,
                    true,
                    null,
                    onSuccess,
                    onFailure
                ).fetch()
            }
        )
    }
}
