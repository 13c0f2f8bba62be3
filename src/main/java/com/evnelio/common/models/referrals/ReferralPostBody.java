/*
 * Holds a site id and an installer recommendation flag as a JSON object mapped by Gson. Both
 * fields are primitives, so an object that was never filled in still yields 0 and false rather
 * than null.
 */
package com.evnelio.common.models.referrals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralPostBody {
    @Expose
    @SerializedName("siteId")
    private long siteId;
    @Expose
    @SerializedName("recommendInstaller")
    private boolean recommendInstaller;

    public ReferralPostBody() {
    }

    public long getSiteId() {
        return siteId;
    }

    public boolean isRecommendInstaller() {
        return recommendInstaller;
    }

    public void setRecommendInstaller(boolean recommendInstaller) {
        this.recommendInstaller = recommendInstaller;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    /**
     * Sets both fields at once; the explicit super() is the same call Java makes implicitly.
     */
    public ReferralPostBody(long siteId, boolean recommendInstaller) {
        super();
        this.siteId = siteId;
        this.recommendInstaller = recommendInstaller;
    }
}
