/*
 * Holds the Wi-Fi and device data taken from a scanned QR code, or built directly from an SSID,
 * password and numeric product type. Gson maps the fields under short JSON keys. validate runs
 * checks in a fixed order: all fields filled, the SSID's code format, the password's serial
 * format, the product type against the expected gateway type, and finally duplicates. On the first
 * failed check it records one of the static error codes in scanError.
 */
package activator.popup;

import android.text.TextUtils;

import com.evnelio.common.models.QRData;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.QrUtils;

import activator.connection.WifiUtils;

import java.io.Serializable;

public class HomeGatewayData implements Serializable {

	/**
	 * Static code strings that validate stores in scanError; scanErrorArg is an argument name that
	 * validate does not use.
	 */
	public static String		scanErrorArg					= "ARG_SCAN_ERROR";
	public static String		scanFailureCode					= "SCAN_FAILURE";
	public static String		duplicateScanCode				= "DUPLICATE_DEVICE_SCAN";
	public static String		wrongDeviceScanCode				= "WRONG_DEVICE_SCAN";

	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "ssid" )
	public String					ssid							= null;		// The name of the wifi network to join
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "auth_type" )
	public String					authType						= null;		// The Authentication type of the wifi network
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "password" )
	public String					password						= null;		// The Password for the network
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "sn" )
	public String					serialNumber					= null;		// The Serial Number
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "pn" )
	public String					partNumber						= null;		// The Part Number
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "product_type" )
	public String					productType						= null;		// The Product Type, will map to an item from the GATEWAY TYPE Enumeration

	public String					scanError						= null;		// The QR Scan Error

	/**
	 * The product type is stored as the decimal text of the given number, which validate later
	 * compares to a gateway type's ordinal.
	 */
	public static HomeGatewayData create( String ssid, String password, int productType ){
		HomeGatewayData data = new HomeGatewayData();

		data.ssid = ssid;
		data.password = password;
		data.productType = String.valueOf( productType );

		return data;
	}

	public static boolean isValidQr( String data ){
		if( !TextUtils.isEmpty( data ) ){
			// Needs exactly three dash-separated parts, with the first equal to the fixed prefix
			// ignoring case. The other two parts go to the QrUtils checksum check, so "X-Y" or
			// "A-B-C-D" fail here.
			String[] split = data.split( "-" );
			if( split.length == 3 && !TextUtils.isEmpty( split[ 0 ] ) && split[ 0 ].equalsIgnoreCase( "SEDG" ) ){
				return QrUtils.isValidChecksum( split[ 1 ], split[ 2 ] );
			}
		}

		return false;
	}

	public static HomeGatewayData fromQr( String ssid ){
		// The argument is the raw QR text parsed by QrUtils, not just an SSID.
		QRData qrData = QrUtils.parseWifiQrData( ssid );
		HomeGatewayData data = new HomeGatewayData();

		data.ssid = qrData.getSsid();
		data.authType = qrData.getAuthType();
		data.password = qrData.getPassword();
		data.serialNumber = qrData.getSerialNumber();
		data.partNumber = qrData.getPartNumber();
		data.productType = qrData.getProductType();

		return data;
	}

	public String getScanError(){
		return scanError;
	}

	@Override
	public boolean equals( Object o ){
		// Compares every data field except scanError, so two scans that differ only in their error
		// result are equal.
		return (TextUtils.equals( productType, ((HomeGatewayData)o).productType ) &&
				TextUtils.equals( authType, ((HomeGatewayData)o).authType ) &&
				TextUtils.equals( partNumber, ((HomeGatewayData)o).partNumber ) &&
				TextUtils.equals( password, ((HomeGatewayData)o).password) &&
				TextUtils.equals( serialNumber, ((HomeGatewayData)o).serialNumber) &&
				TextUtils.equals(ssid, ((HomeGatewayData)o).ssid) );
	}

	public boolean validate( HomeGatewayManager.GatewayType type ){

		// Any empty field is treated as a failed scan before format checks run.
		if( TextUtils.isEmpty( ssid ) || TextUtils.isEmpty( authType ) || TextUtils.isEmpty( productType ) ||
				TextUtils.isEmpty( password ) || TextUtils.isEmpty( serialNumber ) || TextUtils.isEmpty( partNumber ) ){
			AppLogger.logDebug( "HomeGatewayDataObject Invalid. Object Parsed Is: (" + toString() + ")" );
			scanError = scanFailureCode;
			return false;
		}

		// The SSID itself must carry the dash-separated code with a valid checksum.
		if( !isValidQr( ssid ) ){
			AppLogger.logDebug( "SSID is Invalid." );
			scanError = scanFailureCode;
			return false;
		}

		if( !QrUtils.isSerialNumber( password ) ){
			AppLogger.logDebug( "Password is Invalid." );
			scanError = scanFailureCode;
			return false;
		}

		// The type must be numeric and equal to the expected gateway type's ordinal; for example,
		// "2" against an ordinal of 1 gives the wrong-device code.
		if( !WifiUtils.isNumeric( productType ) || type.ordinal() != Integer.valueOf( productType ) ){
			AppLogger.logDebug( "HomeGatewayDataObject Invalid.  Product type is: " + productType + " , Desired type is: (" + type.name() );
			scanError = wrongDeviceScanCode;
			return false;
		}

		// The duplicate check runs last, so only a scan that passes every format check can be
		// reported as a duplicate.
		if( HomeGatewayManager.getInstance().containsDevice( this ) ){
			scanError = duplicateScanCode;
			AppLogger.logDebug( "HomeGatewayDataObject Is a duplicate.. Already scanned" );
			return false;
		}

		// A passing check leaves scanError as it was before.
		return true;
	}

}
