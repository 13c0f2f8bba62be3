/*
 * Holds one battery's state for Gson mapping and Java serialization. Flat readings such as
 * energies, state, status and timestamps live in Battery's own fields, while identity data (device
 * id, manufacturer, model, serial number, portia serial and name) lives in a nested InfoBattery.
 * The identity accessors on Battery go through InfoBattery's static helpers, so they read and
 * write the info object instead of Battery fields. updateObject and the copy constructor copy
 * every field by reference, so afterward both instances share one info object. getObjectId and
 * getPortiaSN return an empty string when info or the value is absent.
 */
package com.evnelio.common.models;

import data.DataObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Battery implements Serializable, DataObject
{
	/**
	 * Set only by the String constructor and copied by updateObject; getName reads this field
	 * only when info is null, and setName always goes through info instead.
	 */
	private String name;

	/**
	 * Gets the name of the battery
	 *
	 * @return The name of the battery
	 */
	public String getName()
	{
		// Reads the name from info, falling back to the name field when info is null.
		return (null == info) ? this.name : InfoBattery.getName2(info);
	}

	/**
	 * Sets the name of the battery
	 *
	 * @param name
	 * 		The name of the battery
	 */
	public void setName(String name)
	{
		// The name field is left unchanged, so once info is present getName returns this value and
		// ignores the name given to the String constructor.
		InfoBattery.setName2(info,name);
	}

	@SerializedName("chargeEnergy")
	@Expose private Float chargeEnergy;

	@SerializedName("communicationStatus")
	@Expose private String communicationStatus;

	/**
	 * Identity data, which Gson fills from the nested "info" JSON object. Most info-backed
	 * accessors use it without a null check, while getName, getObjectId and getPortiaSN check it
	 * first.
	 */
	@SerializedName("info")
	@Expose private InfoBattery info;

	@SerializedName("lastCommunicationTime")
	@Expose private Long lastCommunicationTime;

	@SerializedName("lastUpdated")
	@Expose private Long lastUpdated;

	@SerializedName("dischargeEnergy")
	@Expose private Float dischargeEnergy;

	/**
	 * Estimated remaining time
	 */
	@SerializedName("estimatedRemainingTime")
	@Expose private Integer estimatedRemainingTime;

	@SerializedName("fullPackEnergy")
	@Expose private Float fullPackEnergy;

	@SerializedName("namePlateEnergy")
	@Expose private Float namePlateEnergy;

	@SerializedName("powerSavingMode")
	@Expose private Boolean powerSavingMode;

	@SerializedName("remainingEnergy")
	@Expose private Float remainingEnergy;

	@SerializedName("batteryState")
	@Expose private String batteryState;


	@SerializedName("deviceStatus")
	@Expose private String deviceStatus;


	@SerializedName("excessPV")
	@Expose private Integer excessPV;




	public String getBatteryState()
	{
        return this.batteryState;
	}

	public Float getChargeEnergy()
	{
        return this.chargeEnergy;
	}

	public String getCommunicationStatus()
	{
		return this.communicationStatus;
	}
	/**
	 * A null deviceId comes back as null here, while getObjectId turns the same case into an empty
	 * string.
	 */
	public Long getDeviceID()
	{
		return InfoBattery.getDeviceId(this.info);
	}
	public String getDeviceStatus() {
		return this.deviceStatus;
	}

	public Float getDischargeEnergy()
	{
		return this.dischargeEnergy;
	}

	public Integer getEstimatedRemainingTime()
	{
		return this.estimatedRemainingTime;
	}
	public Integer getExcessPV() {
		return this.excessPV;
	}

	public Float getFullPackEnergy()
	{
		return this.fullPackEnergy;
	}

	/**
	 * Returns the live info object, not a copy, so changes made through it show up in every
	 * identity getter.
	 */
	public InfoBattery getInfo()
	{
		return this.info;
	}

	public Long getLastCommunicationTime()
	{
		return this.lastCommunicationTime;
	}

	public Long getLastUpdated()
	{
		return this.lastUpdated;
	}
	public String getManufacturer()
	{
		return InfoBattery.getManufacturer2(this.info);
	}
	public String getModel()
	{
		return InfoBattery.getModel2(this.info);
	}

	public Float getNamePlateEnergy()
	{
		return this.namePlateEnergy;
	}

	@Override
	public String getObjectId()
	{
		// The two null checks keep this from throwing: a null info or a null deviceId gives "",
		// and otherwise the Long is written in decimal, so deviceId 1234 gives "1234".
		return ((null == info) || (null == InfoBattery.getDeviceId(info))) ? "" :
				String.valueOf(InfoBattery.getDeviceId(info));
	}

	public String getObjectType()
	{
		// The result is the fully qualified class name, com.evnelio.common.models.Battery.
		return Battery.class.getName();
	}

	public String getPortiaSN()
	{
		// This follows the same pattern as getObjectId: a missing info or a null portiaSN gives ""
		// instead of null or an exception.
		return (null == info) || (null == InfoBattery.getPortiaSN2(info)) ?
				"" :
				InfoBattery.getPortiaSN2(info);
	}

	public Boolean getPowerSavingMode()
	{
		return this.powerSavingMode;
	}

	public Float getRemainingEnergy()
	{
		return this.remainingEnergy;
	}
	public String getSerialNumber()
	{
		return InfoBattery.getSerialNumber2(this.info);
	}



	public void setBatteryState(String batteryState)
	{
		this.batteryState = batteryState;
	}

	public void setChargeEnergy(Float chargingEnergy)
	{
		this.chargeEnergy = chargingEnergy;
	}

	public void setCommunicationStatus(String communicationStatus)
	{
		this.communicationStatus = communicationStatus;
	}

	/**
	 * Writes into info, so the change is seen by every Battery sharing that info object, for
	 * example one built by the copy constructor.
	 */
	public void setDeviceID(Long value)
	{
		InfoBattery.setDeviceId(info,value);
	}

	public void setDeviceStatus(String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public void setDischargeEnergy(Float dischargingEnergy)
	{
		this.dischargeEnergy = dischargingEnergy;
	}

	public void setEstimatedRemainingTime(Integer estimatedRemainingTime)
	{
		this.estimatedRemainingTime = estimatedRemainingTime;
	}

	public void setExcessPV(Integer excessPV) {
		this.excessPV = excessPV;
	}

	public void setFullPackEnergy(Float fullPackEnergy)
	{
		this.fullPackEnergy = fullPackEnergy;
	}

	/**
	 * Once a non-null value is set, getName reads the name from info instead of the name field,
	 * and the other info-backed accessors can be used.
	 */
	public void setInfo(InfoBattery value)
	{
		this.info = value;
	}

	public void setLastCommunicationTime(Long lastCommunicationTime)
	{
		this.lastCommunicationTime = lastCommunicationTime;
	}

	public void setLastUpdated(Long lastUpdated)
	{
		this.lastUpdated = lastUpdated;
	}
	public void setManufacturer(String value)
	{
		InfoBattery.setManufacturer2(info,value);
	}
	public void setModel(String value)
	{
		InfoBattery.setModel2(info,value);
	}

	public void setNamePlateEnergy(Float namePlateEnergy)
	{
		this.namePlateEnergy = namePlateEnergy;
	}
	public void setPortiaSN(String value)
	{
		InfoBattery.setPortiaSN2(info,value);
	}

	public void setPowerSavingMode(Boolean powerSavingMode)
	{
		this.powerSavingMode = powerSavingMode;
	}

	public void setRemainingEnergy(Float remainingEnergy)
	{
		this.remainingEnergy = remainingEnergy;
	}
	public void setSerialNumber(String value)
	{
		InfoBattery.setSerialNumber2(info,value);
	}

	@Override
	public void updateObject(DataObject instanceNewer)
	{
		// Any other DataObject type is ignored and leaves this instance unchanged.
		if (instanceNewer instanceof Battery)
		{
			Battery newer = (Battery) instanceNewer;

			// edit the existing instance according to information from 'newer'.
			this.namePlateEnergy = newer.namePlateEnergy;
			this.remainingEnergy = newer.remainingEnergy;
			this.fullPackEnergy = newer.fullPackEnergy;
			this.dischargeEnergy = newer.dischargeEnergy;
			this.chargeEnergy = newer.chargeEnergy;
			this.batteryState = newer.batteryState;
			this.estimatedRemainingTime = newer.estimatedRemainingTime;
			this.powerSavingMode = newer.powerSavingMode;
			this.lastUpdated = newer.lastUpdated;
			this.communicationStatus = newer.communicationStatus;
			this.lastCommunicationTime = newer.lastCommunicationTime;
			this.deviceStatus = newer.deviceStatus;
			this.excessPV = newer.excessPV;
			// info is taken by reference, so both instances now share one InfoBattery, and the
			// identity setters on either one change both.
			this.info = newer.info;
            // name is copied as well, so getName still has a value when newer carries no info.
            this.name = newer.name;
		}
	}


	public Battery(Battery value)
	{
		// if value is not provided, there's no point to continue this object's
		// construction
		if (null == value)
		{
			// With a null source every field stays null, including info.
			return;
		}
		this.namePlateEnergy = value.namePlateEnergy;
		this.remainingEnergy = value.remainingEnergy;
		this.fullPackEnergy = value.fullPackEnergy;
		this.dischargeEnergy = value.dischargeEnergy;
		this.chargeEnergy = value.chargeEnergy;
		this.batteryState = value.batteryState;
		this.estimatedRemainingTime = value.estimatedRemainingTime;
		this.powerSavingMode = value.powerSavingMode;
		this.lastUpdated = value.lastUpdated;
		this.communicationStatus = value.communicationStatus;
		this.lastCommunicationTime = value.lastCommunicationTime;
		this.deviceStatus = value.deviceStatus;
		this.excessPV = value.excessPV;
		this.name = value.name;
		this.info = value.info;
		// Runs only once info is assigned and present.
		if (null != this.info)
		{
			InfoBattery.setName2(this.info,InfoBattery.getName2(value.info));
		}
	}

	public Battery(String name)
	{
		// Info stays null here, so the info-backed accessors other than getName throw until setInfo
		// is called.
		this.name = name;
	}

	/**
	 * This is a non-static inner class that implements Serializable, so each instance is tied to
	 * an enclosing Battery. Its Java serialization also writes that enclosing Battery.
	 */
	private class InfoBattery implements Serializable
	{
		@SerializedName("deviceId")
		@Expose private Long deviceId;

		@SerializedName("manufacturer")
		@Expose private String manufacturer;

		@SerializedName("model")
		@Expose private String model;

		@SerializedName("serialNumber")
		@Expose private String serialNumber;

		@SerializedName("swVersion")
		@Expose private String swVersion;

		@SerializedName("portiaSN")
		@Expose private String portiaSN;

		@SerializedName("name")
		@Expose private String name;

		/**
		 * These static helpers take the instance as a parameter so Battery can reach the private
		 * fields. None of them checks for null, so a null instance throws NullPointerException.
		 */
		static Long getDeviceId(InfoBattery instance)
		{
			return instance.deviceId;
		}

		static String getManufacturer2(InfoBattery instance)
		{
			return instance.manufacturer;
		}

		static String getModel2(InfoBattery instance)
		{
			return instance.model;
		}

		static String getName2(InfoBattery instance)
		{
			return  instance.name;
		}

		static String getPortiaSN2(InfoBattery instance)
		{
			return instance.portiaSN;
		}

		static String getSerialNumber2(InfoBattery instance)
		{
			return instance.serialNumber;
		}

		static void setDeviceId(InfoBattery instance, Long deviceId)
		{
			instance.deviceId = deviceId;
		}

		static void setManufacturer2(InfoBattery instance, String manufacturer)
		{
			instance.manufacturer = manufacturer;
		}

		static void setModel2(InfoBattery instance, String model)
		{
			instance.model = model;
		}

		static void setName2(InfoBattery instance, String name)
		{
			instance.name = name;
		}

		static void setPortiaSN2(InfoBattery instance, String portiaSN)
		{
			instance.portiaSN = portiaSN;
		}

		static void setSerialNumber2(InfoBattery instance, String serialNumber)
		{
			instance.serialNumber = serialNumber;
		}

		public String getManufacturer()
		{
			return this.manufacturer;
		}

		public String getModel()
		{
			return this.model;
		}

		public String getName()
		{
			return this.name;
		}

		public String getPortiaSN()
		{
			return this.portiaSN;
		}

		/**
		 * get the device id.
		 *
		 * @return the device id.
		 */
		public Long getReporterId()
		{
			return this.deviceId;
		}

		public String getSerialNumber()
		{
			return this.serialNumber;
		}

		/**
		 * swVersion has no Battery-level accessor, so callers reach it through getInfo.
		 */
		public String getSwVersion()
		{
			return this.swVersion;
		}

		public void setManufacturer(String manufacturer)
		{
			this.manufacturer = manufacturer;
		}

		public void setModel(String model)
		{
			this.model = model;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public void setPortiaSN(String portiaSN)
		{
			this.portiaSN = portiaSN;
		}

		/**
		 * set the device id.
		 *
		 * @param reporterId
		 *            the device id.
		 */
		public void setReporterId(Long reporterId)
		{
			this.deviceId = reporterId;
		}

		public void setSerialNumber(String serialNumber)
		{
			this.serialNumber = serialNumber;
		}

		public void setSwVersion(String swVersion)
		{
			this.swVersion = swVersion;
		}
	}


}
