/*
 * Parses a QR string of exactly four semicolon-separated fields into SSID, authentication type,
 * serial number and part number, once, from the constructor. Each field is split on colons, and a
 * field whose piece count is wrong leaves its value null. getEvID derives an id from the serial,
 * and isValid needs all four values plus a part number containing SE-EVK in any case.
 */
package selreRo

import java.util.Locale

class SelreRoQRData(qr: String?) {
    private var ssid: String? = null
    private var authenticationType: String? = null
    var sn: String? = null
        private set
    private var pn: String? = null

    init {
        readQR(qr)
    }

    private fun readQR(qr: String?) {
        qr ?: return
        val qrParts = qr.split(";")
        // Any other field count leaves every value null, so isValid returns false.
        if (qrParts.size != 4) return

        val ssidQrPart = qrParts[0]
        val authenticationQrPart = qrParts[1]
        val snQrPart = qrParts[2]
        val pnQrPart = qrParts[3]

        val ssidData = ssidQrPart.split(":")
        // The SSID part needs three colon pieces, e.g. "WIFI:S:Home" gives "Home", while the other
        // three parts need exactly two.
        if (ssidData.size == 3) {
            ssid = ssidData[2]
        }

        val authenticationTypeData = authenticationQrPart.split(":")
        if (authenticationTypeData.size == 2) {
            authenticationType = authenticationTypeData[1]
        }

        val snData = snQrPart.split(":")
        if (snData.size == 2) {
            sn = snData[1]
        }

        val pnData = pnQrPart.split(":")
        if (pnData.size == 2) {
            pn = pnData[1]
        }
    }

    fun getEvID(): String? {
        sn ?: return null

        // The EV id is the middle part of the SN without its first character.
        val split = sn?.split("-") ?: listOf()
        // For example "A-B123-C" gives "123"; a serial with any other number of dashes gives null.
        if (split.size == 3) {
            return split[1].drop(1)
        }
        return null
    }

    fun isValid(): Boolean {
        return !ssid.isNullOrEmpty() && !authenticationType.isNullOrEmpty() && !sn.isNullOrEmpty() && !pn.isNullOrEmpty() && pn?.uppercase(Locale.ROOT)?.contains("SE-EVK") == true
    }
}
