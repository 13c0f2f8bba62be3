/*
 * Carries one device's firmware data as Gson-named fields: type, version, upgrade file, hardware
 * id, manufacturer, serial, connection state, version bounds, file size and mandatory flag. An
 * instance is built from a controller, a battery, an upgrade-file name or another instance.
 * FirmwareVersionInfo keeps a copy and reads its type string to classify the device. There are two
 * notions of sameness, equals and isSameIdentity, and they differ only in whether the upgrade file
 * counts.
 */
package activator.popup;

import android.text.TextUtils;

import app.device.Battery;
import app.device.Controller;
import app.device.ConnectionType;
import activator.connection.FirmwareUtils;
import activator.connection.WifiUtils;

import java.io.Serializable;

/**
 * Firmware data for a single device as received from the server.
 */
public class FirmwareVersionInfoResponse implements Serializable {
	@com.google.gson.annotations.SerializedName( "type" )
	private String				type;

	@com.google.gson.annotations.SerializedName( "version" )
	private String				version;

	/**
	 * Defaults to empty, so a response without this key returns "" from getUpgradeFile.
	 */
	@com.google.gson.annotations.SerializedName( "upgradeFile" )
	private String				upgradeFile					= "";

	@com.google.gson.annotations.SerializedName( "hardwareID" )
	private String				hardwareId;

	@com.google.gson.annotations.SerializedName( "manufacturer" )
	private String				manufacturer;

	/**
	 * Defaults to empty, not null, when the JSON omits it.
	 */
	@com.google.gson.annotations.SerializedName( "serial_number" )
	private String				serialNumber				= "";

	/**
	 * Defaults to connected when the key is absent.
	 */
	@com.google.gson.annotations.SerializedName( "connected" )
	private boolean				connected					= true;

	@com.google.gson.annotations.SerializedName( "device_connection_type" )
	private ConnectionType		deviceConnectionType		= null;

	@com.google.gson.annotations.SerializedName( "maxVersion" )
	private String				maxVersion					= "";

	@com.google.gson.annotations.SerializedName( "minVersion" )
	private String				minVersion					= "";

	/**
	 * Boxed so that an absent value is kept apart from zero; getFileSize maps null to 0.
	 */
	@com.google.gson.annotations.SerializedName( "fileSize" )
	private Long				fileSize;

	/**
	 * Boxed. A missing flag reads as not mandatory in isMandatory.
	 */
	@com.google.gson.annotations.SerializedName( "mandatory" )
	private Boolean				mandatory;
	
	FirmwareVersionInfoResponse(){
	}

	/**
	 * Two null serials count as the same. The argument itself must not be null.
	 */
	public boolean hasSameSerial( FirmwareVersionInfoResponse response ) {
		return TextUtils.equals( serialNumber, response.serialNumber );
	}
	/**
	 * Compares type, version, manufacturer and hardware id, and ignores upgrade file and serial
	 * number.
	 */
	public boolean isSameIdentity( Object o ){
		if( o == null || !(o instanceof FirmwareVersionInfoResponse) ){
			return false;
		}
		boolean equal =     TextUtils.equals( type, ((FirmwareVersionInfoResponse) o).type );
		equal = equal && TextUtils.equals( version, ((FirmwareVersionInfoResponse) o).version );
		equal = equal && TextUtils.equals( manufacturer, ((FirmwareVersionInfoResponse) o).manufacturer );
		equal = equal && TextUtils.equals( hardwareId, ((FirmwareVersionInfoResponse) o).hardwareId );

		return equal;
	}

	public ConnectionType getConnectionType(){ return deviceConnectionType; }

	/**
	 * Absent size is returned as 0.
	 */
	public long getFileSize(){ return fileSize == null ? 0 : fileSize; }

