/*
 * Holds one scan or commissioning session as a serializable record whose nullable fields callers
 * fill in. The no-argument constructor presets defaults and the platform name. updateFields
 * rewrites fields in place: it stamps the sync time, normalizes names and splits the serial
 * number, and also runs each nested item's own update method. setReportStr stores a parsed report
 * with every "img" key removed. toJsonString and deepCopy both go through kotlinx Json, so they
 * see whatever the other methods have already changed.
 */
package com.evnelio.kmmsharedmodule.SetAppBi

import com.evnelio.kmmsharedmodule.OSName
import utils.TimeUtils
import com.soywiz.klock.DateTimeTz
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

@Serializable
data class SetAppBiJson(
    var sync_time: String?,
    var scan_time: String?,
    var installation_date: String?,
    var latitude: Double?,
    var longitude: Double?,
    var country_code: String?,
    var country_name: String?,
    var product_family: String?,
    var product_type: String?,
    var part_number: String?,
    var activated: Boolean?,
    var activation_attempt: Boolean?,
    var firmware_files: List<String>?,
    var activation_files: List<String>?,
    var configuration_files: List<String>?,
    var controllers: List<SetAppBiControllerInfo>?,
    var external_devices: List<SetAppBiControllerInfo>?,
    var batteries: List<SetAppBiBattery>?,
    var upgrades: List<SetAppBiUpgradeInfo>?,
    var serial_number: String?,
    var serial_batch: String?,
    var gridCode: String?,
    var activation_hash: String?,
    var platform: String?,
    var app_version: String?,
    var account_id: Int?,
    var central_upgrade_followers: List<String>?,
    var central_commissioning_flow: Boolean?,
    var central_commissioning_followers: List<String>?,
    var leader_sn: String?,
    var is_follower: Boolean?,
    var is_leader: Boolean?,
    var spff_files_env: String?,
    var CBU_upgrade_skipped: Boolean?,
    var inverter_model: String?,
    var appName: String?,
    var pre_commissioning: Boolean?,
    var installation_wizard: Boolean?,
    var report: JsonElement?,
    var upgrade_time: MutableMap<String, Double>
) {
    /**
     * The 35 nulls cover sync_time through inverter_model in declaration order; the remaining five
     * values go to appName, pre_commissioning, installation_wizard, report and upgrade_time.
     */
    constructor() : this(
        null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null,
        "GO", false, false, null, HashMap()
    ) {
        // This runs after the primary constructor, so it replaces the null passed for platform.
        platform = OSName().platform
    }

    /**
     * A JSON round trip builds new nested lists and a new report tree, so changing the copy leaves
     * this object alone.
     */
    fun deepCopy(): SetAppBiJson {
        return Json.decodeFromString<SetAppBiJson>(Json.encodeToString(this))
    }

    /**
     * Children are cleaned first and "img" is then dropped at each level, so
     * {"a":{"img":1,"b":2},"img":3} becomes {"a":{"b":2}}; primitives come back unchanged.
     */
    fun removeImgKey(element: JsonElement): JsonElement {

        when (element) {
            is JsonObject -> {
                return JsonObject(element.toMutableMap().mapValues { removeImgKey(it.value) }.toMutableMap().apply {
                    remove("img")
                })
            }
            is JsonArray -> {
                return JsonArray(element.map { removeImgKey(it) })
            }
            else -> {
                return element
            }
        }
    }

    fun setReportStr(report: String) {
        // Malformed JSON makes decodeFromString throw, and the old report then stays in place.
        this.report = removeImgKey(Json.decodeFromString<JsonElement>(report))
    }

    fun toJsonString(): String = Json.encodeToString(this)



    fun updateFields(){
        sync_time = DateTimeTz.nowLocal().format("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
        controllers?.forEach {
            it.updateFileds()
        }
        country_name = country_name?.uppercase()
        upgrades?.forEach {
            it.updateFields()
        }
        batteries?.forEach {
            it.updateFileds()
        }
        external_devices?.forEach {
            it.updateFileds()
        }
        product_type = product_type?.let { TimeUtils.normalize(it).uppercase() }
        product_family = product_family?.let { TimeUtils.normalize(it).uppercase() }
        serial_number?.let {
            // The batch is set only when the serial has exactly three dash-separated parts, so
            // "AB12-34-5678" gives "AB12".
            if (it.contains("-") && it.split("-").size == 3) {
                serial_batch = it.split("-")[0]
            }

            // The batch is read before this trim, and only the last 11 characters are kept, so
            // "1234567890ABC" becomes "34567890ABC".
            if (it.length > 11) {
                serial_number = it.subSequence(it.length - 11, it.length).toString()
            }
        }
    }
}
