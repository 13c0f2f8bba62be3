/*
 * Holds the request path that is appended to the stored base URL.
 */
package com.evnelio.kmmsharedmodule

object ApiClientURl {

    /**
     * Declared as a var, so other code can change the path at runtime.
     */
    var updateSetAppBiInfo : String = "/services/m/setapp/bi/info"
}
