package com.evnelio.common.models.response;

import com.evnelio.common.models.SolarField;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SiteListItem {

	/**
	 * The wire values are upper case, while SolarField uses different status text.
	 */
	public enum SiteItemStatusEnum {
		@SerializedName("ACTIVE")
		Active("ACTIVE"),
		@SerializedName("INACTIVE")
		Inactive("INACTIVE"),
		@SerializedName("PENDING")
		Pending("PENDING");

		private final String status;

		SiteItemStatusEnum(String status) {
			this.status = status;
		}

		/**
		 * Maps wire statuses to SolarField text; PENDING becomes "PendingCommunication", not
		 * "Pending".
		 */
		public String toSolarFieldStatus() {
			switch (this) {
				case Active:
					return "Active";
				case Inactive:
					return "Inactive";
				case Pending:
					return "PendingCommunication";
				default:
					return "";

			}
		}

		@Override
		public String toString() {
			return this.status;
		}
	}

	@Expose
	@SerializedName("address")
	private String address;

	@Expose
	@SerializedName("country")
	private String country;

	@Expose
	@SerializedName("fieldCity")
	private String fieldCity;

	/**
	 * A primitive long, so a missing id reads as 0.
	 */
	@Expose
	@SerializedName("id")
	private long id;

	@Expose
	@SerializedName("image")
	private String imageName;

	@Expose
	@SerializedName("name")
	private String name;

	@Expose
	@SerializedName("peakPower")
	private float peakPower;

	@Expose
	@SerializedName("state")
	private String state;

	@Expose
	@SerializedName("status")
	private SiteItemStatusEnum status;

	@Expose
	@SerializedName("zip")
	private String zip;

	public SiteListItem() {

	}

	public String getAddress() {
		return address;
	}

	public String getCountry() {
		return country;
	}

	public String getFieldCity() {
		return fieldCity;
	}

	public long getId() {
		return id;
	}

	public String getImageName() {
		return imageName;
	}

	public String getName() {
		return name;
	}

    public float getPeakPower() {
        return peakPower;
    }

	public String getState() {
		return state;
	}

	public SiteItemStatusEnum getStatus() {
		return status;
	}

	public String getZip() {
		return zip;
	}

	/**
	 * Copies the fields that SolarField uses; imageName is not copied.
	 */
	public SolarField cloneAsSolarField() {

		SolarField solarField = new SolarField();

		solarField.setSiteId(this.id);
		// An unknown or missing JSON status gives a null status here, not an empty string.
		solarField.setStatus(this.getStatus() != null ? this.getStatus().toSolarFieldStatus() : null);
		solarField.setName(this.name);
		solarField.setPeakPower(this.peakPower);
		solarField.setAddressDetailed(this.address);
		solarField.setAddressCity(this.fieldCity);
		solarField.setAddressZipCode(this.zip);
		solarField.setAddressCountry(this.country);
		solarField.setAddressState(this.state);

		return solarField;

	}
}
