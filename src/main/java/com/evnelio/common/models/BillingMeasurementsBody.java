/*
 * Request body for billing measurements. It is built either from raw values or from a
 * BillingCycleData, which maps the cycle state to an upper-case type name, copies the chunk size
 * as the duration and formats the span start as a GMT date.
 */
package com.evnelio.common.models;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class BillingMeasurementsBody
{
    public String billingCycleType;
    public int duration;
    public String startDate;

    public BillingMeasurementsBody(String billingCycleType, int duration, String startDate)
    {
        this.billingCycleType = billingCycleType;
        this.duration = duration;
        this.startDate = startDate;
    }

    public String getBillingCycleType()
    {
        return billingCycleType;
    }

    public int getDuration()
    {
        return duration;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public BillingMeasurementsBody(BillingCycleData billingCycleData)
    {
        // Matching ignores case, so "rollingdays" gives "ROLLING_DAYS". A state that fits none of
        // the three constants, including null, leaves billingCycleType null.
        if (BillingCycleData.CALENDAR_MONTH.equalsIgnoreCase(billingCycleData.getBillingState()))
        {
            this.billingCycleType = "CALENDAR_MONTHS";
        }
        else if (BillingCycleData.ROLLING_MONTHS.equalsIgnoreCase(billingCycleData.getBillingState()))
        {
            this.billingCycleType = "ROLLING_MONTHS";
        }
        else if (BillingCycleData.ROLLING_DAYS_RANGE.equalsIgnoreCase(billingCycleData.getBillingState()))
        {
            this.billingCycleType = "ROLLING_DAYS";
        }
        this.duration = billingCycleData.getChunkSize();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // startSpanDate must have been set, otherwise getTime is called on null. Because the
        // formatter is fixed to GMT, a span start of 86400000 ms formats as "1970-01-02" on any
        // device.
        this.startDate = simpleDateFormat.format(billingCycleData.getStartSpanDate().getTime());
    }
}
