/*
 * Gson-mapped holder for one connection URL read from the "connectUrl" key.
 */
package activator.popup;

public class ConnectInfo{

	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName( "connectUrl" )
	public String connectUrl;
}
