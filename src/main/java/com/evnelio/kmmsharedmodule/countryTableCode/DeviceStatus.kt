/*
 * Fixed set of three stages a device can be in.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

enum class DeviceStatus {
    DEV, TESTING, PRODUCTION
}
