/*
 * Holds the fields read from a QR payload and decides whether they are usable. isValid first
 * requires sn, ssid and password, and on failure logs an event tagged by fetch type with a
 * password-masked JSON copy; it then requires pn for every fetch type except GW_QR_FROM_BARCODE.
 */
package syraTix

import logging.AppLogger.EventLogger
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The serial name stays syraTix.QRData rather than the class name.
 */
@Serializable
@SerialName("syraTix.QRData")
data class QRData2(
    var sn: String? = null,
    var pn: String? = null,
    var hmac: String? = null,
    var ssid: String? = null,
    var authenticationType: String? = null,
    var pt: String? = null,
    var password: String? = null
) {
    // Serialized form for logging; the password is masked
    private fun jsonToString(): String {
        // A non-null password becomes "***" while a null one stays null, so the log still shows
        // whether a password was present.
        return Json.encodeToString(copy(password = password?.let { "***" }))
    }
    fun isValid(fetchType: QrDataFetcher.QrFetchType? = null): Boolean{
        // This check fails the same way for every fetch type, including a null one.
        if (sn.isNullOrEmpty() || ssid.isNullOrEmpty() || password.isNullOrEmpty()){
            if (fetchType==QrDataFetcher.QrFetchType.GW_QR_FROM_BARCODE){
                EventLogger.d("Fetch_GW_Qr_From_Server_Failed_Invalid_Qr", "qr data from server is not valid "+jsonToString())
            }else if(fetchType== QrDataFetcher.QrFetchType.QR_FROM_BARCODE){
                EventLogger.d("Fetch_Qr_From_Server_Failed_Invalid_Qr", "qr data from server is not valid "+jsonToString())
            }else{
                // A null fetchType and any other fetch type are logged under this event name.
                EventLogger.d("Fetch_Qr_From_Serial_Failed_Invalid_Qr", "qr data from server is not valid "+jsonToString())
            }
            return false
        }
        if (fetchType==QrDataFetcher.QrFetchType.GW_QR_FROM_BARCODE){
            return true
        }else{
            // For example, QR_FROM_BARCODE data with sn, ssid and password set but pn empty
            // returns false here without logging.
            return !pn.isNullOrEmpty()
        }
    }

    override fun toString(): String {
        return "QRData(sn=" + sn + ", pn=" + pn + ", hmac=" + hmac + ", ssid=" + ssid + ", authenticationType=" +
            authenticationType + ", pt=" + pt + ", password=" + password + ")"
    }
}
