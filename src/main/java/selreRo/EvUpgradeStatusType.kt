/*
 * Enumerates upgrade states: absent, pending, downloading, downloaded, installing, installed, or
 * failed.
 */
package selreRo

enum class EvUpgradeStatusType {
    NotExist,
    Pending,
    Downloaded,
    DownloadFailed,
    Downloading,
    InstallationFailed,
    Installing,
    Installed
}
