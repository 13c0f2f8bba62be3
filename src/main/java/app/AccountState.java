/*
 * Holds two flags about the signed-in account, limited and pending approval, in one process-wide
 * instance that other code sets and reads. Both flags read false until a setter is called.
 */
package app;

/**
 * Limits on the signed-in user's account that the gateway reports with the user's role.
 */
public class AccountState {

    private static AccountState instance;

    private boolean limitedAccount;
    private boolean pendingApprovalAccount;

    /**
     * Synchronized so that two threads calling it for the first time at once still get the same
     * instance.
     */
    public static synchronized AccountState getInstance() {
        if (instance == null) {
            instance = new AccountState();
        }
        return instance;
    }

    public boolean isLimitedAccount() {
        return limitedAccount;
    }

    public void setLimitedAccount(boolean limitedAccount) {
        this.limitedAccount = limitedAccount;
    }

    public boolean isPendingApprovalAccount() {
        return pendingApprovalAccount;
    }

    public void setPendingApprovalAccount(boolean pendingApprovalAccount) {
        this.pendingApprovalAccount = pendingApprovalAccount;
    }
}
