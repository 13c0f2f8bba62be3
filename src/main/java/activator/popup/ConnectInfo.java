package activator.popup;

/**
 * JSON holder for a single connect URL.
 */
public class ConnectInfo{

	@gc.a_2
	@gc.c_2( "connectUrl" )
	public String connectUrl;
}
