/*
 * Describes one device's firmware entry. It wraps its own copy of a FirmwareVersionInfoResponse
 * and adds flags that the response lacks: mandatory, new-firmware-detected, blacklisted, a
 * controller-type label and a file kind. The device type is parsed lazily from the response's type
 * string and then cached. The file kind, together with that type, decides the key and display name
 * for the entry. Equality looks at the device type and the wrapped response, and batteries must
 * also share a manufacturer and hardware id. Sorting uses only the device type's enum order.
 */
package activator.popup;

import android.text.TextUtils;

import app.cert.ModuleType;
import app.device.ConnectionType;
import activator.connection.WifiUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * Firmware information for a single device, wrapping a copy of a FirmwareVersionInfoResponse.
 */

public class FirmwareVersionInfo implements Comparable< FirmwareVersionInfo >, Serializable {
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "type" )
	private ControllerType					deviceType					= null;
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "firmwareVersionInfoResponse" )
	private FirmwareVersionInfoResponse		response;
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "mandatory" )
	private boolean							mandatory					= false;
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "portiaControllerType" )
	private String							controllerType;
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "newFirmwareDetected" )
	private boolean							newFirmwareDetected			= false;
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "isBlackList" )
	private boolean							isBlackList					= false;
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "firmwareFileType" )
	private FirmwareFileType				firmwareFileType;

	public FirmwareVersionInfo( FirmwareVersionInfoResponse response ){
		// Passes a null file kind, so the kind is chosen from the device type.
		this( response, null );
	}

	/**
	 * Kind of upgrade file.
	 */
	public enum FirmwareFileType {
		activation,
		configuration,
		controller,
		battery;
	}

	/**
	 * Battery keys carry manufacturer and hardware id, so different battery models get different
	 * keys. For example, buildKey("M", "H") gives "BATTERY_M_H".
	 */
	public static String buildKey( String manufacturer, String hardwareId ){
		return String.format( "%s_%s_%s", ControllerType.BATTERY.name(), manufacturer, hardwareId );
	}

	public FirmwareVersionInfo( FirmwareVersionInfoResponse response, FirmwareFileType fileType ){
		firmwareFileType = FirmwareFileType.controller;
		// Copies the response, so later setSerialNumber or setVersion calls change this copy and
		// never the caller's object.
		this.response = new FirmwareVersionInfoResponse( response );
		// Needs the copied response in place first, because the type is parsed from its type
		// string.
		deviceType = getDeviceType();
		if( response != null ){
			mandatory = response.isMandatory();
		}
		// An explicit file kind wins. Without one, a BATTERY device becomes battery and any other
		// type stays controller, so (r, null) for a battery gives battery and (r, activation)
		// gives activation.
		firmwareFileType = fileType != null ? fileType : deviceType == ControllerType.BATTERY ? FirmwareFileType.battery : firmwareFileType;
	}

	/**
	 * Checks that both have the same device type and serial number.
	 */
	public static boolean isSameVersion( FirmwareVersionInfo a, FirmwareVersionInfo b ){
		// Compares only device type and serial number, not version strings. TextUtils.equals
		// treats two null serials as matching.
		if( a.getDeviceType() == b.getDeviceType() ){
			if( a.response != null && a.response.hasSameSerial( b.response ) ){
				return true;
			}
		}
		return false;
	}

	public String getHardwareId(){
		return response.getHardwareId();
	}

	public String getTypeKey(){
		// Activation and configuration entries key by module name before the device type is looked
		// at.
		if( isActivation() ) return ModuleType.ACTIVATION.name();
		if( isConfiguration() ) return ModuleType.CONFIGURATION.name();
		ControllerType deviceType = getDeviceType();
		if( ControllerType.IsBattery( deviceType ) ){
			return buildKey( getManufacturer(), getHardwareId() );
		}else{
			return deviceType.name();
		}
	}

	public String getManufacturer(){ return response.getManufacturer(); }

	public String getMaxVersion(){ return response.getMaxVersion(); }

	public String getMinVersion(){ return response.getMinVersion(); }

	public String getTypeName(){
		if( isActivation() ) return ModuleType.ACTIVATION.name();
		if( isConfiguration() ) return ModuleType.CONFIGURATION.name();
		// A set controller-type label wins, with underscores removed and upper-cased in the US
		// locale, so "a_b" becomes "AB". Otherwise the type key is used.
		return !TextUtils.isEmpty( controllerType ) ? controllerType.replace( "_", "" ).toUpperCase( Locale.US ) : getTypeKey();
	}

	public String getSerialNumber(){
		return response != null ? response.getSerialNumber() : null;
	}

	public ControllerType getDeviceType(){
		// Parsed only once. A value already stored in the serialized field is kept as it is.
		if( deviceType == null ){
			deviceType = ControllerType.Parse( response.getType() );
		}
		return deviceType;
	}

	public String getVersionString(){
		// Any version string that WifiUtils rejects is reported as "0".
		return WifiUtils.isValidVersion( response.getVersion() ) ? response.getVersion() : "0";
	}

	public boolean isActivation(){
		return firmwareFileType == FirmwareFileType.activation;
	}

	public boolean isConfiguration(){
		return firmwareFileType == FirmwareFileType.configuration;
	}

	public boolean isBattery(){
		return firmwareFileType == FirmwareFileType.battery;
	}

	public boolean isController(){
		return firmwareFileType == FirmwareFileType.controller;
	}

	public boolean isMandatory(){ return mandatory; }

	public boolean isNewFirmwareDetected(){
		return newFirmwareDetected;
	}

	public boolean isBlackList(){
		return isBlackList;
	}

	public boolean isConnected(){
		// An entry without a response counts as connected.
		return response == null || response.isConnected();
	}

	public void setMandatory( boolean mandatory ){ this.mandatory = mandatory; }

	public void setNewFirmwareDetected( boolean newFirmwareDetected ){
		this.newFirmwareDetected = newFirmwareDetected;
	}

	public void setBlackList( boolean val ){
		isBlackList = val;
	}

	public void setControllerType( String controllerType ){
		this.controllerType = controllerType;
	}

	public void setSerialNumber( String serialNumber ){
		if( response != null ) response.setSerialNumber( serialNumber );
	}

	public void setVersion( String version ){
		if( response != null ) response.setVersion( version );
	}

	//Overridden Methods
	@Override
	public boolean equals( Object o ){
		if( o == null || !(o instanceof FirmwareVersionInfo) ){
			return false;
		}
		// This side needs a non-null device type. The response comparison checks type, version,
		// upgrade file, manufacturer and hardware id, but not serial number.
		boolean equal = deviceType != null && deviceType.equals( ((FirmwareVersionInfo) o).deviceType ) && response != null && response.equals( ((FirmwareVersionInfo) o).response );
		if( equal && ControllerType.IsBattery( getDeviceType() ) ){
			// Batteries must also match the other entry's hardware id and manufacturer, ignoring
			// case.
			equal = ControllerType.IsBattery( ((FirmwareVersionInfo) o).getDeviceType() ) && getHardwareId().equalsIgnoreCase( ((FirmwareVersionInfo) o).getHardwareId() ) &&
					getManufacturer().equalsIgnoreCase( ((FirmwareVersionInfo) o).getManufacturer() );
		}
		return equal;
	}

	@Override
	public int compareTo( FirmwareVersionInfo o ){
		// Only the enum ordinal is compared, so two different devices of the same type compare as
		// 0.
		if( getDeviceType().ordinal() > o.getDeviceType().ordinal() ){
			return 1;
		}else if( getDeviceType().ordinal() < o.getDeviceType().ordinal() ){
			return -1;
		}
		return 0;
	}

	public ConnectionType getConnectionType(){
		return response != null ? response.getConnectionType() : null;
	}

	public String getUpgradeFile(){
		return response.getUpgradeFile();
	}

	@Override
	public String toString(){
		return "FirmwareVersionInfo{" + "type=" + deviceType + ", firmwareVersionInfoResponse=" + (response == null ? "" : response.toString()) + ", mandatory=" + mandatory + ", portiaControllerType='" +
			   controllerType + '\'' + ", newFirmwareDetected=" + newFirmwareDetected + ", isBlackList=" + isBlackList + ", firmwareFileType=" + firmwareFileType + '}';
	}

	public FirmwareVersionInfoResponse getResponse(){
		return response;
	}
}
