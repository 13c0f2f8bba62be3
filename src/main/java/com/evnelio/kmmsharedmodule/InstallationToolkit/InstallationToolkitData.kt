/*
 * Top-level decoded payload; isValid only checks that the toolkit section is present.
 */
package com.evnelio.kmmsharedmodule.InstallationToolkit

import kotlinx.serialization.Serializable

@Serializable
data class InstallationToolkitData (
  val InstallationToolkit: InstallationToolkit?
) {
  val isValid:Boolean get() {
    return InstallationToolkit != null
  }
}
