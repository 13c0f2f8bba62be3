/*
 * Describes one scheduled trigger for a load device: an enable flag, a start and end time, minimum
 * and maximum on durations, scheduled days, a smart-saver flag and the trigger id. Gson maps these
 * fields through their exposed keys. id carries no Gson annotations and is set only through setId.
 * equals compares every field, including id, so the copy constructor's result differs from a
 * source whose id is not 0.
 */
package com.evnelio.common.models;

import com.evnelio.common.utils.DisplayUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoadDeviceTrigger implements Serializable {

    @Expose
    @SerializedName("triggerId")
    private Long triggerId;

    @Expose
    @SerializedName("enable")
    private Boolean enable;


    @Expose
    @SerializedName("startTime")
    private Integer startTime;

    /**
     * Gson builds this class through its public no-argument constructor, so field initializers
     * run. When the JSON omits smartSaver it stays FALSE, and when it omits scheduledDays the list
     * stays empty rather than null.
     */
    @Expose
    @SerializedName("smartSaver")
    private Boolean smartSaver = Boolean.FALSE;

    @Expose
    @SerializedName("endTime")
    private Integer endTime;

    /**
     * Not annotated for Gson, so its value comes only from setId, or 0 by default.
     */
    private int id;

    @Expose
    @SerializedName("minOnDuration")
    private Integer minOnDuration;

    @Expose
    @SerializedName("maxOnDuration")
    private Integer maxOnDuration;

    @Expose
    @SerializedName("scheduledDays")
    private List<String> scheduledDays = new ArrayList<>();

    /**
     * Keeps the field initializers, so smartSaver starts FALSE and scheduledDays starts empty.
     */
    public LoadDeviceTrigger() {
    }

    /**
     * Copies the fields through the setters but not the local id, which stays 0. The
     * scheduled-days list is copied, so changes to it do not show in the other trigger.
     */
    public LoadDeviceTrigger(LoadDeviceTrigger trigger) {
        setTriggerId(trigger.getTriggerId());
        setEnable(trigger.getEnable());
        setStartTime(trigger.getStartTime());
        setSmartSaver(trigger.getSmartSaver());
        setEndTime(trigger.getEndTime());
        setMinOnDuration(trigger.getMinOnDuration());
        setMaxOnDuration(trigger.getMaxOnDuration());
        setScheduledDays(trigger.getScheduledDays() == null ? null : new ArrayList<>(trigger.getScheduledDays()));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        final LoadDeviceTrigger other = (LoadDeviceTrigger) obj;
        // The id ints are boxed to Integer so they can go through the same objectsEqual call as
        // the boxed fields. Example: a trigger with id 3 and its copy, whose id is 0, compare
        // unequal until setId(3) is called on the copy.
        return DisplayUtils.objectsEqual(this.getEnable(), other.getEnable()) &&
                DisplayUtils.objectsEqual(this.getTriggerId(), other.getTriggerId()) &&
                DisplayUtils.objectsEqual(this.getSmartSaver(), other.getSmartSaver()) &&
                DisplayUtils.objectsEqual(this.getEndTime(), other.getEndTime()) &&
                DisplayUtils.objectsEqual(this.getStartTime(), other.getStartTime()) &&
                DisplayUtils.objectsEqual(Integer.valueOf(this.getId()), Integer.valueOf(other.getId())) &&
                DisplayUtils.objectsEqual(this.getMaxOnDuration(), other.getMaxOnDuration()) &&
                DisplayUtils.objectsEqual(this.getMinOnDuration(), other.getMinOnDuration()) &&
                DisplayUtils.areListsEqual(this.getScheduledDays(), other.getScheduledDays());
    }

    /**
     * Getters and setters
     */
    public Long getTriggerId() {
        return triggerId;
    }

    public Boolean getEnable() {
        return enable;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public Boolean getSmartSaver() {
        return smartSaver;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public Integer getMinOnDuration() {
        return minOnDuration;
    }

    public Integer getMaxOnDuration() {
        return maxOnDuration;
    }

    public List<String> getScheduledDays() {
        return scheduledDays;
    }

    public void setTriggerId(Long triggerId) {
        this.triggerId = triggerId;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public void setSmartSaver(Boolean smartSaver) {
        this.smartSaver = smartSaver;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMinOnDuration(Integer minOnDuration) {
        this.minOnDuration = minOnDuration;
    }

    public void setMaxOnDuration(Integer maxOnDuration) {
        this.maxOnDuration = maxOnDuration;
    }

    public void setScheduledDays(List<String> scheduledDays) {
        this.scheduledDays = scheduledDays;
    }

}
