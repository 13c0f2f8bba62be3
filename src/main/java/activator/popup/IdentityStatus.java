/*
 * Pairs an ActivationStatus with a DeviceIdentity, built from a DeviceIdentityStatus, from raw
 * parts, or empty. Every constructor creates both wrappers even around null input, so the getters
 * and toString can call them without checks.
 */
package activator.popup;

import java.util.Objects;

import app.cert.DeviceIdentityStatus;
import app.cert.Status2;

/**
 * Combines the activation status and the device identity state of a device.
 */


public class IdentityStatus {
	public ActivationStatus activationState;
	public DeviceIdentity deviceState;

	public IdentityStatus() {
		// The cast selects the Status2 constructor for a null argument.
		this.activationState = new ActivationStatus((Status2) null);
		this.deviceState = new DeviceIdentity((app.cert.DeviceIdentity) null);
	}

	public Status2.DeviceMode getActivationStatus() {
		return this.activationState.getStatusType();
	}

	public Boolean getDeviceStatus() {
		return this.deviceState.isUpdateRequired();
	}

	public boolean isPreCommissioning() {
		Status2.DeviceMode status = this.getActivationStatus();
		// False when the wrapped status is null, since the mode is then null.
		return status == Status2.DeviceMode.PRE_COMMISSIONING_NOT_ACTIVATED || status == Status2.DeviceMode.PRE_COMMISSIONING_ACTIVATED;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o != null && this.getClass() == o.getClass()) {
			IdentityStatus that = (IdentityStatus) o;
			// ActivationStatus.equals is false for a null status, so two separately built empty
			// instances are unequal.
			return !Objects.equals(this.activationState, that.activationState) ? false : Objects.equals(this.deviceState, that.deviceState);
		} else {
			return false;
		}
	}

	public int hashCode() {
		return Objects.hash(new Object[]{this.activationState, this.deviceState});
	}

	public String toString() {
		return "IdentityStatus:\n" +
				this.activationState.toString() +
				"\n" +
				this.deviceState.toString();
	}

	public IdentityStatus(DeviceIdentityStatus status) {
		Status2 status2 = null;
		app.cert.DeviceIdentity identity = null;
		// A null status leaves both parts null, which still yields empty wrappers.
		if (status != null) {
			status2 = status.status;
			identity = status.deviceIdentity;
		}
		this.activationState = new ActivationStatus(status2);
		this.deviceState = new DeviceIdentity(identity);
	}

	public IdentityStatus(Status2 raw, app.cert.DeviceIdentity identity) {
		this.activationState = new ActivationStatus(raw);
		this.deviceState = new DeviceIdentity(identity);
	}
}
