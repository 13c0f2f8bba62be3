/*
 * Three nullable flags from JSON that say whether to show the limited-account message, the
 * pending-approval message and the approval button. Callers read the public fields directly, and a
 * missing key leaves the field null.
 */
package com.evnelio.common.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLimitations {

    @Expose
    @SerializedName("shouldDisplayLimitedAccountMessage")
    public Boolean shouldDisplayLimitedAccountMessage;

    @Expose
    @SerializedName("shouldDisplayPendingApprovalAccountMessage")
    public Boolean shouldDisplayPendingApprovalAccountMessage;

    @Expose
    @SerializedName("shouldDisplayAccountApprovalButton")
    public Boolean shouldDisplayAccountApprovalButton;

}
