package activator.popup;

import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;

import app.activation.DummyControllerRegistry;
import app.activation.MappingManager;
import app.activation.SetAppSession;
import core.AppContext;
import app.device.Battery;
import app.device.Controller;
import app.device.DeviceMessage;
import app.device.ProductFamily;
import app.device.ProductType;
import app.device.Version;
import activator.connection.FirmwareUtils;
import activator.connection.WifiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Wraps one identity response and holds a static cache of the last identity set, shared by all
 * instances and read by the static URL lookup.
 */
public class DeviceIdentity {

	/**
	 * Window in milliseconds during which a cached identity counts as fresh; after 1000 ms
	 * isCacheValid returns false even though the identity stays cached.
	 */
	private static final int THROTTLE_TIME = 1000;

	/**
	 * Last identity that was set, the time it was set and the Portia version found in it.
	 */
	public static Long cachedTime = null;
	public static app.cert.DeviceIdentity cachedIdentity = null;
	public static Version portiaVersion = null;

	private app.cert.DeviceIdentity identity;

	//CONSTRUCTOR
	public DeviceIdentity( app.cert.DeviceIdentity identity ){
		this.identity = identity;
	}

	public static void clearCache(){
		cachedIdentity = null;
		cachedTime = null;
		portiaVersion = null;
	}


	/**
	 * Builds the URL pair from the cached identity, so before setIdentity or after clearCache it
	 * returns a pair of empty strings.
	 */
	public static UrlPair fetchUrl( String urlType ){
		AppLogger.logDebug( "PortiaManager: fetchURL called for: " + urlType );
		return buildUrlPair( urlType, cachedIdentity );
	}

	/**
	 * Takes the URLs from webUrls when present and from the top-level fields otherwise. An unknown
	 * type or a null identity gives empty path and query.
	 */
	public static UrlPair buildUrlPair( String urlType, app.cert.DeviceIdentity id ){
		UrlPair urlPair = new UrlPair();
		String path = "";
		String query = "";

		if( id != null ){
			boolean v2 = id.web_urls != null;

			switch( urlType ){
				case "HOME_OWNER_COMMUNICATION_URL":

					path = v2 ? id.web_urls.homeOwnerBaseUrl : id.myse_base_url;
					query = v2 ? id.web_urls.homeOwnerCommunicationSubUrl : id.myse_communication_sub_url;
					break;
				case "HOME_OWNER_STATUS_URL":
					path = v2 ? id.web_urls.homeOwnerBaseUrl : id.myse_base_url;
					query = v2 ? id.web_urls.homeOwnerStatusSubUrl : id.myse_status_sub_url;
					break;
				case "HOME_OWNER_EV":
					path = v2 ? id.web_urls.homeOwnerBaseUrl : id.myse_base_url;
					query = v2 ? id.web_urls.homeOwnerEvSetupSubUrl : id.myse_evsa_setup_sub_url;
					break;
				case "MONITORING_ONLY":
					path = v2 ? id.web_urls.monitoringOnlyBaseUrl  : id.monitoring_only_base_url;
					break;
				case "INSTALLATION_WIZARD":
					// Read from webUrls only, so an identity without webUrls gives an empty path.
					path = v2 ? id.web_urls.installationWizardUrl : "";
					break;
				case "STATUS":
					path = v2 ? id.web_urls.homeUrl : id.home_url;
					query = v2 ? id.web_urls.statusUrl : id.status_url;
					break;
				case "PRE_COMMISSIONING":
					path = v2 ? id.web_urls.preCommissioningBaseUrl : id.pre_commissioning_base_url;
					break;
				case "COMMISSIONING":
					path = v2 ? id.web_urls.homeUrl : id.home_url;
					break;
				case "VIEW_ONLY":
					path = v2 ? id.web_urls.viewOnlyUrl : id.view_only_url;
					break;
			}
			// the full URL is the base URL followed by the optional sub-URL
			String fullUrl = TextUtils.isEmpty( path ) ? "" : path;
			if( !TextUtils.isEmpty( query ) ) fullUrl += query;

			urlPair.path = path;
			urlPair.query = fullUrl;
		}
		return urlPair;
	}

	public static boolean isCacheValid(){
		// has a previous request been made?
		if( cachedIdentity != null && cachedTime != null &&
			(System.currentTimeMillis() - cachedTime) < THROTTLE_TIME ){
			return true;
		}
		return false;
	}

