/*
 * Serializable wrapper for the link entries the controller scans.
 */
package com.evnelio.kmmsharedmodule.InstallationToolkit

import kotlinx.serialization.Serializable

@Serializable
data class InstallationToolkit (
  val LinkData: List<InstallationToolkitInfo>
)
