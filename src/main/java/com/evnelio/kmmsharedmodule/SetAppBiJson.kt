/*
 * Holds a serializable record whose fields are all nullable and cover installation, location,
 * product, file lists, nested devices, batteries, upgrades and serial details. The no-argument
 * constructor fills in the platform and the sync time. updateFileds normalizes the fields in place
 * and calls the same method on each nested item. deepCopy and toJsonString both pass the instance
 * to the converter from a_2.d.
 */
package com.evnelio.kmmsharedmodule

import java.util.Locale

import kotlinx.serialization.Serializable

import ti.k_2

import ue.c_2

import yi.a_2

@Serializable
data class SetAppBiJson (

    var sync_time: String?,
    var installation_date: String?,
    var latitude: Double?,
    var longitude: Double?,
    var country: String?,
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
    var is_evsa: Boolean?,
    var activation_hash: String?,
    var platform: String?

) {
    /**
     * Every field starts as null, and only platform and sync_time are then filled in.
     */
    constructor() : this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null) {

        platform = OSName().platform
        sync_time = c_2.D(c_2.q.c()).d("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")

    }

    /**
     * Passes this through c and then through b, with the same k_2.b argument each time, and casts
     * the result.
     */
    fun deepCopy(): SetAppBiJson {
        val jsonConverter = a_2.d
        val jsonString = jsonConverter.c(k_2.b(jsonConverter.a(), SetAppBiJson::class), this)
        val copyModel = jsonConverter.b(k_2.b(jsonConverter.a(), SetAppBiJson::class), jsonString)

        return copyModel as SetAppBiJson
    }

    fun toJsonString(): String {
        val jsonConverter = a_2.d
        return jsonConverter.c(k_2.b(jsonConverter.a(), SetAppBiJson::class), this)
    }

    fun updateFileds(){
        // A null attempt leaves installation_date as it was. True stamps the current time, and
        // false clears it.
        if (activation_attempt != null){
            val now = c_2.q.c()
            if (activation_attempt == true){
                installation_date = c_2.D(now).d("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
            }    else{
                installation_date = null
            }
        }

        controllers?.forEach {
            it.updateFileds()
        }

        country = country?.toUpperCase(Locale.ROOT)

        upgrades?.forEach {
            it.updateFileds()
        }

        batteries?.forEach {
            it.updateFileds()
        }

        external_devices?.forEach {
            it.updateFileds()
        }

        // Upper-casing with Locale.ROOT keeps the result the same whatever the device locale is.
        product_type = product_type?.let {  it.camelToSnakeCase().toUpperCase(Locale.ROOT)}
        product_family = product_family?.let{  it.camelToSnakeCase().toUpperCase(Locale.ROOT)}

        // A serial of the form "batch-x-y" yields its batch; only the last 11 characters are kept as the serial
        if(serial_number != null) {
            val str = serial_number!!
            // The batch is set only when the serial has exactly two hyphens, as "A1-B-C" gives
            // "A1". Otherwise serial_batch keeps its earlier value.
            if(str.contains("-") && str.split("-").size == 3) {
                serial_batch = str.split("-")[0]
            }

            // A 15-character serial becomes substring(4), and a serial of 11 characters or fewer
            // is kept whole.
            if(str.length > 11) {
                serial_number = str.substring(str.length - 11)
            }
        }
    }
}
