/*
 * Holds a site id, event id and event type as a JSON object mapped by Gson. The fields are boxed,
 * so any field that is not set stays null rather than 0. It can be built empty and filled through
 * setters, or filled all at once through the three-argument constructor.
 */
package com.evnelio.common.models.referrals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralAnalyticsBody {
    @Expose
    @SerializedName("siteId")
    private Long siteId;
    @Expose
    @SerializedName("eventId")
    private Integer eventId;
    @Expose
    @SerializedName("eventType")
    private String eventType;

    public ReferralAnalyticsBody() {
    }

    public Integer getEventId() {
        return eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public Long getSiteId() {
        return siteId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    /**
     * Assigns all three values directly; null is accepted for each one.
     */
    public ReferralAnalyticsBody(Long siteId, Integer eventId, String eventType) {
        super();
        this.siteId = siteId;
        this.eventId = eventId;
        this.eventType = eventType;
    }
}
