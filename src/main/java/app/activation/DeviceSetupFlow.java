/*
 * Runs a two-step device check through the PortiaManager singleton: start fetches the device
 * status, and a ready or invalid status leads checkIdentity to fetch the device identity and
 * report both together as one IdentityStatus. Transport failures of the status step go straight to
 * the caller's callback. A missing status or identity becomes an IP-address-changed report
 * carrying whatever serial number is known. Every branch shown ends in a single call on the
 * caller's callback.
 */
package app.activation;

import app.cert.DeviceIdentity;
import app.cert.Status2;
import activator.popup.IdentityStatus;

public class DeviceSetupFlow {

    public DeviceSetupFlow() {
    }

    /**
     * Nothing is returned; the outcome arrives later on callback, which is also handed on to
     * checkIdentity.
     */
    public void start(PortiaManager.IdentityStatusCallback callback) {

        PortiaManager.getInstance().fetchStatus(new PortiaManager.StatusCallback() {
            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }

            @Override
            public void onInvalidResponse() {
                callback.onInvalidResponse();
            }

            @Override
            public void onHttpError(int code) {
                callback.onHttpError(code);
            }

            @Override
            public void onStatusReady(Status2 status) {
                checkIdentity(status, callback);
            }

            @Override
            public void onStatusMissing(Status2 status) {
                // The status may be null here, in which case the IP-address change is reported
                // with a null serial number.
                String serialNumber = status != null ? status.serialNumber : null;
                callback.onIpAddressChanged(serialNumber);
            }

            @Override
            public void onStatusInvalid(Status2 status) {
                // An invalid status is still paired with the identity rather than reported as an
                // error.
                checkIdentity(status, callback);
            }
        });
    }

    private void checkIdentity(final Status2 status, final PortiaManager.IdentityStatusCallback callback) {

        PortiaManager.getInstance().fetchIdentity(new PortiaManager.IdentityCallback() {
            @Override
            public void onError(Throwable throwable) {
                // couldn't read identity, report status without it
                callback.onIdentityStatus(new IdentityStatus(status, null));
            }

            @Override
            public void onInvalidResponse() {
                // Unlike error and HTTP failures, an invalid identity reply is passed on as an
                // invalid response and the fetched status is dropped.
                callback.onInvalidResponse();
            }

            @Override
            public void onHttpError(int code) {
                // couldn't read identity, report status without it
                callback.onIdentityStatus(new IdentityStatus(status, null));
            }

            @Override
            public void onIdentityReady(DeviceIdentity identity) {
                // successfully read identity, report status with it
                callback.onIdentityStatus(new IdentityStatus(status, identity));
            }

            @Override
            public void onIdentityMissing(DeviceIdentity identity) {
                // Here the serial number comes from the identity rather than the status, and is
                // null when no identity came back.
                String serialNumber = identity != null ? identity.serial_number : null;
                callback.onIpAddressChanged(serialNumber);
            }

            @Override
            public void onIdentityMismatch(DeviceIdentity identity) {
                // successfully read identity, report status with it
                callback.onIdentityStatus(new IdentityStatus(status, identity));
            }
        });
    }
}
