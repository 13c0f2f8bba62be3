/*
 * A serializable record with a type, a version and a serial; updateFileds rewrites type in place.
 */
package com.evnelio.kmmsharedmodule

import kotlinx.serialization.Serializable

@Serializable
data class SetAppBiControllerInfo(var type: String?,
                                  var version  : String?,
                                  var serial  : String?) {

    constructor() : this(null, null, null)

    /**
     * converts the type to upper snake case
     */
    fun updateFileds(){
        // A null type stays null; otherwise the snake-case result is uppercased.
        type = type?.let { camelToSnakeCase(it).uppercase() }
    }
}
