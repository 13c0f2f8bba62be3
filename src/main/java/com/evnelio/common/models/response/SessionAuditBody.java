package com.evnelio.common.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for a session audit; every field is exposed and serialized under its own name.
 */
public class SessionAuditBody {

	/**
	 * Each argument sets the field of the same name; date and time are kept as strings exactly as
	 * the caller formats them.
	 */
	public SessionAuditBody(long siteId, String date, String time, String appVersion, String os, String osVersion, String deviceModel, String app, String deviceType) {
		this.siteId = siteId;
		this.date = date;
		this.time = time;
		this.appVersion = appVersion;
		this.os = os;
		this.osVersion = osVersion;
		this.deviceModel = deviceModel;
		this.app = app;
		this.deviceType = deviceType;
	}

	@Expose
	@SerializedName("siteId")
	private long siteId;

	@Expose
	@SerializedName("date")
	private String date;

	@Expose
	@SerializedName("time")
	private String time;

	@Expose
	@SerializedName("appVersion")
	private String appVersion;

	@Expose
	@SerializedName("os")
	private String os;

	@Expose
	@SerializedName("osVersion")
	private String osVersion;

	@Expose
	@SerializedName("deviceModel")
	private String deviceModel;

	@Expose
	@SerializedName("app")
	private String app;

	@Expose
	@SerializedName("deviceType")
	private String deviceType;

	/**
	 * No-argument constructor for deserialization; every field stays null or 0 until a setter
	 * runs.
	 */
	public SessionAuditBody() {

	}

	public String getApp() {
		return app;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getDate() {
		return date;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getOs() {
		return os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public long getSiteId() {
		return siteId;
	}

	public String getTime() {
		return time;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	/**
	 * siteId is a primitive long, so an unset value is written as 0, not omitted.
	 */
	public void setSiteId(long siteId) {
		this.siteId = siteId;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