	@Override
	public boolean equals( Object o ){
		if( o == null || !(o instanceof FirmwareVersionInfoResponse) ){
			return false;
		}
		// Like isSameIdentity, but the upgrade file is compared as well. Serial number, connection
		// state, version bounds, size and mandatory flag never affect equality.
		boolean equal =     TextUtils.equals(type, ((FirmwareVersionInfoResponse)o).type);
		equal = equal && TextUtils.equals(version, ((FirmwareVersionInfoResponse)o).version);
		equal = equal && TextUtils.equals(upgradeFile, ((FirmwareVersionInfoResponse)o).upgradeFile);
		equal = equal && TextUtils.equals(manufacturer, ((FirmwareVersionInfoResponse)o).manufacturer );
		equal = equal && TextUtils.equals( hardwareId, ((FirmwareVersionInfoResponse) o).hardwareId );

		return equal;
	}

	public String getHardwareId(){
		return hardwareId;
	}

	public String getManufacturer(){
		return manufacturer;
	}

	public String getMaxVersion(){ return maxVersion; }

	public String getMinVersion(){ return minVersion; }

	public String getSerialNumber(){
		return serialNumber;
	}

	public String getType(){
		return type;
	}

	public String getUpgradeFile(){
		// Surrounding blanks are trimmed, so " fw.bin " becomes "fw.bin".
		return upgradeFile == null ? null : upgradeFile.trim();
	}

	public String getVersion(){
		return version;
	}

	public boolean isConnected(){ return connected; }

	public boolean isMandatory(){
		return mandatory == null ? false : mandatory;
	}

	public void setSerialNumber( String serialNumber ){
		this.serialNumber = serialNumber;
	}

	public void setVersion( String newVer ){
		version = newVer;
	}

	@Override
	public String toString(){
		// Empty fields are left out of the text to keep logs short. The connection state is always
		// shown.
		return "FirmwareVersionInfoResponse{" + (TextUtils.isEmpty( type ) ? "" : "type='" + type + "'") + (TextUtils.isEmpty( version ) ? "" : "    versionStr='" + version + "'") +
				(TextUtils.isEmpty( upgradeFile ) ? "" : "    upgradeFile='" + upgradeFile + "'") + (TextUtils.isEmpty( hardwareId ) ? "" : "    hardwareID='" + hardwareId + "'") +
				(TextUtils.isEmpty( manufacturer ) ? "" : "    manufacturer='" + manufacturer + "'") +
				(TextUtils.isEmpty( serialNumber ) ? "" : "    serial_number='" + serialNumber + "'") +
				(deviceConnectionType != null ? "    deviceConnectionType='" + deviceConnectionType.name() + "'" : "") + "    connected='" + connected + '\'' + '}';
	}

	public FirmwareVersionInfoResponse( String upgradeFile ){
		this();
		this.upgradeFile = upgradeFile;
	}

	public FirmwareVersionInfoResponse( Controller controller ){
		this();
		// The type is stored as the enum constant's name, and the version is the controller's
		// version structure formatted by WifiUtils.
		type = controller.controllerType.name();
		version = WifiUtils.formatVersion( controller.version );
		serialNumber = controller.serialNumber;
		// Connection state comes from FirmwareUtils.isActive and not from a raw field.
		connected = FirmwareUtils.isActive( controller );
		deviceConnectionType = controller.connectionType;
	}

	public FirmwareVersionInfoResponse( Battery battery ){
		this();
		// The type is fixed to the BATTERY constant's name, whatever the battery data holds.
		type = ControllerType.BATTERY.name();
		version = battery.version;
		hardwareId = battery.hwid;
		manufacturer = battery.manufacturer;
		serialNumber = battery.serial_number;
		connected = FirmwareUtils.isActive( battery );
	}

	
	/**
	 * Copies every field, so FirmwareVersionInfo can change its copy's serial or version without
	 * touching the source.
	 */
	public FirmwareVersionInfoResponse( FirmwareVersionInfoResponse response ){
		this();
		this.type = response.type;
		this.upgradeFile = response.upgradeFile;
		this.version = response.version;
		this.hardwareId = response.hardwareId;
		this.manufacturer = response.manufacturer;
		this.serialNumber = response.serialNumber;
		this.connected = response.connected;
		this.maxVersion = response.maxVersion;
		this.minVersion = response.minVersion;
		this.fileSize = response.fileSize;
		this.mandatory = response.mandatory;
		this.deviceConnectionType = response.deviceConnectionType;
	}
}
