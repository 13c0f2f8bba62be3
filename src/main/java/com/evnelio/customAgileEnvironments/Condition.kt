package com.evnelio.customAgileEnvironments

import kotlinx.serialization.Serializable

/**
 * One condition of an environment: the user's e-mail, account id or country, each a pattern that
 * may be absent.
 */
@Serializable
data class Condition(
    val email: String? = null,
    val accountId: String? = null,
    val country: String? = null
)
