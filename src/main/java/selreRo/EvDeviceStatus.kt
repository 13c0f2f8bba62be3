/*
 * Holds whether a device is currently connected or disconnected.
 */
package selreRo

enum class EvDeviceStatus {
    CONNECTED, DISCONNECTED
}
