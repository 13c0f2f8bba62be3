/*
 * Holds one in-memory copy of installation-toolkit link data, filled from a JSON string or from
 * the copy saved in SharedStorage. initData decodes, keeps and saves a valid payload. getLink and
 * shouldShowInstallationToolkit first load from disk whenever the copy is null. Both then scan
 * every entry by country, then installer ID, then account ID.
 */
package com.evnelio.kmmsharedmodule.InstallationToolkit

import logging.AppLogger
import com.linecorp.abc.sharedstorage.SharedStorage
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

object InstallationToolkitController {

  //region Members

  var installationToolkitData: InstallationToolkitData? = null

  /**
   * ignoreUnknownKeys lets payloads carrying extra fields still decode; both decode paths share
   * this instance.
   */
  private val json = Json {
    ignoreUnknownKeys = true
  }

  //endregion

  fun getLink(country: String?, installerId: String?, accountId: String?): String? {
    if (installationToolkitData == null) {
      initFromDisk()
    }

    // Country pass covers all entries before any ID pass. For example, if entry A lists account
    // "X" and a later entry B lists "DE", getLink("de", null, "X") returns B's link.
    installationToolkitData?.let {
      it.InstallationToolkit?.let {
        for (info in it.LinkData) {
          info.countries?.let {
            for (item in it) {
              if (item.equals(country, ignoreCase = true)) {
                return info.link
              }
            }
          }
        }
      }
    }

    installationToolkitData?.let {
      it.InstallationToolkit?.let {
        for (info in it.LinkData) {
          info.installerID?.let {
            for (item in it) {
              if (item.equals(installerId, ignoreCase = true)) {
                return info.link
              }
            }
          }
        }
      }
    }

    installationToolkitData?.let {
      it.InstallationToolkit?.let {
        for (info in it.LinkData) {
          info.accountID?.let {
            for (item in it) {
              if (item.equals(accountId, ignoreCase = true)) {
                return info.link
              }
            }
          }
        }
      }
    }

    // Reached when nothing matched or no data could be loaded.
    return null
  }

  fun initData(data: String?) {
    data?.let {
      try {
        val decoded = json.decodeFromString<InstallationToolkitData>(it)
        // A payload that parses but lacks the toolkit section is not kept; memory is instead reset
        // to the saved copy, or null if none.
        if (decoded.isValid) {
          installationToolkitData = decoded
          // Saves the raw string, which loadDataFromDisk decodes later.
          SharedStorage.save(it, "InstallationToolkit")
        } else {
          initFromDisk()
        }
      } catch (exception: Exception) {
        // On a parse failure the existing in-memory data stays unchanged and nothing is saved.
        AppLogger.error("InstallationToolkitController: unable to decode data: ${exception.message}")
      }
    }
  }

  fun initFromDisk() {
    installationToolkitData = loadDataFromDisk()
  }

  fun loadDataFromDisk(): InstallationToolkitData? {
    val diskStored = SharedStorage.load("InstallationToolkit", "")
    // An empty stored value returns null without trying to decode.
    if (diskStored.isEmpty()) {
      return null
    }
    var data: InstallationToolkitData? = null
    try {
      data = json.decodeFromString(diskStored)
    } catch (exception: Exception) {
      AppLogger.error("InstallationToolkitController: unable to decode data: ${exception.message}")
    }

    return data
  }

  fun shouldShowInstallationToolkit(country: String?, installerId: String?, accountId: String?, hasServers: Boolean?, isSitesSupported: Boolean?): Boolean {
    // A true value for either flag hides the toolkit with no event logged; null counts as false.
    if (hasServers == true || isSitesSupported == true)
      return false

    if (installationToolkitData == null) {
      initFromDisk()
    }

    installationToolkitData?.let {
      // Skipped when no data loaded, so that case falls through to the not-supported result.
      if (it.InstallationToolkit?.LinkData?.isEmpty() == true) {
        AppLogger.logEvent("Installation_Toolkit_General_Error", null)
        return false
      }
    }

    // Arguments are checked in order, so only the first missing one is logged; all three are
    // required even when the country alone would match.
    if (country == null) {
      AppLogger.logEvent("Installation_Toolkit_No_Country", null)
      return false
    }

    if (installerId == null) {
      AppLogger.logEvent("Installation_Toolkit_No_InstallerID", null)
      return false
    }

    if (accountId == null) {
      AppLogger.logEvent("Installation_Toolkit_No_AccountID", null)
      return false
    }

    var isDisplayed = false

    installationToolkitData?.let {
      it.InstallationToolkit?.let {
        for (item in it.LinkData) {
          item.countries?.let {
            for (item in it) {
              if (item.equals(country, ignoreCase = true)) {
                isDisplayed = true
                // Leaves only the innermost let, so scanning moves to the next entry; the flag
                // stays true.
                return@let
              }
            }
          }
        }
      }
    }

    //Successfully shown event will be sent in case isDisplayed or success is true
    var success = false

    if (!isDisplayed) {
      installationToolkitData?.let {
        it.InstallationToolkit?.let {
          for (item in it.LinkData) {
            item.installerID?.let {
              for (item in it) {
                if (item.equals(installerId, ignoreCase = true)) {
                  success = true
                  return@let
                }
              }
            }
          }
        }
      }
    }

    // Account IDs are checked only when neither country nor installer ID matched, mirroring
    // getLink's priority.
    if (!isDisplayed && !success) {
      installationToolkitData?.let {
        it.InstallationToolkit?.let {
          for (item in it.LinkData) {
            item.accountID?.let {
              for (item in it) {
                if (item.equals(accountId, ignoreCase = true)) {
                  success = true
                  return@let
                }
              }
            }
          }
        }
      }
    }

    if (isDisplayed || success) {
      AppLogger.logEvent("Installation_Toolkit_Displayed_In_Menu", null)
      return true
    }

    // Logged for any non-match, including when no data loaded.
    AppLogger.logEvent("Installation_Tool_Country_Not_Supported", null)
    return false
  }
}