	/**
	 * A missing serial, activation flag or controller list, a null controller entry, or a
	 * controller that has a type, is enabled or has a null enabled flag, and lacks a full
	 * major.minor.build version all make the identity invalid. An invalid identity is logged with
	 * the scanned QR data and reported to Crashlytics.
	 */
	public static boolean validateIdentity( app.cert.DeviceIdentity identity ){

		boolean result = ( identity != null && identity.serial_number != null && identity.is_activated != null && identity.controllers != null );
		if( result ){
			for( int i = 0; i < identity.controllers.size(); i++ ){
				if( identity.controllers.get( i ) == null ){
					result = false;
					break;
				}
				Controller controller = identity.controllers.get( i );
				if( controller.controllerType != null && ( controller.connected == null || controller.connected ) &&
					(controller.version == null || controller.version.major == null || controller.version.minor == null || controller.version.build == null ) ){
					result = false;
					break;
				}
			}
		}
		if( !result ){
			String s = "(QR Info= Serial:" + SetAppSession.getInstance().getSerialNumber() + ", Ssid:" + SetAppSession.getInstance().getSsid() + ", PN:" +
					SetAppSession.getInstance().getPartNumber() + ")";
			String message = "Identity Invalid: " + String.valueOf( identity ) + " " + s;
			AppLogger.logError( message );
			FirebaseCrashlytics.getInstance().recordException( new Exception( message ) );
		}
		return result;
	}

	/**
	 * Records the identity and its time first so the Portia version and the Crashlytics key come
	 * from this identity. A null identity clears the cache contents but still sets the time.
	 */
	public static void setIdentity( app.cert.DeviceIdentity identity ){
		cachedIdentity = identity;
		cachedTime = System.currentTimeMillis();
		updatePortiaVersion( identity );

		// Right after setting the time this holds for any non-null identity, so it acts as a null
		// check.
		if( isCacheValid() ){
			FirebaseCrashlytics.getInstance().setCustomKey( "LAST_IDENTITY", cachedIdentity.toString() );
		}
	}

	public static Version getPortiaVersion(){
		return portiaVersion;
	}

	public static String getPortiaVersionString(){
		return WifiUtils.formatVersion( portiaVersion );
	}

	/**
	 * Takes the version of the first Portia controller. With no Portia controller the previous
	 * portiaVersion is kept. A null controller list also keeps it.
	 */
	private static void updatePortiaVersion( app.cert.DeviceIdentity id ){
		if( id != null && id.controllers != null ){
			for( Controller controller : id.controllers ){
				if( controller.controllerType == app.device.ControllerType.PORTIA ){
					portiaVersion = controller.version;
					if( portiaVersion != null ){
						FirebaseCrashlytics.getInstance().setCustomKey( "PORTIA_VERSION", WifiUtils.formatVersion( portiaVersion ) );
						FirebaseAnalytics.getInstance( AppContext.getInstance().getContext() )
								.setUserProperty( "PORTIA_VERSION", WifiUtils.formatVersion( portiaVersion ) );

					}
					break;
				}
			}
		}
	}

	//OVERRIDDEN METHODS
	@Override
	public boolean equals( Object o ){
		if( this == o ) return true;
		if( o == null || getClass() != o.getClass() ) return false;
		DeviceIdentity that = (DeviceIdentity) o;
		return Objects.equals( identity, that.identity );
	}

	// GETTERS
	public app.cert.DeviceIdentity getIdentity(){
		return identity;
	}

	/**
	 * Builds the identity data from the current identity.
	 * Returns null if there is no identity, its serial does not match the QR scan or it is not valid.
	 *
	 * @return the identity data.
	 */
	public IdentityData getIdentityObject(){

		if( identity == null ){
			AppLogger.logDebug( "getIdentityObject: identity null" );
			return null;
		}
		// The scanned serial must contain the identity serial before validity is checked, so a
		// device from a different scan gives null.
		String serialNumber1 = SetAppSession.getInstance().getSerialNumber();
		if( !matchesSerial( serialNumber1 ) ){
			String serialError = "QR:" + serialNumber1 + ",PORTIA:" + identity.serial_number;
			AppLogger.logError( "getIdentityObject Error: Invalid Serial. " + serialError );
			return null;
		}
		if( !isValid() ){
			AppLogger.logDebug( "getIdentityObject: Not valid." );
			return null;
		}

		IdentityData identityData = new IdentityData();

		identityData.valid = identity.is_activated;
		// Filtered lists go in the parsed fields and the raw lists in the plain ones, so
		// controllers holds only valid entries and allControllers holds everything.
		identityData.parsedDevices = FirmwareUtils.filterValidControllers( identity.controllers );
		identityData.parsedFirmwares = FirmwareUtils.copyExternalDevices( identity.external_devices );
		identityData.parsedBatteries = FirmwareUtils.filterValidBatteries( identity.batteries );
		identityData.devices = identity.controllers;
		identityData.batteries = identity.batteries;
		identityData.firmwares = identity.external_devices;
		identityData.deviceType = identity.product_family;
		identityData.protocol = identity.product_type;

		identityData.allControllers = FirmwareUtils
				.buildFirmwareList( identityData.devices, identityData.batteries, identityData.firmwares );
		identityData.controllers = FirmwareUtils
				.buildFirmwareList( identityData.parsedDevices, identityData.parsedBatteries, identityData.parsedFirmwares );
		// In manual mode, once placeholder connections are filled into the filtered list, both
		// lists point to the same list object.
		if( MappingManager.getInstance().isManualModeFlagSet() ){
			if( DummyControllerRegistry.getInstance().fillConnections( identityData.controllers ) ){
				identityData.allControllers = identityData.controllers;
			}

		}
		return identityData;
	}

