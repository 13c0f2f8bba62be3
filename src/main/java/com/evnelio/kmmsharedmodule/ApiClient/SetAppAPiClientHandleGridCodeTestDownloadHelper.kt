/*
 * Downloads a grid code test document from url, decodes it as GridCodesTestData, stores it in
 * GridCodeTestManager, then launches a separate coroutine built from outerClient and the decoded
 * mapLink to continue the work. Each failure stage reports the same message through onFailure and
 * stops. onSuccess is only handed to that launched block and is never called here.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import a.a_2
import kotlinx.coroutines.Dispatchers

import com.evnelio.kmmsharedmodule.countryTableCode.GridCodeTestManager
import com.evnelio.kmmsharedmodule.countryTableCode.GridCodesTestData

import io.ktor.client.call.receive
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import xg.q_2

class SetAppAPiClientHandleGridCodeTestDownloadHelper(
    private val	client: SetAppAPiClient,
    private val url: String,
    private val outerClient: SetAppAPiClient,
    private val onFailure: (String) -> Unit,
    private val onSuccess: (GridCodesTestData) -> Unit
) {
    /**
     * Runs three stages in order: request, status check, then body decode. Each catch returns
     * early, so a failed request never reaches the status or body handling.
     */
    suspend operator fun invoke() {
        var msg: HttpResponse?
        try { msg = client.getHttpClient().get<HttpResponse>(url) {
            q_2.d(this) {}
        }
        } catch (exception: Exception) {
            a_2.a_7.c("getGridCodeTestMap error ${exception.message}")
            onFailure.invoke("download grid code test map failed")
            return
        }

        // msg has been assigned by this point, because the request either succeeded or returned.
        // The status code is checked with isValidStatus before the body is read.
        try { if (client.isValidStatus(msg?.status?.value).not()) {
            a_2.a_7.c("getGridCodeTestMap error:  $msg")
            onFailure.invoke("download grid code test map failed")
            return
        } }
        catch (exception: Exception) {
            a_2.a_7.c("getGridCodeTestMap error ${exception.message}")
            onFailure.invoke("download grid code test map failed")
            return
        }

        try {
        val strData: String? = msg?.receive<String>()
        if (strData != null)
        {
        // Decoding to a nullable type lets a JSON null body reach the else branch instead of
        // throwing. Malformed JSON throws and is handled by the catch below.
        val data = Json.decodeFromString<GridCodesTestData?>(strData)
        a_2.a_7.c("getGridCodeTestMap url : $url succeeded")
        if (data != null)
        {
        // The test object is stored before the follow-up download starts. If mapLink is null, the
        // !! throws after storing, and the catch below reports it through onFailure.
        GridCodeTestManager.setJsonTestObj(data)
        GlobalScope.launch(
        Dispatchers.a(),
        block = SetAppAPiClient1(outerClient, data.mapLink!!, onSuccess, onFailure),
        )

        } else {
        onFailure.invoke("download grid code test map failed")
        }

        } else {
        a_2.a_7.c("getGridCodeTestMap  data is null")
        onFailure.invoke("download grid code test map failed")
        }
        }catch (exception: Exception) {
            a_2.a_7.c("getGridCodeTestMap error ${exception.message}")
            onFailure.invoke("download grid code test map failed")
            return
        }
    }
}
