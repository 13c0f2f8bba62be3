/*
 * Serializable holder of an optional Condition list; input may omit conditions, giving null.
 */
package com.evnelio.customAgileEnvironments

import kotlinx.serialization.Serializable

@Serializable
data class Configurations(
    val conditions: List<Condition>? = null
)