	@Override
	public int hashCode(){
		return Objects.hash( identity );
	}

	/**
	 * NULL-SAFE getter
	 */
	public String getSerialNumberOrNull(){
		String serial = null;
		if( identity != null ){
			serial = identity.serial_number;
		}
		return serial;
	}

	/**
	 * Checks for a not null identity
	 */
	public boolean hasIdentity(){
		return identity != null;
	}

	/**
	 * True when the device is activated and, if a mapping exists for the scanned part number,
	 * the identity also contains the inverter model name.
	 */
	public Boolean isUpdateRequired(){
		if( identity == null || identity.is_activated == null ){
			return false;
		}

		// check if the mapping has data for the part number and the 'Identity' response does not contain the inverterModelName
		String partNumber = SetAppSession.getInstance().getPartNumber();
		boolean hasRequiredModel = true;
		if( partNumber != null && !partNumber.isEmpty() ){
			List data = MappingManager.getInstance().getMapping().getInverterModels( partNumber );
			if( data != null && !data.isEmpty() && TextUtils.isEmpty( identity.inverter_model_name ) ){
				hasRequiredModel = false;
			}
		}

		return identity.is_activated && hasRequiredModel;
	}


	/**
	 * True when there is an identity whose ready flag is missing or set.
	 */
	public boolean isAllowed(){
		return identity != null &&
			   (identity.is_ready == null || identity.is_ready);
	}

	// Valid if isActivated & SerialNumber & controllers[] exist AND each enabled controller has a full Version
	public boolean isValid(){
		return validateIdentity( identity );
	}

	/**
	 * Case-insensitive check whether the given serial number contains the identity's serial number.
	 *
	 * @param serialNumber serial number from the QR scan
	 */
	public boolean matchesSerial( String serialNumber ){
		if( identity != null && identity.serial_number != null && serialNumber != null ){
			return Pattern.compile( Pattern.quote( identity.serial_number ), Pattern.CASE_INSENSITIVE )
						  .matcher( serialNumber ).find();
		}
		return false;
	}

	/**
	 * Missing upgrade-block data counts as not mandatory.
	 */
	public boolean isMandatoryUpdate(){
		if( identity != null && identity.block_upgrade_en != null && identity.block_upgrade_en.value != null ){
			return identity.block_upgrade_en.value;
		}
		return false;
	}

	@Override
	public String toString(){
		return "DeviceIdentity: " + "\t" + (identity == null ? "" : identity.toString());
	}

	/**
	 * Path is the base URL and query is the full URL built from it.
	 */
	public static class UrlPair {

		String path, query;

		public UrlPair( String path, String query ){
			this.path = path;
			this.query = query;
		}

		public String getPath(){
			return path;
		}

		public String getQuery(){
			return query;
		}

		public boolean hasQuery(){
			return !TextUtils.isEmpty( query );
		}

		public UrlPair(){
			path = "";
			query = "";
		}
	}

	public static class IdentityData {

		public Boolean valid;

		/**
		 * Lists as received in the identity.
		 */
		public List< Controller > devices = new ArrayList<>();
		public List< Battery > batteries = new ArrayList<>();
		public List< DeviceMessage > firmwares = new ArrayList<>();

		/**
		 * Lists filtered from the received ones.
		 */
		public List< Controller > parsedDevices = new ArrayList<>();
		public List< Battery > parsedBatteries = new ArrayList<>();
		public List< DeviceMessage > parsedFirmwares = new ArrayList<>();

		public ProductFamily deviceType;
		public ProductType protocol;
		/**
		 * Firmware info built from the filtered lists.
		 */
		public List< FirmwareVersionInfo > controllers = new ArrayList<>();

		/**
		 * Firmware info built from all received lists.
		 */
		public List< FirmwareVersionInfo > allControllers = new ArrayList<>();

		public String getTypeName(){
			return deviceType != null ? deviceType.name() : "";
		}

		public String getProtocolName(){
			return protocol != null ? protocol.name() : "";
		}

		// Constructor
		public IdentityData(){

		}
	}
}
