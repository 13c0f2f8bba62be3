/*
 * Holds, for the whole process, the one upgrade that has been activated along with its name.
 * activate stores both and marks the helper active; matchesUpgradeName answers true only after
 * that. reset drops the instance, so the next getInstance call builds a fresh, inactive one.
 */
package app.upgrade;

import app.upgrade.UpgradeInfo;

public class CentralUpgradeHelper {
    private static CentralUpgradeHelper instance;
    private UpgradeInfo centralUpgrade;
    private boolean isActive;
    private String upgradeName = "";

    public static void reset() {
        instance = null;
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized CentralUpgradeHelper getInstance() {
        if (instance == null) {
            instance = new CentralUpgradeHelper();
        }
        return instance;
    }

    public UpgradeInfo getCentralUpgrade() {
        return this.centralUpgrade;
    }

    public void activate(UpgradeInfo centralUpgrade, String upgradeName) {
        this.centralUpgrade = centralUpgrade;
        this.isActive = true;
        this.upgradeName = upgradeName;
    }

    @Override
    public String toString() {
        return "CentralUpgradeHelper{isActive=" + this.isActive + ", centralUpgrade=" + this.centralUpgrade + '}';
    }

    /**
     * Returns false before activate is called or when the stored name is null; otherwise the
     * comparison ignores case, so "Pro" matches "pro".
     */
    public boolean matchesUpgradeName(String upgradeName) {
        if (this.isActive && this.upgradeName != null && this.upgradeName.equalsIgnoreCase(upgradeName)) {
            return true;
        }
        return false;
    }
}
