/*
 * Holds one named event parameter with either a string or an integer value.
 */
package com.evnelio.kmmsharedmodule

class KmmLoggerParam{
    var paramName: String? = null
    var valueString: String? = null
    var valueInt: Int? = null

}
